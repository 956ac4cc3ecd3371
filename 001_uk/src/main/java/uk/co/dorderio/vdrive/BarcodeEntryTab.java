/*
 * Builds the barcode tab from four parts: a scan button with an empty-after-read option, a text
 * field for typed barcodes, the entry table and a row of action buttons. Each part is wired to its
 * own listener, which calls back into this tab. The listeners read the package-private table,
 * barcodeField and emptyAfterReadBox fields directly, and use getResolvedEntries to collect
 * entries that have a code. initTable installs a fresh BarcodeTableModel with its renderers,
 * editors and widths. It runs at construction and again whenever the table is emptied. The
 * lifecycle hooks do nothing, and canClose always allows closing.
 */
package uk.co.dorderio.vdrive;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import uk.co.dorderio.vdrive.core.UserRecord;
import uk.co.dorderio.vdrive.events.StateEvent;
import uk.co.dorderio.vdrive.ui.OptionButton;
import uk.co.dorderio.vdrive.ui.PatternTextField;

/**
 * The Barcode Entry tab, for typing or scanning barcodes into a table, then sending the resolved
 * ones to an order or a shelf label job.
 */
public class BarcodeEntryTab extends BaseTab {
    private JScrollPane scrollPane;
    /**
     * Package-private so the listeners can reach its model. The model is replaced on each
     * initTable call, so callers fetch it fresh each time.
     */
    JTable table;
    private JPanel buttonPanel;
    private JButton addOrderButton;
    private JButton addLabelJobButton;
    private JButton emptyTableButton;
    private JButton emptyScannerButton;
    private JPanel entryPanel;
    private JLabel promptLabel;
    /**
     * Read and cleared by BarcodeFieldListener on Enter.
     */
    PatternTextField barcodeField;
    private JPanel scanPanel;
    private OptionButton scanButton;
    /**
     * Read by ScanListener to decide whether the scanner is emptied after a read. initTable sets
     * it from the emptyBarcodeScanner option.
     */
    JCheckBox emptyAfterReadBox;

