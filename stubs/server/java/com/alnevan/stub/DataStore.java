package com.alnevan.stub;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The stand-in server's data: one XML file per data set, each a root element holding flat
 * records. Records added at run time are kept in memory, so later queries see them.
 */
public final class DataStore {
    private final File dir;
    private final java.util.Map<String, List<Element>> sets = new java.util.HashMap<>();

    DataStore(String dir) {
        this.dir = new File(dir);
    }

    /** The records of data set name (file name.xml) whose tag is tag. */
    public synchronized List<Element> records(String name, String tag) {
        List<Element> all = sets.computeIfAbsent(name, this::load);
        List<Element> list = new ArrayList<>();
        for (Element e : all) {
            if (e.getTagName().equals(tag)) {
                list.add(e);
            }
        }
        return list;
    }

    /** The records of a data set that match a condition. */
    public List<Element> select(String name, String tag, Predicate<Element> condition) {
        List<Element> list = new ArrayList<>();
        for (Element e : records(name, tag)) {
            if (condition.test(e)) {
                list.add(e);
            }
        }
        return list;
    }

    private List<Element> load(String name) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, name + ".xml"));
            List<Element> list = new ArrayList<>();
            for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    list.add((Element) n);
                }
            }
            return list;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read data set " + name, e);
        }
    }

    /** Text of a record's field, or "" when absent. */
    public static String field(Element record, String field) {
        for (Node n = record.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(field)) {
                return n.getTextContent().trim();
            }
        }
        return "";
    }

    /** Adds a record with the given fields to a data set (kept in memory only) and returns it. */
    public synchronized Element add(String name, String tag, java.util.Map<String, String> fields) {
        List<Element> all = sets.computeIfAbsent(name, n -> new File(dir, n + ".xml").exists() ? load(n) : new ArrayList<>());
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element record = doc.createElement(tag);
            for (java.util.Map.Entry<String, String> e : fields.entrySet()) {
                if (e.getValue() != null) {
                    Element field = doc.createElement(e.getKey());
                    field.setTextContent(e.getValue());
                    record.appendChild(field);
                }
            }
            all.add(record);
            return record;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the records of a data set that match a condition, in memory only; returns how many. */
    public synchronized int remove(String name, String tag, Predicate<Element> condition) {
        List<Element> all = sets.computeIfAbsent(name, this::load);
        int before = all.size();
        all.removeIf(e -> e.getTagName().equals(tag) && condition.test(e));
        return before - all.size();
    }
}
