/*
 * Binds value managers for a DT42x module that carries multi-program streams, in one pass that
 * ignores isDynamic. It binds the first unicast feature, then each IP-TV output paired with the
 * FEC insertion feature at the same position, creating a numbered IP-TV node per output. Modules
 * with services or TS-id features are rejected.
 */
package xml;

import bradato.Feature;
import bradato.FecInsertion;
import bradato.IpTvOutput;
import bradato.IpUnicast;

import belmelin.Module;

import belvano.DT42x;
import belvano.Slot;

public class DT42xmptsValueMgrsFactory extends BaseValueMgrsFactory{

	@Override
	public Class<? extends Slot> getManagedSlot() 
	{
		return DT42x.class;
	}

	@Override
	public void create(boolean isDynamic, Module module) 
	{	
		XmlNode moduleNode=getModuleNode(module);
		
		IpUnicastValueMgrsFactory.createFieldValueMgrs(moduleNode, (IpUnicast)module.getFeature(module.getFeaturesInds(Feature.TYPE_IPUNICAST)[0]));

		int inds_num[]=module.getFeaturesInds(Feature.TYPE_IPTVOUTPUT);
		int fec_inds[]=module.getFeaturesInds(Feature.TYPE_FECINSERTION);
		
		// Outputs and FEC features are paired by position, so unequal counts abort before any pair
		// is bound.
		if (inds_num.length != fec_inds.length)
		{
			throw new RuntimeException();
		}

		int length=inds_num.length;
		XmlNode ip_tv_nodes[]=new XmlNode[length];

		for(int i=0;i<length;i++)
		{
			ip_tv_nodes[i]=new XmlNode("IP-TV");
			ip_tv_nodes[i].setElementIndexAttr("number");
			ip_tv_nodes[i].setElementIndex(i+1);

			ip_tv_nodes[i].setOwnerNode(moduleNode);
		}

		int inds[]=module.getFeaturesInds(Feature.TYPE_IPTVOUTPUT);
		for(int i=0;i<length;i++)
		{
			IpTvOutput ip_elem=(IpTvOutput)module.getFeature(inds[i]);
			// A null sid binds the whole output without a service id, addressed by index i through
			// the "number" and "id" names.
			IpTvValueMgrsFactory.createFieldValueMgrs(moduleNode, ip_elem, i, null, 
				"number", "id");
			
			FecInsertion fec_elem=(FecInsertion)module.getFeature(fec_inds[i]);
			FecInsertionValueMgrsFactory.createFieldValueMgrs(moduleNode, fec_elem, i, null, 
				"number", "id");
		}
		
		// These checks come after the bindings, so an unsupported module is rejected only once its
		// outputs are already bound.
		if(0<module.getFeaturesInds(Feature.TYPE_SRVMNG).length)
		{
			throw new UnsupportedOperationException();//не предусмотрено
		}
		if(0<module.getFeaturesInds(Feature.TYPE_TSIDSMNG).length)
		{
			throw new UnsupportedOperationException();//не предусмотрено
		}
	}
}
