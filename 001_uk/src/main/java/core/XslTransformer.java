package core;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Edits the text of an XML document, such as a stylesheet: sets the text of the nodes an XPath
 * selects, then gives the document back as text.
 */
public class XslTransformer {

  private final Document document;

  public XslTransformer(String xml) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // With namespace awareness, prefixed elements such as xsl: ones are parsed as namespaced
    // nodes.
    factory.setNamespaceAware(true);
    document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  /** Sets the text of every node the XPath selects; none selected changes nothing. */
  public void replace(String xpath, String text) throws Exception {
    // A new XPath is made on each call. An expression whose result is not a node set throws
    // XPathExpressionException.
    NodeList nodes = (NodeList)XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODESET);
    for (int i = 0; i < nodes.getLength(); i++)
      nodes.item(i).setTextContent(text);
  }

  /** The document as text. */
  public String transform() throws Exception {
    StringWriter out = new StringWriter();
    // The transformer has no stylesheet, so it writes the document out as it is.
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
    return out.toString();
  }
}
