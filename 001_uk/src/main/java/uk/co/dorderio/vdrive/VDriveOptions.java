/*
 * Application settings built on SettingsBase. The constructor writes every default first, then
 * loads options.xml from the user directory and then from the shared directory, and finally
 * rewrites old field names inside the productExportFields list. getString replaces the stored
 * value for the two order path keys and for the export field list, depending on hasEasiInstalled
 * and productOldExportFormat; every other key comes from the base class. applyDefaults seeds each
 * key with a scope number, including one visibility key per back order column that has one.
 * putDefaults adds per-window colour keys under a prefix. clear is overridden to do nothing, so
 * stored values are emptied only through super.clear() in applyDefaults.
 */
package uk.co.dorderio.vdrive;

import java.awt.Color;
import java.io.File;

import InstallPaths.SettingsBase;
import backorder.BackOrderTableModel;
import backorder.ColumnDefinition;
import core.DriveHost;

public final class VDriveOptions extends SettingsBase {
    public VDriveOptions(VDrive host) {
        super(host);
        // Defaults must be in place before the loads so that values read from either file can sit
        // on top of them.
        applyDefaults(); // set any required defaults
        this.load(userDir, "options.xml");
        this.load(sharedDir, "options.xml");

        // Handle renamed export fields
        // old code field => Product Code
        if(this.getString("productExportFields").contains("Vital Code")) {
            // replaceAll takes a regular expression, but these literals hold no special
            // characters, so every occurrence is replaced as plain text.
            this.setString("productExportFields",
                    this.getString("productExportFields").replaceAll("Vital Code", "Product Code"));
        }
        // Net Price => Nett Price
        if(this.getString("productExportFields").contains("Net Price")) {
            this.setString("productExportFields",
                    this.getString("productExportFields").replaceAll("Net Price", "Nett Price"));
        }

        // set the product export fields to the correct band data names: Band 1 is the first band
        // and so on, and the other fields stay
        if(((VDrive) getHost()).getBandData().getFirstBandName().equals("4th")) {
            if(this.getString("productExportFields")
                    .contains("Band"))
                for (int i = 0; i < ((VDrive) getHost()).getBandData().getBandNames().size(); i++)
                    this.setString("productExportFields",
                            this.getString("productExportFields").replace("Band " + (i + 1), ((VDrive) getHost()).getBandData().getBandName(i)));
        }
    }

    @Override
    public final String getString(String name) {
        // Both order path keys return the fixed Windows directory when hasEasiInstalled is true
        // and that directory exists; otherwise the stored path is used.
        if (name.equals("orderLoadPath") || name.equals("orderSavePath")) {
            if(hasEasiInstalled() && new File("C:\\Easitill Acme Orders\\").exists())
                return "C:\\Easitill Acme Orders\\";
        } else if(name.equals("productExportFields") && getBoolean("productOldExportFormat")) {
            if(((VDrive) getHost()).getBandData().getFirstBandName().equals("4th"))
                return "Supplier,Description,Picture File,Text File,Product Code,VAT," +
                        "Supplier Code,Status,Blank,RRP,4th,3rd,2nd,1st," +
                        "Blank,Mark Up,Case Factor,Volume,Weight,Single Barcode,Blank,Case Barcode,Classification";
            else
                return "Supplier,Description,Picture File,Text File,Product Code,VAT," +
                        "Supplier Code,Status,Blank,RRP,Band 1,Band 2,Band 3,Band 4," +
                        "Band 5,Mark Up,Case Factor,Volume,Weight,Single Barcode,Blank,Case Barcode,Classification";
        }

        return super.getString(name);
    }

    /**
     * Left empty so that clear() called on this object keeps all loaded values; applyDefaults
     * calls super.clear() directly to reset.
     */
    @Override
    public final void clear() {}

