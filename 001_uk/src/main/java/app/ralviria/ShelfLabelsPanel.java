/*
 * Builds a tab with a print button above a vertical split of a jobs table and an items table, and
 * links them through listeners. Selecting a job reopens it in a Hibernate session and loads its
 * items into the items table. Header clicks go through selectRowFromClick, and selections on the
 * items table's last row steer editing to column 2. saveJob stores a new or chosen job with new
 * item codes in one transaction and then reloads the jobs list. printJob reopens the selected job,
 * colours the label XSL, builds the job XML and hands both to ReportPrinter.
 */
package app.ralviria;

import uk.co.dorderio.vdrive.core.UserRecord;
import core.XslTransformer;

import datamodel.RalviRiaJob;
import datamodel.RalviRiaJobItem;

import config.XmlConfigReader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import reports.ReportPrinter;

import org.hibernate.Session;

import persistence.SessionFactoryHolder;

import ui.ActionButton;

import tables.ItemTableModelBase;

import uk.co.dorderio.vdrive.events.StateEvent;

import uk.co.dorderio.vdrive.BaseTab;
import uk.co.dorderio.vdrive.HighlightCellRenderer;
import uk.co.dorderio.vdrive.MainWindow;
import uk.co.dorderio.vdrive.ProductGroup;
import uk.co.dorderio.vdrive.VDrive;

/** Tab panel to display and edit Shelf Labels. */

public class ShelfLabelsPanel extends BaseTab {

    private ActionButton printButton;
    private JPanel mainPanel;
    private JPanel itemsPanel;
    private JPanel jobsPanel;
    private JScrollPane jobsScrollPane;
    private JScrollPane itemsScrollPane;
    private JSplitPane splitPane;
    /**
     * Package-private so the listener classes in this package can read its selection and drive
     * editing on it.
     */
    JTable jobsTable;
    /**
     * Package-private for the same reason; both items listeners and ItemsHeaderClickListener act
     * on it directly.
     */
    JTable itemsTable;
    private JToolBar toolBar;

