/*
 * Holds one catalogue product's fields and derives its selling price and profit figures from them,
 * together with per-product adjustment arrays, user options, an offer manager and a selected
 * group, all held by the shared VDrive. getPrice picks an override price, a percentage or fixed
 * adjustment of the RRP, or the global RRP adjustment for this product code. isPriceMissing stops
 * price-dependent results when there is neither an override nor an RRP. Nett costs are band prices
 * from the BandPriceSet, less a markup fraction through the static subtractMarkup and markupAmount
 * helpers, and they feed the mark-up, margin and POR calculations. getAttribute maps display
 * column names onto all of these values.
 */
package uk.co.dorderio.vdrive;

import java.text.DecimalFormat;

/**
 * Product
 * 
 *
 */
public final class Product {

   /**
    * Shared host read on every price, status and attribute lookup; the product code indexes its
    * adjustment arrays.
    */
   private final VDrive drive;

   private String classification;
   private int productCode;
   private int index;
   private String singleBarcode;
   private String caseBarcode;
   private int caseFactor;
   private String description;
   private String shortDescription;
   private String pictureFile;
   private String textFile;
   private String videoFile;
   private String supplier;
   private String supplierCode;
   private String range;
   /**
    * A percentage, as used by getVatOf (value * vatRate / 100) and by the ex-VAT divisions (price
    * / (100 + vatRate) * 100); 0 makes getVatCode return "Z".
    */
   private double vatRate = 0;
   /**
    * Null stands for no RRP, which is set when the constructor receives NaN; isPriceMissing and
    * the RRP-based calculations test for it.
    */
   private Double rrp;
   private String status;
   private String reference;
   private double volume;
   private double weight;
   private int pickSequence;
   /**
    * Set to -1 by the short constructor.
    */
   private int stockPosition;
   private int offerLevel;
   /**
    * A positive value makes isOnOffer ask the offer manager.
    */
   private int offerFlag;
   private boolean commodity;
   private boolean thirdParty;
   private BandPriceSet pricing;
   private double singleWeight;
   private boolean expressPick;

   /**
    * The three Boolean parameters are unboxed into primitive fields, so passing null for any of
    * them throws a NullPointerException.
    */
   public Product(VDrive drive, int index, String reference, String supplier, String range,
         String description, String shortDescription, String pictureFile, String textFile,
         String videoFile, int productCode, double vatRate, String supplierCode, String status,
         double rrp, int caseFactor, double volume, double weight, double singleWeight,
         String singleBarcode, String caseBarcode, String classification,
         Boolean expressPick, Boolean commodity, Boolean thirdParty, int offerLevel, int pickSequence, 
         int stockPosition, int offerFlag, BandPriceSet pricing) {
      this.drive = drive;
      this.index = index;
      this.caseBarcode = caseBarcode;
      this.caseFactor = caseFactor;
      this.classification = classification;
      this.productCode = productCode;
      this.expressPick = expressPick;
      this.commodity = commodity;
      this.thirdParty = thirdParty;
      this.description = description;
      this.shortDescription = shortDescription;
      this.pictureFile = pictureFile;
      this.pickSequence = pickSequence;
      this.range = range;
      // Routed through setRrp so that a NaN RRP becomes null.
      this.setRrp(rrp);
      this.offerLevel = offerLevel;
      this.singleBarcode = singleBarcode;
      this.singleWeight = singleWeight;
      this.status = status;
      this.reference = reference;
      this.supplier = supplier;
      this.supplierCode = supplierCode;
      this.textFile = textFile;
      this.vatRate = vatRate;
      this.videoFile = videoFile;
      this.volume = volume;
      this.weight = weight;
      this.stockPosition = stockPosition;
      this.offerFlag = offerFlag;
      this.pricing = pricing;
   }

   /**
    * Fills every field it does not take with an empty string or zero, except stockPosition, which
    * becomes -1; the single barcode argument becomes the single barcode, and the case barcode is
    * left empty.
    */
   public Product(VDrive drive, int index, String reference, String supplier, String range,
         String description, String shortDescription, int productCode, boolean expressPick, double vatRate, String status,
         double rrp, int caseFactor, double volume, double weight, String barcode,
         BandPriceSet pricing) {
      this.drive = drive;
      this.index = index;
      this.caseBarcode = "";
      this.caseFactor = caseFactor;
      this.classification = "";
      this.productCode = productCode;
      this.expressPick = expressPick;
      this.commodity = false;
      this.thirdParty = false;
      this.description = description;
      this.shortDescription = shortDescription;
      this.pictureFile = "";
      this.pickSequence = 0;
      this.range = range;
      this.setRrp(rrp);
      this.offerLevel = 0;
      this.singleBarcode = barcode;
      this.singleWeight = 0;
      this.status = status;
      this.reference = reference;
      this.supplier = supplier;
      this.supplierCode = "";
      this.textFile = "";
      this.vatRate = vatRate;
      this.videoFile = "";
      this.volume = volume;
      this.weight = weight;
      this.stockPosition = -1;
      this.offerFlag = 0;
      this.pricing = pricing;
   }

