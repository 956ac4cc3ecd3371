package reports;

import java.awt.BorderLayout;
import java.awt.Dialog.ModalityType;
import java.awt.Window;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import uk.co.dorderio.vdrive.VDrive;

/**
 * Prints a report: its XML laid out as HTML by an XSL stylesheet, shown in a preview window or
 * printed (to a printer, else a PostScript file).
 */
public class ReportPrinter {

    private final VDrive drive;
    private final Window owner;
    private final String xml;
    private final String xsl;
    private final String name;
    /**
     * Off until setPreview(true), so the preview window has no Print button by default.
     */
    private boolean preview;

    public ReportPrinter(VDrive drive, Window owner, String xml, String xsl, String name) {
        this.drive = drive;
        this.owner = owner;
        this.xml = xml;
        this.xsl = xsl;
        this.name = name;
    }

    /** With preview on, the preview window offers a Print button. */
    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /** The report as HTML: the XML transformed by the stylesheet. */
    public String toHtml() throws Exception {
        // The stylesheet is compiled again on every call, so each preview and each print runs a
        // full transform. Any XSL or XML error is thrown to the caller.
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(xsl)))
                .transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
        return out.toString();
    }

    /**
     * Builds a fresh page on each call; print therefore renders its own copy, not the one being
     * previewed.
     */
    private JEditorPane page() throws Exception {
        // the stylesheet's output names its charset
        JEditorPane page = uk.co.dorderio.vdrive.OrderPage.htmlPage(toHtml());
        page.setEditable(false);
        return page;
    }

    /**
     * Shows the report in a window of its own.
     *
     * @param modal true to return only when the window is closed
     * @return the window
     */
    public JDialog showPreview(String title, boolean modal) throws Exception {
        // When the window is modal, setVisible below returns only after it is closed, so the
        // window returned is already closed. Modeless returns at once.
        JDialog window = new JDialog(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        if (preview) {
            JToolBar toolBar = new JToolBar();
            toolBar.setFloatable(false);
            JButton print = new JButton("Print...");
            print.addActionListener(e -> print(true));
            toolBar.add(print);
            window.add(toolBar, BorderLayout.NORTH);
        }
        // If the transform throws here, the dialog has been created but is never shown.
        window.add(new JScrollPane(page()), BorderLayout.CENTER);
        window.setSize(700, 800);
        window.setLocationRelativeTo(owner);
        window.setVisible(true);
        return window;
    }

    /**
     * Prints the report through the orders' print path (OrderPage.printPage: a printer the user
     * picks, else a PostScript file); errors are shown to the user.
     *
     * @param showDialog unused: printPage always lets the user choose
     */
    public void print(boolean showDialog) {
        try {
            // Every failure, a transform error included, is caught and shown to the user, so print
            // never throws.
            uk.co.dorderio.vdrive.OrderPage.printPage(drive, owner, page(), name);
        } catch (Exception e) {
            drive.showMessage(JOptionPane.ERROR_MESSAGE, owner, getClass().getName(), "Unable to print " + name + ".", "Print Error", e, false);
        }
    }
}
