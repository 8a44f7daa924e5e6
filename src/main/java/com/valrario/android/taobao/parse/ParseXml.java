/*
 * Shared DOM helpers. root parses the whole string once, and the other methods walk only the
 * direct children of an element, so every parser reads root, then record, then field. The text
 * helpers trim and flatten nested markup, and number maps any unparsable field to 0.
 */
package com.valrario.android.taobao.parse;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * DOM plumbing shared by the parsers of the format in package-info.
 */
class ParseXml {

	/**
	 * The root element of the UTF-8 document, or null when it is null, empty or not well formed.
	 */
	static Element root(String xml) {
		// A whitespace-only string counts as empty and returns null without invoking the parser.
		if (xml == null || xml.trim().length() == 0)
			return null;
		try {
			// Trimming first matters, because whitespace before an XML declaration makes a
			// document ill-formed. Any parser or encoding error is printed and turned into null.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")))
					.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The child elements of parent with this name, in order. */
	static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		// Only direct children are scanned, so a same-named element nested deeper is ignored; text
		// and comment nodes are skipped by the node-type check.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName()))
				list.add((Element) n);
		}
		return list;
	}

	/** The trimmed text of the first child named name (nested markup included), or null. */
	static String text(Element parent, String name) {
		List<Element> list = children(parent, name);
		// getTextContent joins all descendant text, so <p>a</p><p>b</p> reads "ab". When a field
		// repeats, only its first occurrence counts.
		return list.isEmpty() ? null : list.get(0).getTextContent().trim();
	}

	/** The texts of every child named name. */
	static List<String> texts(Element parent, String name) {
		List<String> list = new ArrayList<String>();
		for (Element e : children(parent, name))
			list.add(e.getTextContent().trim());
		return list;
	}

	/** The field as a number, 0 when missing or not a number. */
	static int number(Element parent, String name) {
		try {
			// A missing field gives text() null, and Integer.parseInt(null) throws
			// NumberFormatException, so missing and malformed both become 0. " 12 " parses because
			// text trims it first, while "12.5" or a value beyond int range gives 0.
			return Integer.parseInt(text(parent, name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
