/*
 * Reads and writes selected services together with the list of available services. Reading
 * collects the id of each SERVICE child, its name from the element text and its video and audio
 * PIDs, then returns the sids. The names go into the selected field and the service infos into the
 * available list. Writing finds or creates a SERVICE element per sid and adds the name text and
 * PID elements taken back from those two places.
 */
package quarivex;

import dorrovio.Field;
import dorrovio.SelectedSrvsField;
import dorrovio.ServiceInfo;
import dorrovio.ServicesListField;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import uxparser.XElem;
import uxparser.XText;

import xml.ValueMgr;
import xml.XmlNode;

public class SelectedSidsFieldValueMgr extends ValueMgr {
	public SelectedSidsFieldValueMgr(SelectedSrvsField field, XmlNode xmlNode) {
		super(new Field[] { field, field.getAvailableSrvs() }, xmlNode);
	}

	/**
	 * Always throws, so no value attribute can be configured.
	 */
	public void setValueAttr(String attrName) {
		throw new UnsupportedOperationException();
	}

	protected Object getFieldValue(XElem elem) throws ParseException {
		List<Integer> sids = new ArrayList<Integer>();
		List<ServiceInfo> srvInfos = new ArrayList<ServiceInfo>();
		SelectedSrvsField selSrvsField = (SelectedSrvsField) getFields()[0]; // 0 индекс
																				// только в упрощённой
																				// реализации
		selSrvsField.clearSrvNames();

		for (XElem serviceElem : elem.elems("SERVICE")) {
			// получаем SID
			Integer sid = XmlNode.getAttrIntValue(serviceElem, "id", false);
			if (null == sid)
				continue; // упоминание сервиса без атрибута sid пропускаем
			sids.add(sid);

			int videoPids[] = extractPids(serviceElem, "VIDEO-PIDS");
			int audioPids[] = extractPids(serviceElem, "AUDIO-PIDS");

			String srvInfoName = null;
			if (null != serviceElem.text()) {
				// если имя задано - символьные данные под тэгом SERVICE
				// разбираются в имя списка сервисов
				StringBuilder nameSb = new StringBuilder(serviceElem.text().toString());
				// удаляем конец строки и конец сервиса
				int newlinePos = nameSb.lastIndexOf("\n");
				// Everything from the last newline onward is cut, so "News\n" gives "News"; this
				// matches the trailing newline that putFieldValue appends.
				if (0 <= newlinePos)
					nameSb.delete(newlinePos, nameSb.length());
				// When any PIDs were found, a leading newline is dropped as well, so "\nNews\n"
				// gives "News".
				if ((null != videoPids || null != audioPids) && 0 < nameSb.length() && nameSb.charAt(0) == '\n') {
					nameSb.deleteCharAt(0);
				}
				srvInfoName = nameSb.toString();
			}

			selSrvsField.setSrvName(sid, srvInfoName);

			ServiceInfo servInfo = new ServiceInfo(sid, srvInfoName);
			servInfo.setVideoPids(videoPids);
			servInfo.setAudioPids(audioPids);

			srvInfos.add(servInfo);
		}

		ServicesListField srvsList = selSrvsField.getAvailableSrvs();
		// The available-services list is replaced, as a user value, by the services just read.
		srvsList.setUserValue(srvInfos);
		return sids;
	}

	protected void putFieldValue(XElem elem, Object value) {
		SelectedSrvsField selSrvsField = (SelectedSrvsField) getFields()[0]; // 0 инд в
																				// упрощ реал
		ServicesListField srvsList = selSrvsField.getAvailableSrvs();

		List<Integer> sids = (List<Integer>) value;
		if (sids.isEmpty())
			return;
		for (Integer sid : sids) {
			if (null == sid) {
				continue;
			}
			XmlNode xmlNode = new XmlNode("SERVICE");
			xmlNode.setElementIndexAttr("id");
			// The SERVICE child is looked up by an id attribute equal to the sid, and create runs
			// only when none is found.
			xmlNode.setElementIndex(sid);
			xmlNode.setOwnerNode(getXmlNode());

			XElem managedElem;
			try {
				managedElem = xmlNode.searchManagedNode();
				if (null == managedElem)
					managedElem = xmlNode.create();
				// добавляем атрибуты сервиса
				managedElem.setAttr("id", sid.toString());
			} catch (ParseException e) {
				throw new RuntimeException();
			}

			// задано имя - добавляем к тэгу SERVICE в виде данных
			// under_SERVICE
			if (null != selSrvsField.getSrvName(sid)) {
				// The name is written with a trailing newline, which getFieldValue cuts off on
				// reading.
				managedElem.addContent(new XText(new StringBuilder(selSrvsField.getSrvName(sid)).append('\n').toString()));
			}

			// добавляем PIDы
			ServiceInfo servInfo = srvsList.getSrv(sid);
			if (null != servInfo) {
				int audioPids[] = servInfo.getAudioPids();
				if (null != audioPids)
					addPidsElem(managedElem, "AUDIO-PIDS", audioPids);

				int videoPids[] = servInfo.getVideoPids();
				if (null != videoPids)
					addPidsElem(managedElem, "VIDEO-PIDS", videoPids);
			}
		}
	}

	/**
	 * Returns null when the element is missing or has no text. Otherwise "100,101" gives {100,
	 * 101}, and any part that is not a number, including one with a space, fails with the PIDs
	 * element's line.
	 */
	private int[] extractPids(XElem sidElem, String pidElemName) throws ParseException {
		XElem pidsElem = sidElem.elem(pidElemName);
		if (null == pidsElem || null == pidsElem.text())
			return null;

		String pidStrsArray[] = pidsElem.text().toString().split(",");
		int pids[] = new int[pidStrsArray.length];
		for (int idx = 0; idx < pidStrsArray.length; ++idx) {
			try {
				pids[idx] = Integer.parseInt(pidStrsArray[idx]);
			} catch (NumberFormatException e) {
				// символ не число
				throw new ParseException("Non numeric PID", pidsElem.line());
			}
		}
		return pids;
	}

	private void addPidsElem(XElem sidElem, String pidsTagName, int[] pids) {
		StringBuilder value = new StringBuilder();
		for (int pid : pids)
			value.append(pid).append(',');
		// Drops the final comma, so {100, 101} becomes "100,101"; an empty array gives empty text.
		if (0 < pids.length)
			value.delete(value.length() - 1, value.length());
		XElem pidsElem = new XElem(pidsTagName);
		pidsElem.addText(value.toString());

		sidElem.addContent(pidsElem);
	}
}
