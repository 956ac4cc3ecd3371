/*
 * Collects the export choices in check boxes, a format list and a folder field. showDialog sets
 * cancelled to true and shows the window. Only the Export button clears cancelled before
 * dismissing, so the caller checks isCancelled first and then reads the getters. The getters read
 * the widgets' current state; their values match the parameters of the DataExporter constructor.
 */
package uk.co.dorderio.vdrive;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uk.co.dorderio.vdrive.files.FileType;

/**
 * Tools, Export...: asks what to export (products, offers, open orders, back orders, barcodes,
 * videos, the category index, pictures and texts), in which format, and into which folder.
 */
public class ExportDialog extends BaseDialog {

  private final JLabel messageLabel = new JLabel();
  private final JCheckBox productsBox = new JCheckBox("Products", true);
  private final JCheckBox pricesBox = new JCheckBox("Only products with prices (and media of the last 28 days)");
  private final JCheckBox offersBox = new JCheckBox("Offers");
  private final JCheckBox ordersBox = new JCheckBox("Open orders");
  private final JCheckBox backOrdersBox = new JCheckBox("Back orders");
  private final JCheckBox barcodesBox = new JCheckBox("Barcodes");
  private final JCheckBox videosBox = new JCheckBox("Videos");
  private final JCheckBox categoriesBox = new JCheckBox("Category index");
  private final JCheckBox imagesBox = new JCheckBox("Pictures & text files");
  private final JComboBox formatBox = new JComboBox(new String[] {"Comma separated (*.csv)", "Tab separated (*.txt)"});
  /**
   * The folder starts as the user's home directory, taken from the user.home property.
   */
  private final JTextField folderField = new JTextField(System.getProperty("user.home"), 24);
  /**
   * Any way of closing other than the Export button leaves this true, so it reads as a cancel.
   */
  private boolean cancelled = true;

  public ExportDialog(VDrive drive, MainWindow mainWindow) {
    super(drive, mainWindow);
    JPanel choices = new JPanel(new GridLayout(0, 1));
    choices.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    choices.add(messageLabel);
    choices.add(productsBox);
    choices.add(pricesBox);
    choices.add(offersBox);
    choices.add(ordersBox);
    choices.add(backOrdersBox);
    choices.add(barcodesBox);
    choices.add(videosBox);
    choices.add(categoriesBox);
    choices.add(imagesBox);
    choices.add(formatBox);
    JPanel folder = new JPanel(new BorderLayout(4, 0));
    JButton browse = new JButton("Browse...");
    browse.addActionListener(e -> {
      String path = getDrive().chooseFile(this, JFileChooser.SAVE_DIALOG, "Export to Folder...", folderField.getText(), new FileType[0], "", true);
      // An empty path means nothing was chosen, so the field is left unchanged. If a file rather
      // than a folder was picked, its parent folder is used; for example, /home/a/list.csv gives
      // /home/a.
      if (path.length() > 0) folderField.setText(new java.io.File(path).isDirectory() ? path : new java.io.File(path).getParent());
    });
    folder.add(new JLabel("Folder: "), BorderLayout.WEST);
    folder.add(folderField, BorderLayout.CENTER);
    folder.add(browse, BorderLayout.EAST);
    choices.add(folder);
    JButton ok = new JButton("Export");
    ok.addActionListener(e -> {
      // This is set before dismiss, so it is already false when showDialog returns.
      cancelled = false;
      dismiss();
    });
    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(e -> dismiss());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ok);
    buttons.add(cancel);
    getContentPane().add(choices, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
  }

  /** Shows the dialog; it returns when the user has chosen or cancelled. */
  public void showDialog(String message, String title) {
    messageLabel.setText(message);
    setTitle(title);
    // The flag is reset because the dialog can be shown again after an earlier Export.
    cancelled = true;
    showWindow(0);
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * The boxes keep their state between showings, so each getter returns the last choice, even
   * after a cancel.
   */
  public boolean getProducts() {
    return productsBox.isSelected();
  }

  public boolean getPrices() {
    return pricesBox.isSelected();
  }

  public boolean getOffers() {
    return offersBox.isSelected();
  }

  public boolean getOrders() {
    return ordersBox.isSelected();
  }

  public boolean getBackOrders() {
    return backOrdersBox.isSelected();
  }

  public boolean getBarcodes() {
    return barcodesBox.isSelected();
  }

  public boolean getVideos() {
    return videosBox.isSelected();
  }

  public boolean getCategories() {
    return categoriesBox.isSelected();
  }

  public boolean getImages() {
    return imagesBox.isSelected();
  }

  /** The files' ending: csv or txt (tab separated). */
  public String getFormat() {
    // Index 1 is the tab-separated entry; any other index, including -1 for no selection, gives
    // csv.
    return formatBox.getSelectedIndex() == 1 ? "txt" : "csv";
  }

  public String getFolder() {
    return folderField.getText();
  }
}
