/*
 * Builds the XML text of one job's labels from the job and an item comparator. The items are
 * copied and sorted, and each becomes a label element with six text children under a labels root
 * that carries the job's name. The document is then written out with indentation. Any failure is
 * logged and returns null instead of throwing, so callers must check for null.
 */
package app.ralviria;

import comparators.RalviRiaJobItemComparator;

import datamodel.RalviRiaJob;
import datamodel.RalviRiaJobItem;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The XML of a shelf label job that labels.xsl lays out: a labels element named after the job,
 * with one label per item in the order of the items table.
 */
public class RalviRiaXmlBuilder {

    private final RalviRiaJob job;
    private final RalviRiaJobItemComparator sorter;

    public RalviRiaXmlBuilder(RalviRiaJob job, RalviRiaJobItemComparator sorter) {
        this.job = job;
        this.sorter = sorter;
    }

    /**
     * @return the XML, or null when it cannot be built
     */
    public String toXml() {
        try {
            // The items go into a new list before sorting, so the job's own collection keeps its
            // order. A null collection gives a labels element with no children.
            List<RalviRiaJobItem> items = new ArrayList<RalviRiaJobItem>();
            if (job.getRalviRiaJobItems() != null) items.addAll(job.getRalviRiaJobItems());
            Collections.sort(items, sorter);
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element labels = document.createElement("labels");
            // A job with no name gets job="" rather than no attribute.
            labels.setAttribute("job", job.getName() == null ? "" : job.getName());
            document.appendChild(labels);
            for (RalviRiaJobItem item : items) {
                Element label = document.createElement("label");
                add(label, "title", item.getProductProductTitle());
                add(label, "manufacturer", item.getProductManufacturer());
                add(label, "barcode", item.getProductBarcode());
                add(label, "code", String.valueOf(item.getCode()));
                add(label, "price", item.getProductPrice());
                add(label, "vat", item.getProductVat());
                labels.appendChild(label);
            }
            StringWriter out = new StringWriter();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Indenting adds only line breaks and spaces between elements; the text of the fields
            // is not changed.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            // This catch covers parser and transformer setup, the transform, and any runtime
            // exception from the item getters. Each of these ends in a log entry and a null
            // result.
            Logger.getLogger(RalviRiaXmlBuilder.class.getName()).error("Unable to build the shelf labels XML.", e);
            return null;
        }
    }

    private static void add(Element label, String name, String text) {
        Element element = label.getOwnerDocument().createElement(name);
        // A null field is written as an empty element, so every label has all six children in the
        // same order.
        element.setTextContent(text == null ? "" : text);
        label.appendChild(element);
    }
}
