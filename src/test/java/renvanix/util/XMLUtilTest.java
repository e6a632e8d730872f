/*
 * Checks that XMLUtil keeps parsing past quotes in text and line breaks in attributes, and that
 * its setters replace what a key held.
 */
package renvanix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;

public class XMLUtilTest {

	@Test
	public void quotesInTextAndLineBreaksInAttributesKeepTheMessageWhole() throws Exception {
		Document doc = XMLUtil.getDocument("<entity><a>it's</a><b x=\"1\"/></entity>");
		assertEquals("1", XMLUtil.getAttribute(doc, "b", "x"));
		// A carriage return inside an attribute value must not cut off the later b element.
		doc = XMLUtil.getDocument("<entity><a y=\"v\r\"/><b x=\"2\"/></entity>");
		assertEquals("2", XMLUtil.getAttribute(doc, "b", "x"));
	}

	@Test
	public void setListAndSetCDataReplaceWhatTheKeyHeld() throws Exception {
		Document doc = XMLUtil.getDocument("<entity><rows/><note/></entity>");
		XMLUtil.setList(doc, "rows", new String[] { "a", "b", "c" });
		// This call must replace the three earlier items rather than add to them.
		XMLUtil.setList(doc, "rows", new String[] { "d" });
		assertArrayEquals(new String[] { "d" }, XMLUtil.getList(doc, "rows"));

		XMLUtil.setCData(doc, "note", "old");
		XMLUtil.setCData(doc, "note", "new");
		assertEquals("new", XMLUtil.getCData(doc, "note"));
	}
}