    public BarcodeEntryTab(VDrive drive, MainWindow parent) {
        super(drive, parent);
        scrollPane = new JScrollPane();
        table = new JTable();
        buttonPanel = new JPanel();
        addOrderButton = new JButton();
        addLabelJobButton = new JButton();
        emptyTableButton = new JButton();
        emptyScannerButton = new JButton();
        entryPanel = new JPanel();
        promptLabel = new JLabel();
        barcodeField = new PatternTextField();
        scanPanel = new JPanel();
        scanButton = new OptionButton();
        emptyAfterReadBox = new JCheckBox();

        setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        setLayout(new GridBagLayout());

        // This is only a preferred size; the scroll pane's weights below let it grow with the tab.
        scrollPane.setPreferredSize(new Dimension(800, 600));
        // Temporary four-column model; initTable at the end of the constructor replaces it with a
        // BarcodeTableModel.
        table.setModel(new ColumnClassTableModel(
                           this,
                           new Object[][] { },
                           new String[] {"Barcode", "Code", "Quantity",
                                         "Name"}));

        scrollPane.setViewportView(table);

        // Layout grid: the scan panel sits at (0,0) and the entry panel at (1,0). The table spans
        // both columns of row 1 and takes all spare space, and the buttons sit at (1,2), aligned
        // right.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollPane, gridBagConstraints);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 3));

        addOrderButton.setText("Add to Order");
        addOrderButton.setMaximumSize(new Dimension(110, 23));
        addOrderButton.setMinimumSize(new Dimension(110, 23));
        addOrderButton.setPreferredSize(new Dimension(110, 23));
        // Each listener holds this tab, so it acts on whatever table model is current at click
        // time.
        addOrderButton.addActionListener(new AddToOrderListener(this));
        buttonPanel.add(addOrderButton);

        addLabelJobButton.setText("Add to Shelf Label Job");
        addLabelJobButton.setMaximumSize(new Dimension(110, 23));
        addLabelJobButton.setMinimumSize(new Dimension(110, 23));
        addLabelJobButton.setPreferredSize(new Dimension(110, 23));
        addLabelJobButton.addActionListener(new AddToLabelJobListener(this));
        buttonPanel.add(addLabelJobButton);

        emptyTableButton.setText("Empty Table");
        emptyTableButton.setMaximumSize(new Dimension(110, 23));
        emptyTableButton.setMinimumSize(new Dimension(110, 23));
        emptyTableButton.setPreferredSize(new Dimension(110, 23));
        emptyTableButton.addActionListener(new EmptyTableListener(this));
        buttonPanel.add(emptyTableButton);

        emptyScannerButton.setText("Empty Scanner");
        emptyScannerButton.setMaximumSize(new Dimension(110, 23));
        emptyScannerButton.setMinimumSize(new Dimension(110, 23));
        emptyScannerButton.setPreferredSize(new Dimension(110, 23));
        emptyScannerButton.addActionListener(new EmptyScannerListener(this));
        buttonPanel.add(emptyScannerButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(buttonPanel, gridBagConstraints);

        entryPanel.setLayout(new GridBagLayout());

        promptLabel.setText("Enter Barcode: ");
        entryPanel.add(promptLabel, new GridBagConstraints());

        barcodeField.setPreferredSize(new Dimension(200, 20));
        barcodeField.addActionListener(new BarcodeFieldListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        entryPanel.add(barcodeField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.5;
        add(entryPanel, gridBagConstraints);

        scanPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 3));

        scanButton.setIcon(getDrive().loadIcon("data/system/system.vit",
                                          "scan-32.png", false));
        scanButton.setToolTipText("Read from Motorola CS1504 barcode scanner");
        scanButton.setMaximumSize(new Dimension(30, 32));
        scanButton.setMinimumSize(new Dimension(30, 32));
        scanButton.setPreferredSize(new Dimension(30, 32));
        scanButton.addActionListener(new ScanListener(this));
        scanPanel.add(scanButton);

        emptyAfterReadBox.setText("Empty Scanner After Reading");
        scanPanel.add(emptyAfterReadBox);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        add(scanPanel, gridBagConstraints);

        // Passes the drive's online state, permissions and options to the base tab's configure
        // before the table is set up.
        configure(drive.isOnline(),
                      drive.getPermissions(),
                      drive.getOptions());
        initTable();
        // Added once here rather than in initTable, because the header object survives model
        // changes and repeated initTable calls would otherwise stack listeners.
        table.getTableHeader().addMouseListener(new HeaderClickListener(this));
    }

    /**
     * The lifecycle hooks below do nothing for this tab.
     */
    public final void onPermissions(UserRecord userRecord) {}

    public final void applyLayout(StateEvent event) {}

    public final void onStatus(int status) {}

    public final void onRefresh(boolean userInitiated) {}

    public final void onOpen() {}

    @Override
    public final boolean canClose(boolean checkLevel) {
        return true;
    }

    @Override
    public final void setActive(boolean force) {}

    public final void applyTheme(StateEvent event) {}

    @Override
    public final void applySettings(ProductGroup pg) {}

    /**
     * Sets the minimum, maximum and preferred width of one column, addressed by its view column
     * index.
     */
    private void setColumnWidths(int col, int min, int max, int pref) {
        table.getColumnModel().getColumn(col).setMinWidth(min);
        table.getColumnModel().getColumn(col).setMaxWidth(max);
        table.getColumnModel().getColumn(col).setPreferredWidth(pref);
    }

    /**
     * Package-private so EmptyTableListener can reset the tab. Setting a new model makes JTable
     * rebuild its columns, which drops renderers, editors and widths, so all of them are reapplied
     * here after setModel.
     */
    final void initTable() {
        table.setModel(new BarcodeTableModel(getDrive()));
        // Columns 0 to 4 each get a highlighting renderer with its own alignment and a barcode
        // cell editor. The installed model must expose at least five columns, or getColumn throws.
        table.getColumnModel().getColumn(0).setCellRenderer(new HighlightCellRenderer(getDrive(), SwingConstants.LEFT, 4));
        table.getColumnModel().getColumn(1).setCellRenderer(new HighlightCellRenderer(getDrive(), SwingConstants.RIGHT, 4));
        table.getColumnModel().getColumn(2).setCellRenderer(new HighlightCellRenderer(getDrive(), SwingConstants.RIGHT, 4));
        table.getColumnModel().getColumn(3).setCellRenderer(new HighlightCellRenderer(getDrive(), SwingConstants.LEFT, 4));
        table.getColumnModel().getColumn(4).setCellRenderer(new HighlightCellRenderer(getDrive(), SwingConstants.CENTER, 4));
        table.getColumnModel().getColumn(0).setCellEditor(new BarcodeCellEditor(getDrive()));
        table.getColumnModel().getColumn(1).setCellEditor(new BarcodeCellEditor(getDrive()));
        table.getColumnModel().getColumn(2).setCellEditor(new BarcodeCellEditor(getDrive()));
        table.getColumnModel().getColumn(3).setCellEditor(new BarcodeCellEditor(getDrive()));
        table.getColumnModel().getColumn(4).setCellEditor(new BarcodeCellEditor(getDrive()));
        table.setRowHeight(23);
        // Column 4 is fixed at 49 pixels because its minimum, maximum and preferred widths match.
        // Column 3 may grow up to 1000.
        setColumnWidths(1, 70, 100, 70);
        setColumnWidths(0, 100, 250, 180);
        setColumnWidths(2, 60, 100, 60);
        setColumnWidths(3, 100, 1000, 100);
        setColumnWidths(4, 49, 49, 49);
        // Restores the saved tab size from settings on every reset, not only at construction.
        setSize(getDrive().getSettings().getInt("barcodeEntryWindowWidth"),
                getDrive().getSettings().getInt("barcodeEntryWindowHeight"));
        emptyAfterReadBox.setSelected(getDrive().getOptions().getBoolean("emptyBarcodeScanner"));
        // Clears any half-typed barcode along with the table.
        barcodeField.setText("");
        ((DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(JLabel.CENTER);
        table.getTableHeader().setToolTipText("Click a column header to sort...");
    }

    /**
     * Sorts only on left-button clicks. The click's x is turned into a view column and then a
     * model column, so the sort still hits the right data after the user drags columns into
     * another order.
     */
    public final void sortByClickedColumn(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_CLICKED & e.getButton() ==
            MouseEvent.BUTTON1) {
            BarcodeTableModel barcodeTableModel =
                (BarcodeTableModel)table.getModel();
            barcodeTableModel.sortByColumn(table.convertColumnIndexToModel(table.getColumnModel().getColumnIndexAtX(e.getX())));
        }
    }

    /**
     * Returns a new list of the entries whose code is not null, in the model's list order.
     * Unresolved barcodes are left out, so both add actions ignore them.
     */
    final List getResolvedEntries() {
        List entries = new ArrayList();

        Iterator iterator;
        for (iterator =
             ((BarcodeTableModel)table.getModel()).getBarcodeList().getEntries().iterator();
             iterator.hasNext(); ) {
            BarcodeEntry entry;
            if ((entry = (BarcodeEntry)iterator.next()).getCode() != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

}
