// Stand-in for the uxparser XML library, which no registry serves: a run of character data inside
// an element, held verbatim (entities already decoded).
package uxparser;

import java.util.Objects;

public class XText extends XContent {
	private final String text;

	public XText(String s) {
		text = Objects.requireNonNull(s);
	}

	/** The raw text, the same as toString(). */
	public String string() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
