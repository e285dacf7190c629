// Stand-in for the uxparser XML library, which no registry serves: writes an XElem tree to a UTF-8
// file. Layout: an element without content is written <X .../>; one without child elements is
// written on one line, <X>text</X>, with no added whitespace; an element with child elements puts
// each child on its own line, indented 2 spaces per level, and writes its text raw where it comes.
package uxparser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class XWriter {
	private final Writer out;

	/** Creates or truncates the file. */
	public XWriter(File f) throws IOException {
		out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8));
	}

	public void prolog() {
		put("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	/** Flushes and closes the file. */
	public void close() {
		try {
			out.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes the element on its own line at this depth, then its subtree. */
	void write(XElem elem, int depth) {
		put("  ".repeat(depth) + "<" + elem.name);
		for (Map.Entry<String, String> attr : elem.attrs.entrySet())
			put(" " + attr.getKey() + "=\"" + escape(attr.getValue(), true) + "\"");
		if (elem.content.isEmpty()) {
			put("/>\n");
			return;
		}
		boolean inline = 0 == elem.elems().length;
		put(inline ? ">" : ">\n");
		for (XContent c : elem.content) {
			if (c instanceof XText t)
				put(escape(t.string(), false));
			else
				write((XElem) c, depth + 1);
		}
		put((inline ? "" : "  ".repeat(depth)) + "</" + elem.name + ">\n");
	}

	private void put(String s) {
		try {
			out.write(s);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Escapes markup; in attributes also quotes and the whitespace a parser would normalise. */
	private static String escape(String s, boolean attr) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '\r': sb.append("&#13;"); break;
			case '"': sb.append(attr ? "&quot;" : "\""); break;
			case '\n': sb.append(attr ? "&#10;" : "\n"); break;
			case '\t': sb.append(attr ? "&#9;" : "\t"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
