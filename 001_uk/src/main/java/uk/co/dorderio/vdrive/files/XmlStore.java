package uk.co.dorderio.vdrive.files;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import core.DriveHost;

/**
 * An XML file held as a DOM document: the program's users, accounts, options, window settings,
 * validity period and order files. Values are the text of an element's direct children; reading a
 * child that is missing throws, so that callers can fall back to a default.
 */
public final class XmlStore {

  private final DriveHost host;

  private Document document;

  public XmlStore(DriveHost host) {
    this.host = host;
  }

  public DriveHost getHost() {
    return host;
  }

  /** Starts an empty document with the named root element. */
  public void create(String root) {
    try {
      // Builder setup failures surface as IllegalStateException, so callers need not catch checked
      // exceptions.
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    document.appendChild(document.createElement(root));
  }

  public void createDocument(String root) {
    create(root);
  }

  /**
   * Reads the file.
   *
   * @return false when the file is missing or is not XML
   */
  public boolean load(String path) {
    File file = new File(path);
    // A missing path or a folder returns false and leaves the current document as it was.
    if (!file.isFile()) return false;
    try {
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
      return true;
    } catch (Exception e) {
      // On a parse error the assignment never happens, so the previous document, if any, is kept.
      return false;
    }
  }

  /** Reads the file of the folder; see load(String). */
  public boolean load(String folder, String file) {
    return load(new File(folder, file).getPath());
  }

  /** Writes the document to the file of the folder, creating the folder if need be. */
  public void save(String folder, String file) {
    File target = new File(folder, file);
    try {
      // Missing folders are created; if they cannot be, an IOException is thrown.
      if (target.getParentFile() != null && !target.getParentFile().isDirectory() && !target.getParentFile().mkdirs())
        throw new IOException("Cannot create folder " + target.getParent());
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      // Two spaces per nesting level. INDENT alone does not say how many spaces to use.
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.transform(new DOMSource(document), new StreamResult(target));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (Exception e) {
      // Transformer failures are wrapped too, so every save failure is an UncheckedIOException.
      throw new UncheckedIOException(new IOException(e.getMessage(), e));
    }
  }

  /**
   * Writes the document when one has been created or read, else reads the file.
   *
   * @return whether there is a document (the file was written, or read)
   */
  public boolean syncFile(String folder, String file) {
    // Once a document exists, this always writes; it never reloads from disk.
    if (document == null) return load(folder, file);
    save(folder, file);
    return true;
  }

  public Node getRoot() {
    // Needs a document from create or load; before either, this throws NullPointerException.
    return document.getDocumentElement();
  }

  /** The direct children of the node with the name. */
  public NodeList getElements(Node parent, String name) {
    final List<Node> found = new ArrayList<Node>();
    // Only direct children are taken, unlike getElementsByTagName, which searches all descendants.
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
      if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) found.add(child);
    // A snapshot: nodes added or removed later do not show in this list, unlike a live DOM
    // NodeList.
    return new NodeList() {
      public Node item(int index) {
        // An index out of range gives null, as a DOM NodeList does.
        return index >= 0 && index < found.size() ? found.get(index) : null;
      }

      public int getLength() {
        return found.size();
      }
    };
  }

  /** Appends a new, empty child element with the name. */
  public Node addElement(Node parent, String name) {
    Element element = document.createElement(name);
    parent.appendChild(element);
    return element;
  }

  public Node appendElement(Node parent, String name) {
    return addElement(parent, name);
  }

  /**
   * The text of the node's first child with the name.
   *
   * @throws NoSuchElementException when there is no such child
   */
  public String getText(Node parent, String name) {
    NodeList children = getElements(parent, name);
    if (children.getLength() == 0) throw new NoSuchElementException("Missing element '" + name + "' in '" + parent.getNodeName() + "'");
    // When names repeat, the first child wins. Its text includes the text of all its descendants.
    return children.item(0).getTextContent();
  }

  public String getString(Node parent, String name) {
    return getText(parent, name);
  }

  public String read(Node parent, String name) {
    return getText(parent, name);
  }

  public int getInt(Node parent, String name) {
    // Trimmed so whitespace from indenting does not break parsing. Text that is not a number
    // throws NumberFormatException.
    return Integer.parseInt(getText(parent, name).trim());
  }

  public double getDouble(Node parent, String name) {
    return Double.parseDouble(getText(parent, name).trim());
  }

  public boolean getFlag(Node parent, String name) {
    // Never throws on bad text: anything but "true", in any case, reads as false.
    return Boolean.parseBoolean(getText(parent, name).trim());
  }

  public void setFlag(Node node, boolean value) {
    // Replaces all the node's existing children with the text.
    node.setTextContent(String.valueOf(value));
  }

  public void setIntValue(Node node, int value) {
    node.setTextContent(String.valueOf(value));
  }

  public void setDoubleValue(Node node, double value) {
    node.setTextContent(String.valueOf(value));
  }
}