	public ShelfLabelsPanel( VDrive drive, MainWindow parent ) {
		super( drive, parent );
        toolBar = new JToolBar();
        printButton = new ActionButton();
        mainPanel = new JPanel();
        splitPane = new JSplitPane();
        jobsPanel = new JPanel();
        jobsScrollPane = new JScrollPane();
        jobsTable = new JTable();
        itemsPanel = new JPanel();
        itemsScrollPane = new JScrollPane();
        itemsTable = new JTable();
        setBorder( BorderFactory.createEmptyBorder( 2, 3, 3, 3 ) );
        setLayout( new BorderLayout( 0, 3 ) );
        // A fixed toolbar keeps the print button pinned above the tables.
        toolBar.setFloatable( false );
        toolBar.setMargin( new Insets( 2, 0, 2, 0 ) );
        printButton.setIcon( getDrive().loadIcon( "data/system/system.vit", "print-30.png", false ) );
        printButton.setFocusable(false);
        printButton.setHorizontalTextPosition( SwingConstants.CENTER );
        // Min, max and preferred sizes are all 36 by 32, so the layout cannot stretch or shrink
        // the button.
        printButton.setMaximumSize( new Dimension( 36, 32 ) );
        printButton.setMinimumSize( new Dimension( 36, 32 ) );
        printButton.setPreferredSize( new Dimension( 36, 32 ) );
        printButton.setVerticalTextPosition( SwingConstants.BOTTOM );
        printButton.addActionListener( new PrintActionListener( this ) );
        toolBar.add( printButton );

        add( toolBar, BorderLayout.NORTH );

        mainPanel.setBorder( BorderFactory.createEmptyBorder( 3, 0, 0, 0 ) );
        mainPanel.setLayout( new BorderLayout() );

        splitPane.setOrientation( JSplitPane.VERTICAL_SPLIT );
        // A resize weight of 0.3 gives the jobs table 30% of any extra height and the items table
        // 70%.
        splitPane.setResizeWeight( 0.3 );
        splitPane.setOneTouchExpandable( true );
        jobsPanel.setLayout( new GridBagLayout() );

        // Placeholder model with one blank row; it is replaced by RalviRiaJobTableModel further
        // down, so column setup must follow that swap.
        jobsTable.setModel( new JobsTableModel( this, new Object[][] { { null, null } }, new String[] { "Name", "Last Modified" } ) );
        jobsScrollPane.setViewportView( jobsTable );

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jobsPanel.add( jobsScrollPane, gridBagConstraints );

        splitPane.setLeftComponent( jobsPanel );

        itemsPanel.setLayout( new GridBagLayout() );

        // Placeholder model for the items table; RalviRiaItemTableModel replaces it before any
        // column is configured.
        itemsTable.setModel( new ItemsTableModel( this, new Object[][] { { null, null, null, null, null, null } }, new String[] { "Title", "Manufacturer", "Barcode", "Code", "Price", "VAT" } ) );
        itemsScrollPane.setViewportView( itemsTable );

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        itemsPanel.add( itemsScrollPane, gridBagConstraints );

        splitPane.setRightComponent( itemsPanel );

        mainPanel.add( splitPane, BorderLayout.CENTER );

        add( mainPanel, BorderLayout.CENTER );

		// JTable.setModel rebuilds the column model from the new model, so columns 0 to 3
		// configured below exist only from here on; the placeholder has just two.
		RalviRiaJobTableModel mod = new RalviRiaJobTableModel( getDrive() );
		jobsTable.setModel( mod );
        mod.reloadJobs();
        mod.reapplySort();
        // Job selection changes feed showJobItems, which refills the items table.
        jobsTable.getSelectionModel().addListSelectionListener( new JobSelectionListener( this ) );
		// The jobs table uses left alignment and action column 3 on every column; the items table
		// uses left or right alignment with 7.
		jobsTable.getColumnModel().getColumn(2).setCellRenderer( new HighlightCellRenderer( getDrive(), SwingConstants.LEFT, 3 ) );
		jobsTable.getColumnModel().getColumn(1).setCellRenderer( new HighlightCellRenderer( getDrive(), SwingConstants.LEFT, 3 ) );
		jobsTable.getColumnModel().getColumn(0).setCellRenderer( new HighlightCellRenderer( getDrive(), SwingConstants.LEFT, 3 ) );
		jobsTable.getColumnModel().getColumn(3).setCellRenderer( new HighlightCellRenderer( getDrive(), SwingConstants.LEFT, 3 ) );
		jobsTable.setRowHeight( 23 );
		// Each jobs column gets its own RalviRiaCellEditor instance, while the items table shares
		// a single ItemCellEditor across all its columns.
		jobsTable.getColumnModel().getColumn(2).setCellEditor( new RalviRiaCellEditor( getDrive() ) );
		jobsTable.getColumnModel().getColumn(1).setCellEditor( new RalviRiaCellEditor( getDrive() ) );
		jobsTable.getColumnModel().getColumn(0).setCellEditor( new RalviRiaCellEditor( getDrive() ) );
		jobsTable.getColumnModel().getColumn(3).setCellEditor( new RalviRiaCellEditor( getDrive() ) );
		setColumnWidths( jobsTable, 2, 150, 150, 150 );
		setColumnWidths( jobsTable, 1, 150, 150, 150 );
		// Column 0 may grow to 5000 pixels while the others are capped at 150 or 25, so it is the
		// only jobs column that can take much extra width.
		setColumnWidths( jobsTable, 0, 100, 5000, 180 );
		// Min, max and preferred widths are all 25, so column 3 keeps a fixed width.
		setColumnWidths( jobsTable, 3, 25, 25, 25 );
		jobsTable.getTableHeader().setReorderingAllowed( false );
		// Single selection lets JobSelectionListener treat the lowest selected index as the one
		// chosen job.
		jobsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		( (DefaultTableCellRenderer)jobsTable.getTableHeader().getDefaultRenderer() ).setHorizontalAlignment( SwingConstants.CENTER );
		jobsTable.getTableHeader().setToolTipText( "Click a column header to sort..." );
		// A header click calls selectRowFromClick with this table and the event.
		jobsTable.getTableHeader().addMouseListener( new JobsHeaderClickListener( this ) );

		// The real items model replaces the six-column placeholder; columns 0 to 7 are configured
		// below, so it must provide at least eight.
		itemsTable.setModel( new RalviRiaItemTableModel( getDrive() ) );
		itemsTable.getColumnModel().getColumn(6).setCellRenderer( new HighlightCellRenderer( getDrive(), SwingConstants.RIGHT, 7 ) );
		itemsTable.getColumnModel().getColumn(2).setCellRenderer( new HighlightCellRenderer( getDrive(), SwingConstants.LEFT, 7 ) );
		itemsTable.getColumnModel().getColumn(5).setCellRenderer( new HighlightCellRenderer( getDrive(), SwingConstants.RIGHT, 7 ) );
		itemsTable.getColumnModel().getColumn(1).setCellRenderer( new HighlightCellRenderer( getDrive(), SwingConstants.LEFT, 7 ) );
		itemsTable.getColumnModel().getColumn(3).setCellRenderer( new HighlightCellRenderer( getDrive(), SwingConstants.RIGHT, 7 ) );
		itemsTable.getColumnModel().getColumn(0).setCellRenderer( new HighlightCellRenderer( getDrive(), SwingConstants.LEFT, 7 ) );
		itemsTable.getColumnModel().getColumn(4).setCellRenderer( new HighlightCellRenderer( getDrive(), SwingConstants.RIGHT, 7 ) );
		itemsTable.getColumnModel().getColumn(7).setCellRenderer( new HighlightCellRenderer( getDrive(), SwingConstants.RIGHT, 7 ) );
		itemsTable.setRowHeight( 23 );
		// One editor serves all eight columns: getTableCellEditorComponent stores the row and
		// column it was called for, and getCellEditorValue picks its result by that stored column,
		// so the last cell opened decides what is read back.
		ItemCellEditor editor = new ItemCellEditor( getDrive() );
		itemsTable.getColumnModel().getColumn(6).setCellEditor( editor );
		itemsTable.getColumnModel().getColumn(2).setCellEditor( editor );
		itemsTable.getColumnModel().getColumn(5).setCellEditor( editor );
		itemsTable.getColumnModel().getColumn(1).setCellEditor( editor );
		itemsTable.getColumnModel().getColumn(3).setCellEditor( editor );
		itemsTable.getColumnModel().getColumn(0).setCellEditor( editor );
		itemsTable.getColumnModel().getColumn(4).setCellEditor( editor );
		itemsTable.getColumnModel().getColumn(7).setCellEditor( editor );
		setColumnWidths( itemsTable, 6, 80, 180, 130 );
		setColumnWidths( itemsTable, 2, 70, 100, 70 );
		setColumnWidths( itemsTable, 5, 80, 180, 130 );
		setColumnWidths( itemsTable, 1, 100, 250, 180 );
		setColumnWidths( itemsTable, 3, 40, 80, 50 );
		setColumnWidths( itemsTable, 0, 100, 2000, 180 );
		setColumnWidths( itemsTable, 4, 40, 80, 50 );
		// Column 7 is fixed at 49 pixels; outside the last row ItemCellEditor shows an
		// EntryActionPanel there.
		setColumnWidths( itemsTable, 7, 49, 49, 49 );
		// With reordering disabled, view and model column indexes stay equal, so fixed indexes
		// such as column 2 in the selection listeners keep meaning the same column.
		itemsTable.getTableHeader().setReorderingAllowed( false );
		( (DefaultTableCellRenderer)itemsTable.getTableHeader().getDefaultRenderer() ).setHorizontalAlignment( SwingConstants.CENTER );
		itemsTable.getTableHeader().setToolTipText( "Click a column header to sort..." );
		itemsTable.getTableHeader().addMouseListener( new ItemsHeaderClickListener( this ) );
		itemsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		// Row and column selection are watched separately because moving sideways within one row
		// changes only the column selection model, and the redirect to column 2 must happen in
		// both cases.
		itemsTable.getSelectionModel().addListSelectionListener( new ItemsSelectionListener( this ) );
		itemsTable.getColumnModel().getSelectionModel().addListSelectionListener( new ItemsColumnSelectionListener( this ) );
	}

	
	/**
	 * Allows closing in every case, whether or not the tab is going offline.
	 */
	@Override
	public final boolean canClose( boolean goingOffline ) {
		return true;
	}


