/*
 * Builds the XML value managers for a DT32x module in two phases. The static pass creates one
 * numbered TRANSPORT-STREAM node per IP-TV mode feature and binds the unicast, mode,
 * service-selection and LCN features. The dynamic pass later binds input, TS-id and services
 * features according to each stream's chosen mode. createStatic stores the stream nodes in
 * _tsNodes, so it must run on the same instance before updateDynFeats.
 */
package xml;

import bradato.Enums;
import bradato.Feature;
import bradato.IpTvInput;
import bradato.IpTvModeSelection;
import bradato.IpUnicast;
import bradato.LcnsEdit;
import bradato.SrvMng;
import bradato.SrvsSelect;
import bradato.TsIdsMng;

import dorrovio.EnumField;
import dorrovio.Field;
import dorrovio.SelectedSrvsField;

import belmelin.Module;

import belvano.DT32x;
import belvano.Slot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DT32xsmValueMgrsFactory extends BaseValueMgrsFactory{

	@Override
	public Class<? extends Slot> getManagedSlot() 
	{
		return DT32x.class;
	}

	@Override
	public void create(boolean isDynamic, Module module) 
	{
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

		// Only the first IPUNICAST feature is bound; a module without one fails on the [0] index.
		IpUnicastValueMgrsFactory.createFieldValueMgrs(moduleNode, (IpUnicast)module.getFeature(module.getFeaturesInds(Feature.TYPE_IPUNICAST)[0]));

		int inds[]=module.getFeaturesInds(Feature.TYPE_IPTVMODESELECTION);
		// srv_inds is read with the same i as inds, so the module needs at least as many service
		// selections as mode features.
		int srv_inds[]=module.getFeaturesInds(Feature.TYPE_SRVSSELECTIONRXD);
		SrvsSelect srv_select[]=new SrvsSelect[inds.length];
		
		_tsNodes=new XmlNode[inds.length];

		for(int i=0;i<inds.length;i++)
		{
			_tsNodes[i]=new XmlNode("TRANSPORT-STREAM");
			_tsNodes[i].setElementIndexAttr("number");
			_tsNodes[i].setElementIndex(i+1);

			_tsNodes[i].setOwnerNode(moduleNode);

			IpTvModeValueMgrsFactory.createFieldValueMgrs(_tsNodes[i], (IpTvModeSelection)module.getFeature(inds[i]));
			srv_select[i]=(SrvsSelect)module.getFeature(srv_inds[i]);
			
			// The selection goes under the module node with stream index i, not under the stream
			// node.
			SrvsSelectValueMgrsFactory.createFieldValueMgrs(moduleNode, srv_select[i], i);
		}

		int lcns_inds[]=module.getFeaturesInds(Feature.TYPE_LCNSEDITION);
		LcnsEditValueMgrsFactory.createMultiNodeFieldValueMgrs(_tsNodes, (LcnsEdit)module.getFeature(lcns_inds[0]), srv_select);
	}
	
	public void updateDynFeats(Module module)
	{
		XmlNode moduleNode=getModuleNode(module);
		Field mode_fields[]=module.getFields(Feature.TYPE_IPTVMODESELECTION, "Mode");
		// The counters start at -1 and are pre-incremented, and they never reset between streams,
		// so features are consumed in stream order.
		int input_feat_ind=-1;
		int spts_ts_ind=-1;
		int services_ind=-1;
		int input_inds[]=module.getFeaturesInds(Feature.TYPE_IPTVINPUT);
		int services_inds[]=module.getFeaturesInds(Feature.TYPE_SRVMNG);
		int tsid_inds[]=module.getFeaturesInds(Feature.TYPE_TSIDSMNG);
		List<Integer> sids=new ArrayList();
		
		for(int i=0;i<mode_fields.length;i++)
		{
			EnumField mode_field=(EnumField)mode_fields[i];
			// A stream with no mode chosen consumes nothing and leaves every counter unchanged.
			if(null==mode_field.getValue())
			{
				continue;
			}
			
			sids.clear();
			XmlNode services_node=null;
			TsIdsMng tsid_fet=null;
			
			switch((Enums.IPTV_MODE_E)mode_field.getValue())
			{
				case MPTS:
				{
					// A single null sid makes the loop below bind exactly one input for the whole
					// multi-program stream.
					sids.add(null);
					break;
				}
				case SPTS:
				{
					// Only SPTS streams advance this counter, so the second SPTS stream takes
					// tsid_inds[1] even with an MPTS stream between them.
					++spts_ts_ind;
					Feature fet=module.getFeature(tsid_inds[spts_ts_ind]);
					// An existing Tid manager marks a feature bound on an earlier pass, so it is
					// not bound twice.
					if(null==fet.getField("Tid").getValueMgr())
					{
						tsid_fet=(TsIdsMng)fet;
						TsIdsMngValueMgrsFactory.createFieldValueMgrs(_tsNodes[i], tsid_fet, null);
					}
					
					SelectedSrvsField srv_field=(SelectedSrvsField)module.getField(Feature.TYPE_SRVSSELECTIONRXD, i, "SelectedSids");
					if(null==srv_field.getValue())
					{
						// The TS-id counter has already advanced here, but no inputs are consumed.
						continue;
					}
					services_node=new XmlNode("SERVICES");
					services_node.setOwnerNode(_tsNodes[i]);
					// Each selected sid gets its own input; for example, sids {5,7} take the next
					// two input and services features.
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
				// An already bound input still advances the counter, so later sids stay aligned
				// with their inputs.
				if(null!=input_feat.getField("Ip").getValueMgr())
				{
					// The sid's services feature was bound with its input, but still takes its place.
					if(null!=services_node)
					{
						++services_ind;
					}
					continue;
				}

				IpTvValueMgrsFactory.createFieldValueMgrs(moduleNode, (IpTvInput)input_feat, i, sid, "transport-stream", "id");
				
				if(null!=services_node)
				{
					++services_ind;
					SrvMng services_fet=(SrvMng)module.getFeature(services_inds[services_ind]);
					SrvMngValueMgrsFactory.createFieldValueMgrs(services_node, services_fet, sid);
				}
			}
		}		
	}
	
	/**
	 * Filled by createStatic and read by updateDynFeats at the stream index; null before then.
	 */
	private XmlNode _tsNodes[];
}
