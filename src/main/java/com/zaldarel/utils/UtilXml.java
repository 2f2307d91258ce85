/*
 * Small DOM helpers. readXmlDocument parses a whole XML resource from a URL, and childElementList
 * picks named child elements out of a parsed tree, so callers parse once and then walk the tree
 * one level at a time.
 */
package com.zaldarel.utils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class UtilXml {

    public static Document readXmlDocument(URL url) throws Exception {
        // try-with-resources closes the stream whether parsing finishes or throws; each call
        // builds a new factory with default settings.
        try (InputStream in = url.openStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
    }

    /**
     * The direct child elements of the given name, in document order.
     */
    public static List<? extends Element> childElementList(Element element, String name) {
        List<Element> list = new ArrayList<>();
        // Only direct children are visited, not deeper descendants, and text and comment nodes are
        // skipped.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                list.add((Element) node);
            }
        }
        return list;
    }
}