   /**
    * The result is never below value. For example, value 2.0 with factor 1.2 gives about 2.4,
    * which is returned, while factor 0.5 gives 1.0, so 2.0 is returned instead.
    */
   public static double maxRounded(double value, double factor) {
      double rounded = VDrive.round(factor * value, 3);
      return rounded > value ? rounded : value;
   }

   /**
    * @return the index
    */
   public final int getIndex() {
      return this.index;
   }

   /**
    * @return the caseBarcode
    */
   public final String getCaseBarcode() {
      return this.caseBarcode;
   }

   /**
    * @return the caseFactor
    */
   public final int getCaseFactor() {
      return this.caseFactor;
   }

   /**
    * @return the classification
    */
   public final String getClassification() {
      return this.classification;
   }

   /**
    * @return the productCode
    */
   public final int getProductCode() {
      return this.productCode;
   }

   /**
    * @return the expressPick
    */
   public final boolean isExpressPick() {
      return this.expressPick;
   }

   /**
    * @return the commodity
    */
   public final boolean isCommodity() {
      return this.commodity;
   }

   /**
    * @return the thirdParty
    */
   public final boolean isThirdParty() {
      return this.thirdParty;
   }

   /**
    * @return the description
    */
   public final String getDescription() {
      return this.description;
   }

   /**
    * @return the shortDescription
    */
   public final String getShortDescription() {
      return this.shortDescription;
   }

   /**
    * @return the pictureFile
    */
   public final String getPictureFile() {
      return this.pictureFile;
   }

   /**
    * @return the range
    */
   public final String getRange() {
      return this.range;
   }

   /**
    * @return the rrp
    */
   public final Double getRrp() {
      return this.rrp;
   }

   /**
    * @param rrp the rrp to set
    */
   private void setRrp(double rrp) {
      // A NaN RRP is stored as null because NaN cannot be found with ==, and null is what the
      // price methods check for.
      if (new Double(rrp).isNaN()) {
         this.rrp = null;
      } else {
         this.rrp = rrp;
      }
   }

   /**
    * @return the barcode
    */
   public final String getSingleBarcode() {
      return this.singleBarcode;
   }

   /**
    * @return the status
    */
   public final String getStatus() {
      // A current offer overrides the stored status, and this can query the offer manager on every
      // call.
      if (isOnOffer()) {
         return "OFFER";
      } else {
         return status;
      }
   }

   /**
    * @param status the status to set
    */
   public final void setStatus(String status) {
      this.status = status;
   }

   /**
    * @return the reference
    */
   public final String getReference() {
      return this.reference;
   }

   /**
    * @return the supplier
    */
   public final String getSupplier() {
      return this.supplier;
   }

   /**
    * @return the supplierCode
    */
   public final String getSupplierCode() {
      return this.supplierCode;
   }

   /**
    * @return the textFile
    */
   public final String getTextFile() {
      return this.textFile;
   }

   /**
    * @return the vatRate
    */
   public final double getVatRate() {
      return this.vatRate;
   }

   /**
    * @return the videoFile
    */
   public final String getVideoFile() {
      return this.videoFile;
   }

   /**
    * @return the volume
    */
   public final double getVolume() {
      return this.volume;
   }

   /**
    * @return the weight
    */
   public final double getWeight() {
      return this.weight;
   }

   /**
    * @return the stockPosition
    */
   public final int getStockPosition() {
      return this.stockPosition;
   }

   public final int getOfferLevel() {
      return this.offerLevel;
   }

   public final int getPickSequence() {
      return this.pickSequence;
   }

   /**
    * @return the offerFlag
    */
   public final int getOfferFlag() {
      return this.offerFlag;
   }

   /**
    * @return the pricing
    */
   public final BandPriceSet getPricing() {
      return this.pricing;
   }

   private boolean isPriceMissing() {
      boolean hasOverride = false;

      // A product code at or beyond the array length counts as having no override rather than
      // failing.
      if (drive.getOverridePrices() != null && drive.getOverridePrices().length > this.productCode) {
         hasOverride = drive.getOverridePrices()[this.productCode] != 0;
      }

      boolean noRrp = rrp == null;

      // An override alone is enough for a price, even when there is no RRP.
      if (!hasOverride && noRrp) {
         return true;
      }

      return false;
   }