	/**
	 * Sets the limits of one column by its index in the column model; for example
	 * setColumnWidths(itemsTable, 3, 40, 80, 50) lets column 3 range from 40 to 80 pixels,
	 * starting at 50.
	 */
	private static void setColumnWidths( JTable entryTable, final int column, final int minWidth, final int maxWidth, final int prefWidth ) {
		entryTable.getColumnModel().getColumn(column).setMinWidth( minWidth );
		entryTable.getColumnModel().getColumn(column).setMaxWidth( maxWidth );
		entryTable.getColumnModel().getColumn(column).setPreferredWidth( prefWidth );
	}
	
	
	/**
	 * Replaces the items model's contents with the given job's items and job id. The list and job
	 * id are cleared first, so a null job, or a job whose item list is null, leaves an empty list
	 * and a null id. fireTableDataChanged runs in every case, so the table always repaints.
	 */
	public final void showJobItems( RalviRiaJob j ) {
		RalviRiaItemTableModel mod = (RalviRiaItemTableModel)itemsTable.getModel();
		mod.getItems().clear();
		mod.setJobId(null);
		if( j != null ) {
			if( j.getRalviRiaJobItems() != null ) {
				mod.getItems().addAll( j.getRalviRiaJobItems() );
				mod.setJobId( j.getId() );
			}
		}
		mod.fireTableDataChanged();
	}
	
	
	/**
	 * Adds one new item per code to a job and returns true, or returns false if the user dismisses
	 * the job dialog. With no jobs listed, a new job named name is used directly. Otherwise the
	 * dialog offers that new job first, followed by every existing job, and the one the user picks
	 * receives the items.
	 */
	public final boolean saveJob( String name, List <Integer> codes ) {
		RalviRiaJobTableModel mod = (RalviRiaJobTableModel)jobsTable.getModel();
		
		RalviRiaJob job = new RalviRiaJob();
		job.setName( name );
		
		//with jobs already saved, let the user choose the job the items are saved to
		if( mod.getRows().size() > 0 ) {
			List <RalviRiaJob> jobs = new ArrayList<RalviRiaJob> ();
			jobs.add( job );
			for( RalviRiaJob j : (List <RalviRiaJob>)mod.getRows() ) {
				jobs.add( j );
			}
			
			RalviRiaJobDialog d = new RalviRiaJobDialog( jobs, mod.getDrive(), null );
			d.showWindow( 1 );
			// Returns false without saving unless the user confirmed a job with OK.
			if( !d.isConfirmed() ) return false;
			job = d.getSelectedJob();
		}
		
        Session s = SessionFactoryHolder.getInstance().openSession();
		s.beginTransaction();

		//save shelf labels
		s.saveOrUpdate( job );
		// The flush sends the job's insert or update to the database before any item is saved;
		// each item then takes job.getId() as its job reference.
		s.flush();
		//save shelf label items
		if( job.getRalviRiaJobItems() == null ) job.setRalviRiaJobItems( new ArrayList () );
		// Each code becomes one new item, so a code given twice yields two items, and an empty
		// list saves the job alone.
		for( Integer code : codes ) {
			RalviRiaJobItem item = new RalviRiaJobItem();
			job.getRalviRiaJobItems().add( item );
			item.setCode( code );
			item.setRalviRiaJobID( job.getId() );
			s.save( item );
		}
		s.getTransaction().commit();
		// Reloading after the commit makes a newly created job show up in the jobs table.
		mod.reloadJobs();
		mod.fireTableDataChanged();
		s.close();
		
		return true;
	}
	
	
	/**
	 * Prints or previews labels for the job selected in the jobs table, using the items table only
	 * for its checks and its sorter. Going by the messages below, a row count of 0 means no job is
	 * shown and 1 means a job with no items.
	 */
	public final void printJob( boolean preview ) {
		if( itemsTable.getModel().getRowCount() == 0 ) {
			getDrive().showMessage( JOptionPane.INFORMATION_MESSAGE, 
					                this, 
					                getClass().getName(), 
					                "No shelf labels job selected.", 
					                "No Job", 
					                true );
			return;
		}
		if( itemsTable.getModel().getRowCount() == 1 ) {
			getDrive().showMessage( JOptionPane.INFORMATION_MESSAGE, 
					                this, 
					                getClass().getName(), 
					                "There are no items on this job.", 
					                "No Items", 
					                true );
			return;
		}
		RalviRiaJobTableModel mod = (RalviRiaJobTableModel)jobsTable.getModel();
		XmlConfigReader cr = new XmlConfigReader( getDrive() );
		String xml, xsl;
		String title = "Shelf Labels";
		// With no jobs row selected, the method ends here with no message.
		if( jobsTable.getSelectedRow() >= 0 ) {
            Session s = SessionFactoryHolder.getInstance().openSession();
			// The selected row's id is used to load a fresh copy of the job in its own session,
			// and updateProducts runs before that session closes.
			RalviRiaJob job = (RalviRiaJob)s.get( RalviRiaJob.class, ((RalviRiaJob)mod.getRows().get( jobsTable.getSelectedRow() )).getId() );
			job.updateProducts( getDrive() );
			// A non-empty name is appended to the preview title: a job named Weekly gives "Shelf
			// Labels - Weekly".
			if( job.getName().length() > 0 ) title += " - " + job.getName();
			s.close();
			
			// Any failure while reading or transforming the XSL shows a message and ends the
			// method before printing.
			try {
				xsl = cr.readResource( "data/system/system.vit", "labels.xsl" );
				XslTransformer xt = new XslTransformer( xsl );
				// getRGB puts alpha in the top byte, so an opaque colour gives eight hex digits
				// and substring(2) keeps the six RGB digits: opaque red gives ffff0000 and then
				// #ff0000.
				String colour = "#" + Integer.toHexString( getDrive().getOptions().getColor("colorRalviRiaBorder").getRGB() ).substring(2);
				xt.replace( "//*[@id='" + "border-color" + "']", colour );
				xsl = xt.transform();
			} catch ( Exception e ) {
				getDrive().showMessage( JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(), "Unable to read xsl file for shelf labels job.", "Print Error", e, false );
				return;
			}
			
			
			RalviRiaXmlBuilder build = new RalviRiaXmlBuilder( job, ((RalviRiaItemTableModel)itemsTable.getModel()).getSorter() );
			xml = build.toXml();
			
			// A null result from toXml is reported as a message and nothing is printed.
			if( xml == null ) {
				getDrive().showMessage( JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(), "Unable to generate xml for shelf labels job.", "Print Error", false );
				return;
			}
			ReportPrinter p = new ReportPrinter( getDrive(), getMainWindow(), xml, xsl, "Shelf Labels" );
			p.setPreview( true );
			// preview chooses between a preview window and direct printing; PrintActionListener
			// calls this method with false.
			if( preview ) {
				try {
					p.showPreview( title, false );
				} catch (Exception e) {
					getDrive().showMessage( JOptionPane.INFORMATION_MESSAGE, this, getClass().getName(), "Unable to show print preview window", "Print Preview Error", e, false );
				}
			} else {
				p.print( false );
			}
		}
	}

