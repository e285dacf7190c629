// Stand-in for the uxparser XML library, which no registry serves: the error thrown by XElem.get
// for a missing attribute (and by XParser when no SAX parser can be made). Unchecked.
package uxparser;

public class XException extends RuntimeException {
	public XException(String message) {
		super(message);
	}

	public XException(String message, Throwable cause) {
		super(message, cause);
	}
}