   public final String formatPrice(String format) {
      if (this.isPriceMissing()) {
         return "";
      }

      // The pattern is a DecimalFormat pattern chosen by the caller; a missing price yields an
      // empty string.
      return new DecimalFormat(format).format(this.getPrice());
   }

   /**
    * Because isPriceMissing has passed, rrp is non-null whenever no override applies, so unboxing
    * it in the later branches cannot fail. For example, RRP 10.00 with a percentage adjustment of
    * 15 gives 10 * 115 / 100 = 11.50, and a markup adjustment of 0.5 alone gives 10.50.
    */
   public final Double getPrice() {
      if (this.isPriceMissing()) {
         return null;
      }
      // override price, else RRP adjusted by percentage, else RRP plus fixed amount, else RRP adjusted by the global setting;
      // a product code beyond the arrays has no adjustment, as in isPriceMissing
      double price = drive.getOverridePrices() != null && drive.getOverridePrices().length > this.productCode && drive.getOverridePrices()[this.productCode] != 0 ? drive.getOverridePrices()[this.productCode] : (drive.getPercentageAdjustments() != null
            && drive.getPercentageAdjustments().length > this.productCode && drive.getPercentageAdjustments()[this.productCode] != 0 ? (rrp * (100 + drive.getPercentageAdjustments()[this.productCode]) / 100)
            : (drive.getMarkupAdjustments() != null && drive.getMarkupAdjustments().length > this.productCode && drive.getMarkupAdjustments()[this.productCode] != 0 ? (rrp + drive
                  .getMarkupAdjustments()[this.productCode]) : (rrp * (100 + drive.getUserOptions()
                  .getDouble("productAlterRRP")) / 100)));
      // The result is rounded to two decimal places.
      return VDrive.round(price, 2);
   }

   /**
    * The raw band price named by the group's reference, with no markup removed.
    */
   public final double getNettPrice(ProductGroup group) {
      return this.pricing.getPriceByName(group.getReference());
   }

   /**
    * Subtracts each unit's share of total. For example, nett 12, total 6 and quantity 3 give 12 -
    * 2 = 10; a quantity of 0 gives an infinite or NaN double.
    */
   public final double getNettPriceLessShare(ProductGroup group, double total, int quantity) {
      return getNettPrice(group) - (total / quantity);
   }

   /**
    * The markup on the reduced price at the group's price fraction; 10 at 0.1 gives 1.00.
    */
   public final double getMarkupAdjusted(ProductGroup group, double total, int quantity) {
      return markupAmount(getNettPriceLessShare(group, total, quantity),
            group.getPriceFraction());
   }

   /**
    * The reduced price less its markup; 10 at 0.1 gives 9.00.
    */
   public final double getMarginAdjusted(ProductGroup group, double total, int quantity) {
      return subtractMarkup(getNettPriceLessShare(group, total, quantity), group.getPriceFraction());
   }

   /**
    * VAT on the reduced price, to three places, and 0 when that price is not positive.
    */
   public final double getVatAmount(ProductGroup group, double total, int quantity) {
      return getVatOf(getNettPriceLessShare(group, total, quantity));
   }

   /**
    * For example, nett 12 with quantity 3 and total 6 gives 36 - 6 = 30.
    */
   public final double getProfit(ProductGroup group, double total, int quantity) {
      return getNettPrice(group) * quantity - total;
   }

   /**
    * Uses the same formula as getProfit.
    */
   public final double getProfitTotal(ProductGroup group, double total, int quantity) {
      return getNettPrice(group) * quantity - total;
   }

   /**
    * The band price less markup as a fraction; a band price of 10 at 0.1 gives 9.00.
    */
   public final double getNettPriceFor(String reference, double markup) {
      return subtractMarkup(this.pricing.getPriceByName(reference), markup);
   }

   /**
    * These three delegates look up the band price as the cost and pass the second argument on as
    * the markup fraction, whatever its name.
    */
   public final Double getMarkUpFor(String reference, double markup, int division) {
      return getMarkUp(this.pricing.getPriceByName(reference), markup, division);
   }

   public final Double getMarginFor(String reference, double price, int division) {
      return getMargin(this.pricing.getPriceByName(reference), price, division);
   }

   public final Double getPorFor(String reference, double price, int division) {
      return getPor(this.pricing.getPriceByName(reference), price, division);
   }

