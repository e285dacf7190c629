/*
 * Extends the single-program DT42x factory so that each stream can be multi-program or
 * single-program. The static pass adds one numbered SERVICES node per IP-TV mode feature on top of
 * the parent's structure. The dynamic pass binds outputs and FEC features according to each
 * stream's mode. Both kinds of feature are taken through one shared counter, so they must be
 * listed in matching order.
 */
package xml;

import bradato.Enums;
import bradato.Feature;
import bradato.FecInsertion;
import bradato.IpTvModeSelection;
import bradato.IpTvOutput;

import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.SelectedSrvsField;

import belmelin.Module;

import belvano.DT42x;
import belvano.Slot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DT42xsmValueMgrsFactory extends DT42xsptsValueMgrsFactory{

	@Override
	public Class<? extends Slot> getManagedSlot() 
	{
		return DT42x.class;
	}
	
	@Override
	public void createStatic(Module module)
	{
		// The parent pass binds unicast, SAP and the service selections first; this pass adds only
		// the mode nodes.
		super.createStatic(module);
		XmlNode moduleNode=getModuleNode(module);
		
		int inds[]=module.getFeaturesInds(Feature.TYPE_IPTVMODESELECTION);

		for(int i=0;i<inds.length;i++)
		{
			XmlNode node=new XmlNode("SERVICES");

			node.setElementIndexAttr("number");
			node.setElementIndex(i+1);

			node.setOwnerNode(moduleNode);
			IpTvModeValueMgrsFactory.createFieldValueMgrs(node, (IpTvModeSelection)module.getFeature(inds[i]));
		}
	}
	
	@Override
	public void updateDynFeats(Module module)
	{
		XmlNode moduleNode=getModuleNode(module);
		// mode_fields and srv_fields are read at the same index i, so there must be at least as
		// many mode fields as service-selection fields.
		Field mode_fields[]=module.getFields(Feature.TYPE_IPTVMODESELECTION, "Mode");
		Field srv_fields[]=module.getFields(Feature.TYPE_SRVSSELECTIONRXD, "SelectedSids");
		
		int input_feat_ind=-1;
		int input_inds[]=module.getFeaturesInds(Feature.TYPE_IPTVOUTPUT);
		int fec_inds[]=module.getFeaturesInds(Feature.TYPE_FECINSERTION);
		List<Integer> sids=new ArrayList();
		
		for(int i=0;i<srv_fields.length;i++)
		{
			EnumField mode_field=(EnumField)mode_fields[i];
			if(null==mode_field.getValue())
			{
				continue;
			}
			
			sids.clear();
			
			switch((Enums.IPTV_MODE_E)mode_field.getValue())
			{
				case MPTS:
				{
					// One null sid binds exactly one output and FEC pair for the whole
					// multi-program stream.
					sids.add(null);
					break;
				}
				case SPTS:
				{
					SelectedSrvsField srv_field=(SelectedSrvsField)srv_fields[i];
					if(null==srv_field.getValue())
					{
						continue;
					}
					sids.addAll((Collection<Integer>)srv_field.getValue());
					break;
				}
				default:
				{
					throw new RuntimeException();
				}
			}
	
			for(Integer sid:sids)
			{
				++input_feat_ind;
				Feature input_feat=module.getFeature(input_inds[input_feat_ind]);
				// A bound output is skipped but still uses its index, which keeps FEC features
				// aligned with outputs.
				if(null!=input_feat.getField("Ip").getValueMgr())
				{
					continue;
				}
				
				IpTvValueMgrsFactory.createFieldValueMgrs(moduleNode, (IpTvOutput)input_feat, i, sid, 
					"transport-stream", "id");

				// The FEC feature is read with the output's counter, so output n pairs with FEC
				// feature n.
				FecInsertion fec_elem=(FecInsertion)module.getFeature(fec_inds[input_feat_ind]);

				FecInsertionValueMgrsFactory.createFieldValueMgrs(moduleNode, fec_elem, i, sid, 
					"transport-stream", "id");
			}
		}		
	}
}