    public final void applyDefaults() {
        // Empties the stored values before seeding, so anything loaded earlier is dropped.
        super.clear();

        // The third argument is the scope handed to SettingsBase.put; each key here gets either 0
        // or 1.
        put("orderChangesBetweenTempSave", 5, 0);
        put("orderMaxOpen", 5, 0);
        put("orderUploadAcceptPleaseUse", true, 0);
        put("orderUploadHoldOOS", false, 0);
        put("orderUploadHoldOOSOffers", true, 0);
        put("orderUploadTimeout", 30, 0);
        put("orderBeep", true, 0);
        put("orderNeverMerge", false, 0);
        put("orderCheckStockAsKeyed", true, 1);
        put("randomEnabled", true, 0);
        put("randomLogout", false, 0);
        put("randomPause", 15, 0);
        put("randomStartDelay", 5, 0);
        put("showWelcomeScreen", true, 1);
        put("autoLogin", true, 0);
        put("autoLoginUsername", "admin", 0);
        put("autoLoginPassword", "", 0);
        put("useSystemPathForBarcodesDB", false, 0);


        put("videoEndAction", "Play Next", 1);

        // The default export list is the band names joined with commas; the constructor then
        // applies its renames to whatever list was loaded.
        put("productExportFields", VDrive.join(((VDrive) getHost()).getBandData().getBandNames(), ","),1);

        // The load, save and EPOS order paths share the same default folder under the user's home
        // directory.
        put("orderLoadPath", System.getProperty("user.home") + VDrive.separator +
                "Acme Trade Desk" + VDrive.separator + VDrive.vdriveDirName + VDrive.separator + "orders",
                1);
        put("orderSavePath", System.getProperty("user.home") + VDrive.separator +
                "Acme Trade Desk" + VDrive.separator + VDrive.vdriveDirName + VDrive.separator + "orders",
                1);
        put("orderExportFields", "Code,Quantity", 1);
        put("orderEPOSPath", System.getProperty("user.home") + VDrive.separator +
                "Acme Trade Desk" + VDrive.separator + VDrive.vdriveDirName + VDrive.separator + "orders",
                1);

        put("orderWarnWhenCodeAlreadyExists", true, 0);


        // The installed-software check decides four defaults at once: old export format, an export
        // path of "C:\\", and opening and uploading EPOS files.
        if(VDriveOptions.hasEasiInstalled()) {
            put("productOldExportFormat", true, 1);
            put("productExportPath", "C:\\", 1);
            put("openEPOSFiles", true, 0);
            put("uploadEPOSFiles", true, 0);
        } else {
            put("productOldExportFormat", false, 1);
            put("productExportPath", System.getProperty("user.home") + VDrive.separator +
                    "Acme Trade Desk", 1);
            put("openEPOSFiles", false, 0);
            put("uploadEPOSFiles", false, 0);
        }

        // make all the product show options
        put("confirmationShowProductTrade", false, 1);
        put("confirmationShowProductBand", false, 1);
        put("confirmationShowProductBarcode", false, 1);
        put("confirmationShowProductCaseFactor", true, 1);
        put("confirmationShowProductCost", false, 1);
        put("confirmationShowProductCuts", true, 1);
        put("confirmationShowProductMarkUp", false, 1);
        put("confirmationShowProductMargin", false, 1);
        put("confirmationShowProductNettPrice", true, 1);
        put("confirmationShowProductNotes", false, 1);
        put("confirmationShowProductOfferSaving", false, 1);
        put("confirmationShowProductPOR", false, 1);
        put("confirmationShowProductPrice", false, 1);
        put("confirmationShowProductRange", false, 1);
        put("confirmationShowProductSettlement", false, 1);
        put("confirmationShowProductDescription", true, 1);
        put("confirmationShowProductShortDescription", false, 1);
        put("confirmationShowProductReason", true, 1);
        put("confirmationShowProductRequested", true, 1);
        put("confirmationShowProductRRP", false, 1);
        put("confirmationShowProductStockSequence", false, 1);
        put("confirmationShowProductExpressPick", true, 1);
        put("confirmationShowProductSupplier", true, 1);
        put("confirmationShowProductTotal", false, 1);
        put("confirmationShowProductTotalExSett", false, 1);
        put("confirmationShowProductVATRate", false, 1);
        put("confirmationShowProductVATValue", false, 1);
        put("confirmationShowProductVolume", false, 1);
        put("confirmationShowProductWeight", true, 1);
        put("confirmationPrintOOSItems", true, 1);

        put("offerShowProductTrade", false, 1);
        put("offerShowProductBand", false, 1);
        put("offerShowProductBarcode", false, 1);
        put("offerShowProductCaseFactor", true, 1);
        put("offerShowProductCost", false, 1);
        put("offerShowProductMarkUp", false, 1);
        put("offerShowProductMargin", false, 1);
        put("offerShowProductNettPrice", true, 1);
        put("offerShowProductOfferSaving", true, 1);
        put("offerShowProductPOR", true, 1);
        put("offerShowProductRange", false, 1);
        put("offerShowProductDescription", true, 1);
        put("offerShowProductSettlement", false, 1);
        put("offerShowProductShortDescription", false, 1);
        put("offerShowProductRRP", false, 1);
        put("offerShowProductPrice", false, 1);
        put("offerShowProductStockSequence", false, 1);
        put("offerShowProductExpressPick", true, 1);
        put("offerShowProductSupplier", true, 1);
        put("offerShowProductTotal", false, 1);
        put("offerShowProductTotalExSett", false, 1);
        put("offerShowProductVATRate", false, 1);
        put("offerShowProductVATValue", false, 1);
        put("offerShowProductVolume", false, 1);
        put("offerShowProductWeight", true, 1);

        put("orderShowProductTrade", false, 1);
        put("orderShowProductBand", false, 1);
        put("orderShowProductBarcode", false, 1);
        put("orderShowProductCaseFactor", true, 1);
        put("orderShowProductCost", false, 1);
        put("orderShowProductCuts", true, 1);
        put("orderShowProductMarkUp", false, 1);
        put("orderShowProductMargin", false, 1);
        put("orderShowProductNettPrice", true, 1);
        put("orderShowProductNotes", false, 1);
        put("orderShowProductOfferSaving", false, 1);
        put("orderShowProductPOR", false, 1);
        put("orderShowProductRange", false, 1);
        put("orderShowProductDescription", true, 1);
        put("orderShowProductSettlement", false, 1);
        put("orderShowProductShortDescription", false, 1);
        put("orderShowProductReason", true, 1);
        put("orderShowProductRequested", true, 1);
        put("orderShowProductRRP", false, 1);
        put("orderShowProductPrice", false, 1);
        put("orderShowProductStockSequence", false, 1);
        put("orderShowProductExpressPick", true, 1);
        put("orderShowProductSupplier", true, 1);
        put("orderShowProductTotal", false, 1);
        put("orderShowProductTotalExSett", false, 1);
        put("orderShowProductVATRate", false, 1);
        put("orderShowProductVATValue", false, 1);
        put("orderShowProductVolume", false, 1);
        put("orderShowProductWeight", true, 1);

        put("orderPromptToSaveBeforeUpload", true, 1);
        put("orderSaveTemp", true, 0);
        put("orderSelectFirstLine", false, 1);
        put("orderHidePrices", false, 0);
        put("orderWarnWhenCodeAlreadyExists", true, 0);
        put("orderLoadPreviousOrders", true, 0);
        put("orderPrintColor", true, 1);
        put("orderSortLine", false, 1);
        put("orderSortLineFields", "Supplier", 1);
        put("orderSortBeforeUpload", false, 1);
        put("orderSortBeforeUploadFields", "Line", 1);
        put("orderSortAfterUpload", false, 1);
        put("orderSortAfterUploadFields", "Line", 1);

        // Stored as a double, so the value keeps its decimal type when read back.
        put("productAlterRRP", 0D, 0);
        put("productHideRRP", false, 0);
        put("productUseOfferCalc", true, 1);
        put("productUseSettlementCalc", true, 1);
        put("productShowClassificationTree", true, 1);
        put("productSearchDescription", true, 1);
        put("productSearchIndex", true, 1);
        put("productSearchRange", true, 1);
        put("productSearchSupplier", true, 1);
        put("productSearchSupplierCode", false, 1);
        put("productSearchBarcode", false, 1);
        put("productShowPricingTabbyDefault", false, 1);
        put("productShowSupplierCode", true, 1);
        put("productShowCaseFactor", true, 1);
        put("productShowStatus", true, 1);
        put("productShowSupplyRef", false, 1);

        // These export options are stored as int values, starting at 0.
        put("exportFieldSep", 0, 1);
        put("exportLineSep", 0, 1);
        put("exportWriteHeadings", false, 1);
        put("exportSubset", 0, 1);
        put("exportEncapsulateStrings", 0, 1);
        put("exportAdvanced", false, 1);

        put("emptyBarcodeScanner", true, 1);

        put("logLevel", "Error", 1);

        // add all the back order tab options
        for (ColumnDefinition c : (java.util.List<ColumnDefinition>) BackOrderTableModel.COLUMNS.getItems())
			if(c.getVisibilityKey() != null)
				put(c.getVisibilityKey(), c.isVisible(), 1);
    }