   /**
    * Compares the per-unit nett cost with the ex-VAT selling price. Division 1 uses getPrice, with
    * its adjustments; any other value uses the raw RRP. For example, cost 12, markup 0 and case
    * factor 6 give 2.00; a price of 3.60 at 20% VAT gives 3.00; so the mark-up is (3 / 2 - 1) *
    * 100 = 50.
    */
   public final Double getMarkUp(double cost, double markup, int division) {
      if (this.isPriceMissing()) {
         return null;
      }

      double nettPrice = subtractMarkup(cost, markup) / this.caseFactor;
      double rrp;
      if (division == 1) {
         // getPrice is non-null here because isPriceMissing has already returned false.
         rrp = VDrive.round(getPrice() / (100 + this.vatRate) * 100, 2);
      } else {
         // A product priced only by an override has no RRP, so the RRP-based figure is null.
         if (this.rrp == null) {
            return null;
         }
         rrp = VDrive.round(this.rrp / (100 + this.vatRate) * 100, 2);
      }

      // A zero nett cost is reported as 100 rather than dividing by zero.
      double markUp = nettPrice == 0 ? 100 : (rrp / nettPrice - 1) * 100;

      return VDrive.round(markUp, 2);
   }

   public final Double getMargin(double cost, double markup, int division) {
      if (this.isPriceMissing()) {
         return null;
      }

      double nettPrice = subtractMarkup(cost, markup) / this.caseFactor;
      double rrp;
      if (division == 1) {
         rrp = VDrive.round(getPrice() / (100 + this.vatRate) * 100, 2);
      } else {
         if (this.rrp == null) {
            return null;
         }
         rrp = VDrive.round(this.rrp / (100 + this.vatRate) * 100, 2);
      }

      // With the figures above, 3.00 - 2.00 gives a margin of 1.00.
      return VDrive.round(rrp - nettPrice, 2);
   }

   public final Double getPor(double cost, double markup, int division) {
      if (this.isPriceMissing()) {
         return null;
      }

      double nettPrice = subtractMarkup(cost, markup) / this.caseFactor;
      double rrp;
      if (division == 1) {
         rrp = VDrive.round(getPrice() / (100 + this.vatRate) * 100, 2);
      } else {
         if (this.rrp == null) {
            return null;
         }
         rrp = VDrive.round(this.rrp / (100 + this.vatRate) * 100, 2);
      }

      // With the same figures, (3 - 2) / 3 * 100 gives 33.33; a zero selling price gives -100
      // instead of dividing by zero.
      double por = rrp == 0 ? -100 : (rrp - nettPrice) / rrp * 100;

      return VDrive.round(por, 2);
   }

   public final String getVatCode() {
      return vatRate == 0 ? "Z" : "";
   }

   /**
    * Only a positive offerFlag leads to a lookup, which loads this product's offer codes and
    * checks whether any is available.
    */
   public final boolean isOnOffer() {
      if (this.offerFlag > 0) {
         OfferReader offers = this.drive.getOfferManager();

         return offers.hasAvailableOffer(offers.loadOfferCodes(this), 1);
      }

      return false;
   }

