/*
 * Supplies the back-order table's rows and cells from a BackOrderItems list, with column metadata
 * read from the shared static COLUMNS. setBackOrderItems stores the list, and prepareItems then
 * resolves each item's product from the VDrive catalogue, attaches a ProductButtons component and
 * drops items still lacking a product. Only after that is the table told to refresh. getValueAt
 * maps each column index to an item or product field, formatting money and rates to two places
 * using the owner tab's product group. Sorting reorders the list in place and reports where the
 * selected item moved.
 */
package backorder;

import comparators.BackOrderComparator;

import core.AppContext;

import datamodel.BackOrderItem;
import datamodel.BackOrderItems;

import tables.TableOwner;
import tables.ItemTableModelBase;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import uk.co.dorderio.vdrive.Product;
import uk.co.dorderio.vdrive.ProductGroup;
import uk.co.dorderio.vdrive.VDrive;

public class BackOrderTableModel extends ItemTableModelBase {
  private final BackOrderComparator rowComparator;
  private BackOrderItems backOrderItems;
  /**
   * Shared by every model and read statically by BackOrderCellEditor; the case numbers in
   * getValueAt must stay in step with its item order.
   */
  public static final BackOrderColumns COLUMNS = new BackOrderColumns();
  public BackOrderTableModel(final VDrive drive, final BackOrdersTab view){
    // The first row is built once from the column default values held by COLUMNS.
    super(drive, view, new Object[][]{COLUMNS.collectDefaultValues()}, null);
    rowComparator = new BackOrderComparator(view);
    backOrderItems = null;
  }
  @Override
  public Class getColumnClass(final int column){return COLUMNS.itemAt(column).getColumnClass();}
  @Override
  public boolean isCellEditable(final int row, final int column){return COLUMNS.itemAt(column).isEditable();}
  /**
   * Both read fields that ColumnDefinition sets to -1, so they return -1 for every column.
   */
  public static int getColumnSequence (final int column){return COLUMNS.itemAt(column).getSortOrder();}
  public static int getColumnViewIndex(final int column){return COLUMNS.itemAt(column).getViewIndex();}
  @Override
  public int getRowCount(){
    if(getItems() == null){return 0;}
    return getItems().size();
  }
  @Override
  public int getColumnCount(){return COLUMNS.count();}
  @Override
  public String getColumnName(final int column){return COLUMNS.itemAt(column).getTitle();}
  @Override
  public Object getValueAt(final int row, final int column){
    // Rows outside the list give null rather than an exception. The product group is fetched from
    // the owner tab on every call, so prices use whatever group the tab returns at that moment.
    if(row >= getItems().size() || row < 0){return null;}
    final BackOrderItem item = (BackOrderItem) getItems().get(row);
    final Product product  = item.getProduct();
    final ProductGroup group = ((BackOrdersTab) getOwner()).getProductGroup();
    switch(column){
      case 0:          {return product.getIndex();}
      case 1:          {if(product.isExpressPick()){return "Yes";}else{return "No";}}
      case 2:          {return item.getSourceOrder();}
      case 3:          {return item.getCustomerOrderRef();}
      case 4:          {return item.getBackOrderReason();}
      case 5:          {return item.getProductID();}
      case 6:          {return product.getStatus();}
      case 7:          {return product.getSupplier();}
      case 8:          {return product.getRange();}
      case 9:          {return product.getDescription();}
      case 10:         {return product.getShortDescription();}
      case 11:         {if(item.isTransferOrder()){return "Yes";}else{return "No";}}
      case 12:         {return item.getQuantity();}
      case 13:         {return item.getQuantityOrdered();}
      case 14:         {return item.getDiscountedQuantity();}
      case 15:         {return product.getCaseFactor();}
      case 16:         {return VDrive.formatNumber(product.getVatRate(), 2);}
      case 17:         {return VDrive.formatNumber(product.getRrp(), 2);}
      case 18:         {return VDrive.formatNumber(product.getWeight(), 2);}
      case 19:         {return VDrive.formatNumber(product.getVolume(), 2);}
      // The nett price is divided by the case factor, with Math.max guarding a zero factor: nett
      // 12 with factor 6 gives 2 before formatting, and with factor 0 it stays 12.
      case 20:         {return VDrive.formatNumber(product.getNettPrice(group) / Math.max(product.getCaseFactor(), 1), 2);}
      case 21:         {return VDrive.formatNumber(product.getNettPrice(group), 2);}
      case 22:         {return VDrive.formatNumber(product.getNettPriceLessShare(group, item.getSaving(), item.getQuantity()), 2);}
      case 23:         {return VDrive.formatNumber(product.getMarkupAdjusted    (group, item.getSaving(), item.getQuantity()),   2);}
      case 24:         {return VDrive.formatNumber(product.getMarginAdjusted    (group, item.getSaving(), item.getQuantity()),   2);}
      case 25:         {return VDrive.formatNumber(product.getVatAmount         (group, item.getSaving(), item.getQuantity()),   2);}
      case 26:         {return VDrive.formatNumber(item.getSaving(), 2);}
      case 27:         {return VDrive.formatNumber(product.getProfit      (group, item.getSaving(), item.getQuantity()), 2);}
      case 28:         {return VDrive.formatNumber(product.getProfitTotal(group, item.getSaving(), item.getQuantity()), 2);}
      case 29:         {return VDrive.formatNumber(product.getPrice(), 2);}
      case 30:         {return VDrive.formatNumber(product.getMarkUpFor(group.getReference(), group.getPriceFraction(), 1), 2);}
      case 31:         {return VDrive.formatNumber(product.getMarginFor(group.getReference(), group.getPriceFraction(), 1), 2);}
      case 32:         {return VDrive.formatNumber(product.getPorFor   (group.getReference(), group.getPriceFraction(), 1), 2);}
      case 33:         {return product.getSingleBarcode();}
      case 34:         {return AppContext.formatWithSeparator(item.getHoldTime(), "/");}
      // A null available date shows as No rather than as a blank cell.
      case 35:         {if(item.getAvailable() == null){return "No";}else{return AppContext.formatWithSeparator(item.getAvailable(), "/");}}
      // The cell value is the row's ProductButtons component itself, which the renderer and editor
      // display directly.
      case 36:         {return item.getBackOrderItemProductButtons();}
      default:         {return null;}
    }
  }
  @Override
  public void setValueAt(final Object value, final int row, final int column){
    // The value is ignored. Editing only re-runs prepareItems, dropping items whose product can no
    // longer be resolved, and then refreshes the whole table.
    prepareItems();
    fireTableDataChanged();
  }
  @Override
  public final Color getColumnForeground(final int column) {
    // Column 6 is Status, drawn in the highlighted text colour; every other column uses the normal
    // text colour.
    if (column == 6) {return ((VDrive) super.getContext()).getOptions().getColor("colorHighlightedText");}
    else {return ((VDrive) super.getContext()).getOptions().getColor("colorText");}
  }
  @Override
  public final Color getCellBackground(final int row, final int column, final boolean isSelected) {
    final BackOrderItem item = (BackOrderItem) getItems().get(row);
    // Quantity 10 with 10 ordered gives colorOfferUsed, 3 ordered gives colorOfferNotUsed, and
    // none ordered gives the text field background. A quantity of 0 with nothing ordered counts as
    // fully ordered, since 0 >= 0.
    if(item.getQuantityOrdered()   >= item.getQuantity()){return ((VDrive) super.getContext()).getOptions().getColor("colorOfferUsed");}
    else if(item.getQuantityOrdered() > 0   ){return ((VDrive) super.getContext()).getOptions().getColor("colorOfferNotUsed");}
    else {return ((VDrive) super.getContext()).getOptions().getColor("colorTextFieldBackground");}
  }
  @Override
  public final boolean canUndo(final int row) {
    return false;
  }
  @Override
  public final void removeRow(final int row){
    // remove(Object) takes out the first element equal to the row's item, and then the table
    // reloads.
    getItems().remove(getItems().get(row));
    fireTableDataChanged();
  }
  @Override
  public final int sortAndFindRow(final int column, final int row) {
    BackOrderItem item = null;
    // The selected item is captured before sorting so its new position can be found afterwards. A
    // failed lookup is logged at info level and leaves item null, which leads to -1.
    if(row >= 0){try{item = (BackOrderItem) getItems().get(row);}catch(Exception ex){
      final Logger log = Logger.getLogger(BackOrderTableModel.class.getName());
      log.info("Unable to find selection.", ex);
    }}
    rowComparator.setSortColumn(column);
    // Sorts the list returned by getItems in place; with no BackOrderItems set that is a fresh
    // empty list, so nothing changes.
    Collections.sort(this.getItems(), rowComparator);
    fireTableDataChanged();
    if(item != null){
      for(int index = 0; index <= getItems().size(); index++){
        // Matches by equals and returns the item's new row index.
        if(((BackOrderItem) getItems().get(index)).equals(item)){return index;}
      }
    }
    return -1;
  }
  @Override
  public final void undoCorrection(final int row){}
  private void prepareItems(){
    // First pass: fill in missing products and give each item without one a ProductButtons.
    // Existing buttons are reused, so repeated calls keep the same components.
    for(final BackOrderItem item: (List<BackOrderItem>) getItems()){
      if(item.getProduct() == null) {
        final int index = ((VDrive) super.getContext()).findProductRecord(item.getProductID(), false);
        // The product's record, -1 when the catalogue has none: the product then stays null.
        if(index >= 0)  {
          item.setProduct(((VDrive) super.getContext()).getRecord(index));
        } else {item.setProduct(null);}
      }
      if(item.getBackOrderItemProductButtons() == null){
        item.setBackOrderItemProductButtons(new ProductButtons((VDrive) super.getContext(), ((BackOrdersTab) super.getOwner()).getMainWindow(), (BackOrdersTab) super.getOwner(), item));
      }
    }
    // Drop items whose product could not be resolved.
    for(int row = 0; row < getItems().size(); row++){
      if(((BackOrderItem) getItems().get(row)).getProduct() == null){
        getItems().remove(row);
        // Stepping row back after a removal rechecks the index the next item has shifted into.
        // With [A, B] both unresolved, A goes at 0, row returns to 0 and B is checked there.
        row--;
      }
    }
  }
  public final List getItems(){
    // With no BackOrderItems set, each call builds a new empty list, so additions to it are lost.
    // Otherwise the live list is returned, and callers change the model's data directly.
    if(backOrderItems == null){return new ArrayList();}else{return backOrderItems.getBackOrderItems();}
}
  public final BackOrderItems getBackOrderItems(){return backOrderItems;}
  public final void setBackOrderItems(final BackOrderItems items){
    backOrderItems = items;
    // Products are resolved and buttons attached before the change event, so a refresh reads only
    // items that have a product.
    prepareItems();
    fireTableDataChanged();
  }
  @Override
  public final TableOwner          getOwner()  {return super.getOwner();}
  @Override
  public final AppContext             getContext() {return super.getContext();}
}
