/*
 * Creates value managers for DT32x slots. IP unicast settings go under the module node, with one
 * numbered IP-TV node per IP-TV input. Service managers are then placed under those IP-TV nodes,
 * and TS ids managers under the module node. The IP-TV nodes must exist before the service
 * managers, which pick them by position.
 */
package xml;

import bradato.Feature;
import bradato.IpTvInput;
import bradato.IpUnicast;
import bradato.SrvMng;
import bradato.TsIdsMng;

import belmelin.Module;

import belvano.DT32x;
import belvano.Slot;

public class DT32xValueMgrsFactory extends BaseValueMgrsFactory {

	@Override
	public Class<? extends Slot> getManagedSlot() {
		return DT32x.class;
	}

	@Override
	public void create(boolean isDynamic, Module module) {

		XmlNode moduleNodeRef = getModuleNode(module);
		IpUnicastValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, (IpUnicast)module.getFeature(module.getFeaturesInds(Feature.TYPE_IPUNICAST)[0]));
		// One <IP-TV> node per IP-TV input, numbered from 1
		int inpStreamsCnt = module.getFeaturesInds(Feature.TYPE_IPTVINPUT).length;
		XmlNode[] ipStreamNodeRefs = new XmlNode[inpStreamsCnt];
		for (int ipStreamNo = 0; ipStreamNo < inpStreamsCnt; ++ ipStreamNo) {
			ipStreamNodeRefs[ipStreamNo] = new XmlNode("IP-TV");
			ipStreamNodeRefs[ipStreamNo].setElementIndexAttr("number");
			// The element index is 1-based, so the first input's node has number 1.
			ipStreamNodeRefs[ipStreamNo].setElementIndex(ipStreamNo + 1);
			ipStreamNodeRefs[ipStreamNo].setOwnerNode(moduleNodeRef);
		}
		
		int [] ipInputMngs = module.getFeaturesInds(Feature.TYPE_IPTVINPUT);
		for (int ipInputMngNo = 0; ipInputMngNo < inpStreamsCnt; ++ ipInputMngNo) {
			IpTvInput ipTvIn = (IpTvInput)module.getFeature(ipInputMngs[ipInputMngNo]);
			// Each input gets a 0-based index and the attribute names number and id. The IP-TV
			// nodes built above are not passed to it.
			IpTvValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, ipTvIn, ipInputMngNo, null, "number", "id");
		}
		int [] ipServiceMngs = module.getFeaturesInds(Feature.TYPE_SRVMNG);
		for (int ipServiceMngNo = 0, ipServices = ipServiceMngs.length; ipServiceMngNo < ipServices; ++ ipServiceMngNo) {
			// The n-th service manager goes under the n-th IP-TV node. Having more service
			// managers than IP-TV inputs throws ArrayIndexOutOfBoundsException.
			SrvMngValueMgrsFactory.createFieldValueMgrs(ipStreamNodeRefs[ipServiceMngNo], (SrvMng)module.getFeature(ipServiceMngs[ipServiceMngNo]));
		}
		int [] demuxMngs = module.getFeaturesInds(Feature.TYPE_TSIDSMNG);
		for (int demuxMngNo = 0, dmMngCnt = demuxMngs.length; demuxMngNo < dmMngCnt; ++ demuxMngNo) {
			TsIdsMng tsIdsMng = (TsIdsMng)module.getFeature(module.getFeaturesInds(Feature.TYPE_TSIDSMNG)[demuxMngNo]);
			// TS ids managers here are indexed from 0 with no unindexed first one, e.g. 0, 1, 2.
			TsIdsMngValueMgrsFactory.createFieldValueMgrs(moduleNodeRef, tsIdsMng, demuxMngNo);
		}
	}
}
