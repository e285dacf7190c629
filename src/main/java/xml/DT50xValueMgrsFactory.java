/*
 * Binds value managers for a DT50x encoder module in one pass, whatever isDynamic says. It creates
 * one numbered ENCODER node per analog input, each carrying that input and the services feature at
 * the same position. It then binds the module-wide TS-id, LCN and terrestrial modulator features.
 * The per-encoder services features are also handed to the LCN binding.
 */
package xml;

import bradato.AnalogInput;
import bradato.DvbTerrMod;
import bradato.Feature;
import bradato.LcnsEdit;
import bradato.SrvMng;
import bradato.TsIdsMng;

import belmelin.Module;

import belvano.DT50x;
import belvano.Slot;

public class DT50xValueMgrsFactory extends BaseValueMgrsFactory{

	@Override
	public Class<? extends Slot> getManagedSlot() 
	{
		return DT50x.class;
	}

	@Override
	public void create(boolean isDynamic, Module module) 
	{
		XmlNode moduleNode=getModuleNode(module);
		
		int length=module.getFeaturesInds(Feature.TYPE_ANALOGINPUT).length;

		XmlNode encoder_nodes[]=new XmlNode[length];

		for(int i=0;i<length;i++)
		{
			encoder_nodes[i]=new XmlNode("ENCODER");
			encoder_nodes[i].setElementIndexAttr("number");
			encoder_nodes[i].setElementIndex(i+1);

			encoder_nodes[i].setOwnerNode(moduleNode);
		}

		int ain_inds[]=module.getFeaturesInds(Feature.TYPE_ANALOGINPUT);
		
		for(int i=0;i<length;i++)
		{
			AnalogInputValueMgrsFactory.createFieldValueMgrs(encoder_nodes[i], (AnalogInput)module.getFeature(ain_inds[i]));
		}

		int srvmng_inds[]=module.getFeaturesInds(Feature.TYPE_SRVMNG);

		// Services are paired with encoders by position, so a count mismatch is rejected before
		// any services feature is bound.
		if(srvmng_inds.length!=length)
		{
			throw new UnsupportedOperationException();//не предусмотрено
		}
		
		SrvMng srvmng_feats[]=new SrvMng[length];
		
		for(int i=0;i<length;i++)
		{
			srvmng_feats[i]=(SrvMng)module.getFeature(srvmng_inds[i]);
			SrvMngValueMgrsFactory.createFieldValueMgrs(encoder_nodes[i], srvmng_feats[i]);
		}
		
		int tsidsmng_inds[]=module.getFeaturesInds(Feature.TYPE_TSIDSMNG);
		// Only the first TS-id feature is bound, with null as its third argument.
		TsIdsMngValueMgrsFactory.createFieldValueMgrs(moduleNode, (TsIdsMng)module.getFeature(tsidsmng_inds[0]), null);

		int lcns_inds[]=module.getFeaturesInds(Feature.TYPE_LCNSEDITION);
		// The LCN editor receives every encoder's services feature, in the same order as the
		// ENCODER nodes.
		LcnsEditValueMgrsFactory.createEncoderFieldValueMgrs(moduleNode, (LcnsEdit)module.getFeature(lcns_inds[0]), srvmng_feats);

		int inds[]=module.getFeaturesInds(Feature.TYPE_DVBTERRMOD);
		// Only the first modulator is bound, with both flags false.
		DvbTerrModValueMgrsFactory.createFieldValueMgrs(moduleNode, (DvbTerrMod)module.getFeature(inds[0]), false, false);
	}
}
