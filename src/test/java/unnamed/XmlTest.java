/*
 * Tests that XmlParser decodes entities, CDATA and attributes into node text, and that XmlDocument
 * path lookup returns elements from the right depth.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class XmlTest {
	@Test
	public void parserKeepsTextEntitiesAndAttributesInPlace() throws Exception {
		// The input puts '>' inside an attribute value, a space before the end tag's '>', and
		// CDATA between two entities.
		XmlNode root = new XmlParser().parse(new StringReader("<!DOCTYPE doc><doc>"
			+ "<a href=\"p?q=1&amp;r=2\" cmp=\"a>b\">x &lt;<![CDATA[y]]>&gt;</a ><b>z</b></doc>"));
		assertEquals("doc", root.name);
		XmlNode a = root.getChild("a");
		assertEquals("p?q=1&r=2", a.getAttribute("href"));
		assertEquals("a>b", a.getAttribute("cmp"));
		assertEquals("x <y>", a.text);
		assertEquals("z", root.getChild("b").text);
	}

	@Test
	public void documentFindsShortNamesAtTheirOwnDepth() {
		XmlDocument doc = new XmlDocument();
		doc.parse("<?xml version=\"1.0\"?><root><x><list/></x><list><a/><bc/></list><i>1</i></root>");
		ElementSpec[] list = doc.findElementsByPath(XmlDocument.splitPath("xml/root/list"));
		// Two results, not zero, show that the empty list nested under x is not the one matched.
		assertEquals(2, list.length);
		assertEquals("a", list[0].name);
		assertEquals("bc", list[1].name);
		assertEquals("i", doc.findElement("xml/root/i").name);
	}
}