    /**
     * Called by both header listeners; the table's model must be an ItemTableModelBase, or the
     * cast throws ClassCastException. The click's x position gives the view column, which is
     * converted to a model index. The current selected row is passed as well, and is -1 when
     * nothing is selected. A negative result from sortAndFindRow leaves the selection unchanged.
     */
    public static void selectRowFromClick( JTable table, MouseEvent event ) {
        // on a left click, select the row the model gives for the clicked column and the selected row
        if ((event.getID() == MouseEvent.MOUSE_CLICKED) & (event.getButton() == MouseEvent.BUTTON1)) {
            int row = table.getSelectedRow();
            ItemTableModelBase mod = (ItemTableModelBase)table.getModel();
            int i = mod.sortAndFindRow(table.convertColumnIndexToModel(table.getColumnModel().getColumnIndexAtX(event.getX())), row );
            if( i >= 0 ) table.setRowSelectionInterval( i, i );
        }
    }
	
//---------------------------------------------------------------------
//	Inherited Member Functions
//---------------------------------------------------------------------	

	@Override
	public final void applySettings( ProductGroup grp ) {}
	/**
	 * Like applySettings, these callbacks have empty bodies, so layout, theme, count, activation,
	 * permission, show and visibility events change nothing in this tab.
	 */
	public final void applyLayout( StateEvent options ) {}
	public final void applyTheme( StateEvent options ) {}	
	public final void onCountChanged( int count ) {}
	@Override
	public final void setActive( boolean active ) {}
    public final void onPermissions(UserRecord user) {}
	public final void onShow() {}
	public final void onVisibilityChanged( boolean isVisible ) {}
	
}
