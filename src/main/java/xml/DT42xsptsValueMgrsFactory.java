/*
 * Binds value managers for a DT42x module that carries single-program streams, in two phases. The
 * static pass binds the first unicast and SAP announce features plus every service selection. The
 * dynamic pass gives each selected service its own IP-TV output and FEC insertion feature. Both
 * are taken in order through one counter that runs across all selections.
 */
package xml;

import bradato.Feature;
import bradato.FecInsertion;
import bradato.IpTvOutput;
import bradato.IpUnicast;
import bradato.SapAnnounce;
import bradato.SrvsSelect;

import dorrovio.Field;
import dorrovio.SelectedSrvsField;

import belmelin.Module;

import belvano.DT42x;
import belvano.Slot;

import java.util.List;

public class DT42xsptsValueMgrsFactory extends BaseValueMgrsFactory{
	@Override
	public Class<? extends Slot> getManagedSlot() 
	{
		return DT42x.class;
	}

	@Override
	public void create(boolean isDynamic, Module module) 
	{	
		// Subclasses override createStatic and updateDynFeats but still dispatch through this
		// choice.
		if(!isDynamic)
		{
			createStatic(module);
		}
		else
		{
			updateDynFeats(module);
		}
	}
	
	public void createStatic(Module module)
	{
		XmlNode moduleNode=getModuleNode(module);

		IpUnicastValueMgrsFactory.createFieldValueMgrs(moduleNode, (IpUnicast)module.getFeature(module.getFeaturesInds(Feature.TYPE_IPUNICAST)[0]));
		SapAnnounceValueMgrsFactory.createFieldValueMgrs(moduleNode, (SapAnnounce)module.getFeature(module.getFeaturesInds(Feature.TYPE_SAPANNOUNCE)[0]));

		int inds_num[]=module.getFeaturesInds(Feature.TYPE_SRVSSELECTIONRXD);
		for(int i=0;i<inds_num.length;i++)
		{
			SrvsSelectValueMgrsFactory.createFieldValueMgrs(moduleNode, (SrvsSelect)module.getFeature(inds_num[i]), i);
		}
	}

	public void updateDynFeats(Module module)
	{
		XmlNode moduleNode=getModuleNode(module);
		Field srv_fields[]=module.getFields(Feature.TYPE_SRVSSELECTIONRXD, "SelectedSids");
		
		int input_feat_ind=-1;
		int input_inds[]=module.getFeaturesInds(Feature.TYPE_IPTVOUTPUT);
		int fec_inds[]=module.getFeaturesInds(Feature.TYPE_FECINSERTION);
		
		for(int i=0;i<srv_fields.length;i++)
		{
			SelectedSrvsField srv_field=(SelectedSrvsField)srv_fields[i];
			// A selection with no services consumes no outputs.
			if(null==srv_field.getValue())
			{
				continue;
			}
			
			// For example, selections {3,4} then {9} take outputs 0, 1 and 2 in turn, with FEC
			// features at the same indexes.
			for(int sid:(List<Integer>)srv_field.getValue())
			{
				++input_feat_ind;
				Feature fet=module.getFeature(input_inds[input_feat_ind]);
				// An output bound on an earlier pass is skipped, yet the counter still advances.
				if(null!=fet.getField("Ip").getValueMgr())
				{
					continue;
				}
				
				IpTvOutput input_feat=(IpTvOutput)fet;
				IpTvValueMgrsFactory.createFieldValueMgrs(moduleNode, input_feat, i, sid, 
					"transport-stream", "id");
				
				FecInsertion fec_elem=(FecInsertion)module.getFeature(fec_inds[input_feat_ind]);
				FecInsertionValueMgrsFactory.createFieldValueMgrs(moduleNode, fec_elem, i, sid, 
					"transport-stream", "id");
			}
		}		
	}
}
