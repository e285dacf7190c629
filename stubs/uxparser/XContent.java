// Stand-in for the uxparser XML library, which no registry serves: the common supertype of the
// content an element holds (XElem and XText), so that addContent/removeContent take both.
package uxparser;

public abstract class XContent {
	XContent() {
	}
}
