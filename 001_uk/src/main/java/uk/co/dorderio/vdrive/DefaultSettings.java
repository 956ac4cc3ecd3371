/*
 * Supplies the application's default setting values: divider positions for the products, offers
 * and videos tabs, column widths for the offers and orders tables, an empty "ordersOpen" entry, a
 * barcode entry window size, and one width per back-order table column. applyDefaults adds the
 * base store's defaults first and then registers each key here through addDefault, passing 1 as
 * the third argument for every entry. getContext narrows the inherited context to VDrive.
 * VideoPanel reads the "videosDividerMain" entry with getInt and writes it back with putInt when
 * the application closes.
 */
package uk.co.dorderio.vdrive;

import java.util.ArrayList;

import core.AppContext;
import core.SettingStore;
import backorder.BackOrderTableModel;
import backorder.ColumnDefinition;

/**
 * Class maintaining the default application settings, defined by overriding
 * {@link #applyDefaults()}.
 *
 * @see SettingStore
 */
@SuppressWarnings("serial")
public final class DefaultSettings extends SettingStore
{
	/**
	 * Instantiates a new object to store the default application settings.
	 *
	 * @param context the context
	 */
	public DefaultSettings(final AppContext context)
	{
		super(context);
	}

	/**
	 * Defines the default values for this settings store.
	 */
	@Override
	public final void applyDefaults()
	{
		// The base store's own defaults are registered before this class's entries, so this
		// override adds to the inherited set rather than skipping it.
		super.applyDefaults();

		// products tab
		this.addDefault("productDividerMain", -1, 1);
		// Each divider default is -1, not a measured position. VideoPanel passes the stored
		// divider value to applyDividerLocation and setDividerLocation.
		this.addDefault("productDividerProductSelection", -1, 1);
		this.addDefault("productDividerProduct", -1, 1);

		// offers tab
		this.addDefault("offersDividerOffers", -1, 1);
		this.addDefault("offersDividerSupplierOffers", -1, 1);
		this.addDefault("offersDividerOffer", -1, 1);
		this.addDefault("offersColumnLine", 36, 1);
		this.addDefault("offersColumnStock", 36, 1);
		this.addDefault("offersColumnExpressPick", 36, 1);
		this.addDefault("offersColumnCode", 70, 1);
		this.addDefault("offersColumnQuantity", 60, 1);
		// The offers table gives Requested, Cut, Notes and Reason a width of 0. The orders table
		// gives Requested 65, Cut 56 and Reason 100, and gives only Notes 0.
		this.addDefault("offersColumnRequested", 0, 1);
		this.addDefault("offersColumnCut", 0, 1);
		this.addDefault("offersColumnStatus", 55, 1);
		this.addDefault("offersColumnSupplier", 80, 1);
		this.addDefault("offersColumnRange", 80, 1);
		this.addDefault("offersColumnDescription", 100, 1);
		this.addDefault("offersColumnShortDescription", 80, 1);
		this.addDefault("offersColumnCase", 40, 1);
		this.addDefault("offersColumnWeight", 73, 1);
		this.addDefault("offersColumnVolume", 79, 1);
		this.addDefault("offersColumnTrade", 77, 1);
		this.addDefault("offersColumnBand", 77, 1);
		this.addDefault("offersColumnOfferSaving", 77, 1);
		this.addDefault("offersColumnCost", 77, 1);
		this.addDefault("offersColumnSettlement", 77, 1);
		this.addDefault("offersColumnNettPrice", 77, 1);
		this.addDefault("offersColumnTotalExSett", 77, 1);
		this.addDefault("offersColumnTotal", 77, 1);
		this.addDefault("offersColumnVATRate", 50, 1);
		this.addDefault("offersColumnVATValue", 77, 1);
		this.addDefault("offersColumnRRP", 77, 1);
		this.addDefault("offersColumnPrice", 77, 1);
		this.addDefault("offersColumnMarkUp", 50, 1);
		this.addDefault("offersColumnMargin", 50, 1);
		this.addDefault("offersColumnPOR", 50, 1);
		this.addDefault("offersColumnNotes", 0, 1);
		this.addDefault("offersColumnReason", 0, 1);
		this.addDefault("offersColumnBarcode", 85, 1);
		this.addDefault("offersColumnButtons", 90, 1);

		// orders tab
		this.addDefault("ordersColumnLine", 36, 1);
		// The orders column keys mirror the offers keys one for one, with the "orders" prefix
		// instead of "offers". Most of the widths match between the two tables.
		this.addDefault("ordersColumnStock", 36, 1);
		this.addDefault("ordersColumnExpressPick", 36, 1);
		this.addDefault("ordersColumnCode", 70, 1);
		this.addDefault("ordersColumnQuantity", 60, 1);
		this.addDefault("ordersColumnRequested", 65, 1);
		this.addDefault("ordersColumnCut", 56, 1);
		this.addDefault("ordersColumnStatus", 55, 1);
		this.addDefault("ordersColumnSupplier", 80, 1);
		this.addDefault("ordersColumnRange", 80, 1);
		this.addDefault("ordersColumnDescription", 100, 1);
		this.addDefault("ordersColumnShortDescription", 80, 1);
		this.addDefault("ordersColumnCase", 40, 1);
		this.addDefault("ordersColumnWeight", 73, 1);
		this.addDefault("ordersColumnVolume", 79, 1);
		this.addDefault("ordersColumnTrade", 77, 1);
		this.addDefault("ordersColumnBand", 77, 1);
		this.addDefault("ordersColumnOfferSaving", 77, 1);
		this.addDefault("ordersColumnCost", 77, 1);
		this.addDefault("ordersColumnSettlement", 77, 1);
		this.addDefault("ordersColumnNettPrice", 77, 1);
		this.addDefault("ordersColumnTotalExSett", 77, 1);
		this.addDefault("ordersColumnTotal", 77, 1);
		this.addDefault("ordersColumnVATRate", 50, 1);
		this.addDefault("ordersColumnVATValue", 77, 1);
		this.addDefault("ordersColumnRRP", 77, 1);
		this.addDefault("ordersColumnPrice", 77, 1);
		this.addDefault("ordersColumnMarkUp", 50, 1);
		this.addDefault("ordersColumnMargin", 50, 1);
		this.addDefault("ordersColumnPOR", 50, 1);
		this.addDefault("ordersColumnNotes", 0, 1);
		this.addDefault("ordersColumnReason", 100, 1);
		this.addDefault("ordersColumnBarcode", 85, 1);
		this.addDefault("ordersColumnButtons", 90, 1);

		// videos tab
		this.addDefault("videosDividerMain", -1, 1);

		// other
		this.addDefault("ordersOpen", "", 1);
		// The barcode entry window defaults to 800 wide by 570 high. These two values are stored
		// as separate integer keys.
		this.addDefault("barcodeEntryWindowWidth", 800, 1);
		this.addDefault("barcodeEntryWindowHeight", 570, 1);

		// default column widths from the model column definitions
		for (final ColumnDefinition column : (ArrayList<ColumnDefinition>)BackOrderTableModel.COLUMNS.getItems())
		{
			// Adds one entry per definition in BackOrderTableModel.COLUMNS, using each
			// definition's own property key and preferred width. The loop casts getItems() to an
			// ArrayList of ColumnDefinition, so any other item type fails here with a
			// ClassCastException.
			this.addDefault(column.getPropertyKey(), column.getPreferredWidth(), 1);
		}
	}

	/**
	 * Gets the parent object instance.
	 *
	 * @return the parent object
	 */
	@Override
	public final AppContext getContext()
	{
		// The cast means a context that is not a VDrive throws a ClassCastException at this point,
		// not in the callers.
		return (VDrive)super.getContext();
	}
}