   /**
    * Names are matched exactly and are case-sensitive. The nett, mark-up, margin and POR columns
    * use the drive's selected group. Names without "RRP" pass division 1, which uses the adjusted
    * price, and the "RRP" names pass 0, which uses the raw RRP. Numeric results are boxed.
    */
   public final Object getAttribute(String name) {
      if (name.equals("Supplier")) {
         return supplier;
      }

      if (name.equals("Range")) {
         return range;
      }

      if (name.equals("Description")) {
         return description;
      }

      if (name.equals("Short Description")) {
         return shortDescription;
      }

      if (name.equals("Picture File")) {
         return pictureFile;
      }

      if (name.equals("Text File")) {
         return textFile;
      }

      if (name.equals("Video File")) {
         return videoFile;
      }

      if (name.equals("Product Code")) {
         return productCode;
      }

      if (name.equals("VAT")) {
         return vatRate;
      }

      if (name.equals("Supplier Code")) {
         return supplierCode;
      }

      if (name.equals("Status")) {
         return getStatus();
      }

      if (name.equals("RRP")) {
         return rrp;
      }

      if (name.equals("Price")) {
         return getPrice();
      }

      if (name.equals("Nett Price")) {
         return getNettPriceFor(drive.getSelectedGroup().getReference(), drive.getSelectedGroup().getPriceFraction());
      }

      if (name.equals("Mark Up")) {
         return getMarkUpFor(drive.getSelectedGroup().getReference(), drive.getSelectedGroup().getPriceFraction(), 1);
      }

      if (name.equals("Margin")) {
         return getMarginFor(drive.getSelectedGroup().getReference(), drive.getSelectedGroup().getPriceFraction(), 1);
      }

      if (name.equals("POR")) {
         return getPorFor(drive.getSelectedGroup().getReference(), drive.getSelectedGroup().getPriceFraction(), 1);
      }

      if (name.equals("Mark Up RRP")) {
         return getMarkUpFor(drive.getSelectedGroup().getReference(), drive.getSelectedGroup().getPriceFraction(), 0);
      }

      if (name.equals("Margin RRP")) {
         return getMarginFor(drive.getSelectedGroup().getReference(), drive.getSelectedGroup().getPriceFraction(), 0);
      }

      if (name.equals("POR RRP")) {
         return getPorFor(drive.getSelectedGroup().getReference(), drive.getSelectedGroup().getPriceFraction(), 0);
      }

      if (name.equals("Case Factor")) {
         return caseFactor;
      }

      if (name.equals("Volume")) {
         return volume;
      }

      if (name.equals("Weight")) {
         return weight;
      }

      if (name.equals("Single Weight")) {
         return singleWeight;
      }

      if (name.equals("Single Barcode")) {
         return singleBarcode;
      }

      if (name.equals("Case Barcode")) {
         return caseBarcode;
      }

      if (name.equals("Classification")) {
         return classification;
      }

      if (name.equals("ExpressPick Product")) {
         return expressPick ? "Y" : "N";
      }

      if (name.equals("Commodity Product")) {
         return commodity ? "Y" : "N";
      }

      if (name.equals("Third Party Product")) {
         return thirdParty ? "Y" : "N";
      }

      // Band names are checked only after every fixed name, so a band sharing a fixed name is
      // never reached; a name matching nothing gives an empty string.
      if (pricing.hasBand(name)) {
         return pricing.getPriceByName(name);
      }

      return "";
   }

   /**
    * For example, status "NEW" with both flags set gives "NEW/COMMODITY/THIRD PARTY". An offer
    * shows as "OFFER" in place of the stored status.
    */
   public final String getStatusLabel() {
      String result = getStatus();

      if (this.commodity) {
         if (!getStatus().equals("")) {
            result += "/";
         }

         result += "COMMODITY";
      }

      if (this.thirdParty) {
         if (!getStatus().equals("")) {
            result += "/";
         }

         result += "THIRD PARTY";
      }

      return result;
   }

   /**
    * Wraps each value in single quotes and separates them with tabs; a missing price prints as
    * null.
    */
   @Override
   public final String toString() {
      StringBuilder sb = new StringBuilder("'");

      sb.append(this.supplier).append("'\t'");
      sb.append(this.range).append("'\t'");
      sb.append(this.description).append("'\t'");
      sb.append(this.shortDescription).append("'\t'");
      sb.append(this.pictureFile).append("'\t'");
      sb.append(this.textFile).append("'\t'");
      sb.append(this.videoFile).append("'\t'");
      sb.append(this.productCode).append("'\t'");
      sb.append(this.vatRate).append("'\t'");
      sb.append(this.supplierCode).append("'\t'");
      sb.append(this.getStatus()).append("'\t'");
      sb.append(this.rrp).append("'\t'");
      sb.append(this.getPrice()).append("'\t'");
      sb.append(this.caseFactor).append("'\t'");
      sb.append(this.volume).append("'\t'");
      sb.append(this.weight).append("'\t'");
      sb.append(this.singleWeight).append("'\t'");
      sb.append(this.singleBarcode).append("'\t'");
      sb.append(this.caseBarcode).append("'\t'");
      sb.append(this.classification).append("'\t'");
      sb.append(this.offerLevel).append("'\t'");
      sb.append(this.pickSequence).append("'\t'");
      sb.append(this.stockPosition).append("'\t'");
      sb.append(this.offerFlag).append("'");

      return sb.toString();
   }

   /**
    * A non-positive cost gives 0. Otherwise the markup amount is removed, so 10 at 0.1 gives 9.00.
    */
   public static double subtractMarkup(double cost, double markup) {
      return cost > 0 ? VDrive.round(cost - markupAmount(cost, markup), 2) : 0;
   }

   /**
    * A non-positive cost gives 0; otherwise cost times the fraction, to two places, so 10 at 0.1
    * gives 1.00.
    */
   public static double markupAmount(double cost, double markup) {
      return cost > 0 ? VDrive.round(cost * markup, 2) : 0;
   }

   /**
    * For example, 10 at a VAT rate of 20 gives 2.000, rounded to three places.
    */
   public final double getVatOf(double value) {
      return value > 0 ? VDrive.round(value
            * (this.vatRate / 100), 3) : 0;
   }
}
