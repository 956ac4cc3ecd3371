package backorder;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

/**
 * Defines all 37 back order columns; the list position, the index argument and the model's switch
 * cases must all agree.
 */
public final class BackOrderColumns extends ItemList {
  public BackOrderColumns(){
    // Text gets a 3 pixel left inset and numbers a 3 pixel right inset.
    final BackOrderCellRenderer rendererTextLeft   = new BackOrderCellRenderer(null, SwingConstants.LEFT, BorderFactory.createEmptyBorder(0, 3, 0, 0));
    final BackOrderCellRenderer rendererTextCenter = new BackOrderCellRenderer(null, SwingConstants.CENTER);
    final BackOrderCellRenderer rendererNumber     = new BackOrderCellRenderer(null, SwingConstants.RIGHT, BorderFactory.createEmptyBorder(0, 0, 0, 3));
    // Arguments are index, title, editable, button column, display index, sort field, class,
    // default, renderer, min, max and preferred width, width key, visible and visibility key.
    getItems().add( 0, new ColumnDefinition( 0, "Stock"                 , false, true,  -1,  -1, Integer.class, null, rendererNumber    , 70, 120,  90, "backOrdersColumnStockSequence"               , false, "backOrdersShowStockSequence"));
    getItems().add( 1, new ColumnDefinition( 1, "ExpressPick"           , false, true,  -1,  -1, String.class , null, rendererTextCenter, 80, 110,  90, "backOrdersColumnExpressPick"                , true , "backOrdersShowExpressPick")); // Stock Express Pick.
    getItems().add( 2, new ColumnDefinition( 2, "Our Order Ref"         , false, true,  -1,  -1, String.class , null, rendererTextLeft  , 80, 110, 100, "backOrdersColumnOurOrderRef"                 , true , "backOrdersShowOurOrderRef")); // The Sales Order Reference.
    // A null visibility key leaves the column visibility without a setting to change it.
    getItems().add( 3, new ColumnDefinition( 3, "Your Order Ref"        , false, true,  -1,  -1, String.class , null, rendererTextLeft  , 80, 110, 100, "backOrdersColumnCustomerOrderRef"            , true , null)); // The Customer's Order Reference.
    getItems().add( 4, new ColumnDefinition( 4, "Reason"                , false, true,  -1,  -1, String.class , null, rendererTextLeft  , 80, 110, 100, "backOrdersColumnReason"                      , true , "backOrdersShowReason")); // The Reason That This Item Is On Back Order.
    getItems().add( 5, new ColumnDefinition( 5, "Code"                  , false, true,  -1,  -1, Integer.class, null, rendererNumber    , 50,  80,  60, "backOrdersColumnProductID"                   , true , null)); // The ID Of This Item's Product.
    getItems().add( 6, new ColumnDefinition( 6, "Status"                , false, true,  -1,  -1, String.class , null, rendererTextCenter, 70, 120, 100, "backOrdersColumnProductStatus"               , false, "backOrdersShowProductStatus")); // The Status Of This Item's Product.
    getItems().add( 7, new ColumnDefinition( 7, "Supplier"              , false, true,  -1,  -1, String.class , null, rendererTextLeft  ,100,2000, 120, "backOrdersColumnProductSupplier"              , false, "backOrdersShowProductSupplier")); // The Supplier Of This Item's Product.
    getItems().add( 8, new ColumnDefinition( 8, "Range"                 , false, true,  -1,  -1, String.class , null, rendererTextLeft  ,100,2000, 120, "backOrdersColumnProductRange"                 , false, "backOrdersShowProductRange")); // The Range To Which This Item's Product Belongs.
    getItems().add( 9, new ColumnDefinition( 9, "Description"           , false, true,  -1,  -1, String.class , null, rendererTextLeft  ,100,2000, 120, "backOrdersColumnProductDescription"           , true , "backOrdersShowProductDescription")); // The Description Of This Item's Product.
    getItems().add(10, new ColumnDefinition(10, "Short Desc"            , false, true,  -1,  -1, String.class , null, rendererTextLeft  ,100,2000, 100, "backOrdersColumnProductShortDescription"      , false, "backOrdersShowProductShortDescription")); // The Short Description of This Product.
    getItems().add(11, new ColumnDefinition(11, "Transfer Order"        , false, true,  -1,  -1, String.class , null, rendererTextCenter, 80, 120,  80, "backOrdersColumnTransferOrder"                , true , "backOrdersShowTransferOrder")); // This Item Is From A Transfer Order.
    // Quantity and ordered quantity together set the row colour in the model's getCellBackground.
    getItems().add(12, new ColumnDefinition(12, "Quantity"              , false, true,  -1,  -1, Integer.class, null, rendererNumber    , 70, 120, 100, "backOrdersColumnQuantity"                    , true , null)); // The Quantity of This Item's Product.
    getItems().add(13, new ColumnDefinition(13, "Ordered Quantity"      , false, true,  -1,  -1, Integer.class, null, rendererNumber    , 70, 120, 100, "backOrdersColumnOrderedQuantity"             , true , "backOrdersShowOrderedQuantity")); // The Quantity of This Item's Product That Has Been Ordered.
    getItems().add(14, new ColumnDefinition(14, "Discounted Quantity"   , false, true,  -1,  -1, Integer.class, null, rendererNumber    , 70, 120, 100, "backOrdersColumnDiscountedQuantity"          , true , null)); // The Discounted Quantity of This Item's Product.
    getItems().add(15, new ColumnDefinition(15, "Case"                  , false, true,  -1,  -1, Integer.class, null, rendererNumber    , 70, 120, 100, "backOrdersColumnCaseFactor"                  , true , "backOrdersShowCaseFactor")); // The Quantity of This Item's Product Per Case.
    // Double columns receive text from the model's formatNumber, so the class given here only
    // selects the renderer type.
    getItems().add(16, new ColumnDefinition(16, "VAT (%)"               , false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnTaxRate"                     , false, "backOrdersShowTaxRate")); // The VAT Rate of This Item's Product.
    getItems().add(17, new ColumnDefinition(17, "SRP (\u00A3)"          , false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnUnitSRP"                     , false, "backOrdersShowUnitSRP")); // The SRP of This Item's Product.
    getItems().add(18, new ColumnDefinition(18, "Unit Weight (Kg)"      , false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnUnitWeight"                  , false, "backOrdersShowUnitWeight")); // The Unit Weight of This Item's Product.
    getItems().add(19, new ColumnDefinition(19, "Unit Volume (cm\u00B3)", false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnUnitVolume"                  , false, "backOrdersShowUnitVolume")); // The Unit Volume of This Item's Product.
    getItems().add(20, new ColumnDefinition(20, "Unit Trade (\u00A3)"   , false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnUnitTrade"                   , false, "backOrdersShowUnitTrade")); // The Unit Trade Price of This Item's Product.
    getItems().add(21, new ColumnDefinition(21, "Unit Band Price (\u00A3)", false, true,  -1, -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnUnitBand"                    , false, "backOrdersShowUnitBand")); // The Unit Band Price of This Item's Product.
    getItems().add(22, new ColumnDefinition(22, "Unit Cost (\u00A3)"    , false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnUnitCost"                    , false, "backOrdersShowUnitCost")); // The Unit Cost Price of This Item's Product.
    getItems().add(23, new ColumnDefinition(23, "Unit Settlement (\u00A3)",false, true,  -1, -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnUnitSettlement"              , false, "backOrdersShowUnitSettlement")); // The Unit Settlement Price of This Item's Product.
    getItems().add(24, new ColumnDefinition(24, "Unit Nett Price (\u00A3)", false,true,  -1, -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnUnitNettPrice"               , true , "backOrdersShowUnitNettPrice")); // The Unit Nett Price of This Item's Product.
    getItems().add(25, new ColumnDefinition(25, "Unit Tax Value (\u00A3)", false, true, -1, -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnUnitTaxValue"                , false, "backOrdersShowUnitTaxValue")); // The Unit VAT Amount of This Item's Product.
    getItems().add(26, new ColumnDefinition(26, "Line Saving (\u00A3)"  , false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnLineSaving"                  , true , "backOrdersShowLineSaving")); // The Total Saving From This Item's Line.
    getItems().add(27, new ColumnDefinition(27, "Line ex Sett (\u00A3)" , false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnLineExSett"                  , false, "backOrdersShowLineExSett")); // The Line Total Excluding Settlement.
    getItems().add(28, new ColumnDefinition(28, "Line Total (\u00A3)"   , false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnLineTotal"                   , true , "backOrdersShowLineTotal")); // The Line Total of This Item's Product.
    getItems().add(29, new ColumnDefinition(29, "Price (\u00A3)"        , false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnShowPrice"                   , false, "backOrdersShowPrice")); // The Price of This Item's Product.
    getItems().add(30, new ColumnDefinition(30, "Mark UP (%)"           , false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnMarkUp"                      , false, "backOrdersShowMarkUp")); // The Mark Up of This Item's Product.
    getItems().add(31, new ColumnDefinition(31, "Margin (\u00A3)"       , false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnMargin"                      , false, "backOrdersShowMargin")); // The Margin Of This Item's Product.
    getItems().add(32, new ColumnDefinition(32, "POR (%)"               , false, true,  -1,  -1, Double.class , null, rendererNumber    , 70, 120, 100, "backOrdersColumnPOR"                         , false, "backOrdersShowPOR")); // The POR Percentage of This Item's Product.
    getItems().add(33, new ColumnDefinition(33, "Barcode"               , false, true,  -1,  -1, String.class , null, rendererTextLeft  ,100,1000, 100, "backOrdersColumnBarcode"                     , false, "backOrdersShowBarcode")); // The Barcode of This Item's Product
    // Time and date columns are strings but use the right-aligned number renderer.
    getItems().add(34, new ColumnDefinition(34, "Back Order Time"       , false, true,  -1,  -1, String.class , null, rendererNumber    , 90, 130, 110, "backOrdersColumnBackOrderTime"               , true , null)); // The Hold Time of This Back Order Item.
    getItems().add(35, new ColumnDefinition(35, "Available"             , false, true,  -1,  -1, String.class , null, rendererNumber    , 90, 130, 110, "backOrdersColumnAvailable"                   , true , null)); // The Date That This Product Is Available, If Known.
    // Only the buttons column is editable, which lets clicks reach its buttons through the cell
    // editor.
    getItems().add(36, new ColumnDefinition(36, ""                      , true , false, -1,  -1, ProductButtons.class, null, rendererTextCenter, 50,1000,  50, "backOrdersColumnButtons"              , true , null)); // The Buttons For This Item.
  }
}