    @Override
    public final void putDefaults(String windowid, String prefix, int scope) {
        // Base defaults are written first, then each colour key is stored as prefix plus name at
        // the given scope; a prefix p gives keys such as p + "colorTitleText".
        super.putDefaults(windowid, prefix, scope);
        put(prefix + "colorTitleText", new Color(255, 255, 255), scope);
        put(prefix + "colorTitleBackground", new Color(0, 84, 227), scope);
        put(prefix + "colorOrderLineCut", new Color(250, 170, 170), scope);
        put(prefix + "colorOrderLineSub", new Color(185, 215, 225), scope);
        put(prefix + "colorOfferUsed", new Color(150, 255, 150), scope);
        put(prefix + "colorOfferNotUsed", new Color(185, 215, 225), scope);
        put(prefix + "colorOfferUpcoming", new Color(185, 0, 225), scope);
        put(prefix + "colorCommodity", new Color(255, 155, 0), scope);
        put(prefix + "colorThirdParty", new Color(255, 155, 0), scope);
        put(prefix + "colorExpressPick", new Color(104, 204, 255), scope);
        put(prefix + "colorUnderMinOrderValue", new Color(255, 153, 153), scope);
        put(prefix + "colorOverMinOrderValue", new Color(204, 255, 153), scope);
        put(prefix + "colorBarcodeUserSelected", new Color(150, 255, 150), scope);
        put(prefix + "colorBarcodeMultipleResults", new Color(255, 155, 0), scope);
        put(prefix + "colorBarcodeNotFound", new Color(250, 170, 170), scope);
        put(prefix + "colorRalviRiaItemEdited", new Color(185, 215, 225), scope);
        put(prefix + "colorRalviRiaBorder", new Color(255, 255, 255), scope);
    }

    private static boolean hasEasiInstalled() {
        // Checks os.name first, and && short-circuits, so on other systems no file is probed.
        // Otherwise it returns true when any of the eight fixed emsetup.db paths exists. getString
        // calls this on every read of an order path key, so each such read touches the file
        // system.
        return System.getProperty("os.name").startsWith("Windows") &&
                (new File("C:\\easi3000\\emsetup.db").exists() ||
                new File("C:\\easi4000\\emsetup.db").exists() ||
                new File("C:\\eser3000\\emsetup.db").exists() ||
                new File("C:\\eser4000\\emsetup.db").exists() ||
                new File("C:\\easi5000\\emsetup.db").exists() ||
                new File("C:\\eser5000\\emsetup.db").exists() ||
                new File("C:\\easi6000\\emsetup.db").exists() ||
                new File("C:\\eser6000\\emsetup.db").exists());
    }

    @Override
    public final DriveHost getHost() {
        // Only delegates to the base class; callers in this class cast the returned DriveHost to
        // VDrive to reach its band data.
        return super.getHost();
    }
}
