package com.alnevan.stub;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.List;

/**
 * Builds the XML answers: a root element with plain fields and copied records.
 */
final class Xml {
    private final StringBuilder sb = new StringBuilder();
    private final String root;

    Xml(String root) {
        this.root = root;
        sb.append('<').append(root).append('>');
    }

    Xml field(String name, Object value) {
        sb.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
        return this;
    }

    Xml record(Element e) {
        sb.append('<').append(e.getTagName()).append('>');
        children(e);
        sb.append("</").append(e.getTagName()).append('>');
        return this;
    }

    /** A record copied under another tag name. */
    Xml record(Element e, String tag) {
        sb.append('<').append(tag).append('>');
        children(e);
        sb.append("</").append(tag).append('>');
        return this;
    }

    /** XML already built (another Xml's toString), appended as is. */
    Xml raw(String xml) {
        sb.append(xml);
        return this;
    }

    Xml records(List<Element> list) {
        for (Element e : list) {
            record(e);
        }
        return this;
    }

    /** The fields of a record, written directly under the root. */
    Xml children(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element c = (Element) n;
                if (c.getElementsByTagName("*").getLength() > 0) {
                    record(c);
                } else {
                    field(c.getTagName(), c.getTextContent());
                }
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return sb + "</" + root + ">";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> list, String page, String size, int defaultSize) {
        int p = parse(page, 1);
        int n = parse(size, defaultSize);
        int from = Math.min(list.size(), Math.max(0, (p - 1) * n));
        return list.subList(from, Math.min(list.size(), from + n));
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

}
