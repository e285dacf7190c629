// Stand-in for the uxparser XML library, which no registry serves: reads an XML file into an XElem
// tree with the JDK's SAX parser (namespace-unaware, start-tag line numbers kept).
package uxparser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XParser {
	private InputStream in;

	private XParser(InputStream in) {
		this.in = in;
	}

	public static XParser make(File f) throws IOException {
		return new XParser(new FileInputStream(f));
	}

	/** Parses the whole document and returns its root element. */
	public XElem parse() throws IOException, SAXException {
		TreeBuilder builder = new TreeBuilder();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, builder);
		} catch (ParserConfigurationException e) {
			throw new XException("No SAX parser available", e);
		}
		return builder.root;
	}

	/** Closes the file; may be called more than once. */
	public void close() {
		if (null == in)
			return;
		try {
			in.close();
		} catch (IOException e) {
			// Nothing was written, so there is nothing to lose.
		}
		in = null;
	}

	/**
	 * Builds the tree. Each run of character data between two tags becomes one XText, kept
	 * verbatim; runs of XML whitespace only (indentation) are dropped. Comments and PIs are ignored.
	 */
	private static class TreeBuilder extends DefaultHandler {
		private final Deque<XElem> open = new ArrayDeque<>();
		private final StringBuilder run = new StringBuilder();
		private Locator locator;
		XElem root;

		@Override
		public void setDocumentLocator(Locator locator) {
			this.locator = locator;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			flushRun();
			XElem elem = new XElem(qName);
			elem.line = locator.getLineNumber();
			for (int i = 0; i < attributes.getLength(); i++)
				elem.setAttr(attributes.getQName(i), attributes.getValue(i));
			if (open.isEmpty())
				root = elem;
			else
				open.peek().addContent(elem);
			open.push(elem);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			flushRun();
			open.pop();
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			run.append(ch, start, length);
		}

		private void flushRun() {
			if (!run.chars().allMatch(c -> ' ' == c || '\t' == c || '\n' == c || '\r' == c))
				open.peek().addText(run.toString());
			run.setLength(0);
		}
	}
}
