/*
 * Moves the VDrive's per-product markup, percentage, override price and offer-flag arrays to and
 * from a text source, one line per product code. importData writes the parsed values straight into
 * those arrays, indexed by code. exportData writes back only entries that are non-zero or flagged,
 * in the same column order, so its output can be imported again. For example, the line "12,,5,,1"
 * sets percentage 5 and the offer flag for code 12, and exporting that state writes "12,,5.0,,1".
 */
package uk.co.dorderio.vdrive;

import core.DriveHost;
import files.FileHandler;

/**
 * Reads and writes the per-product price adjustments and offer flags as comma separated lines.
 */
public final class ProductFileHandler extends FileHandler {

   /**
    * The host must be a VDrive, because every method casts getHost to it.
    */
   public ProductFileHandler(VDrive drive) {
      super(drive);
   }

   /**
    * Each line is read as code,markup,percentage,override and an optional offer
    * field. An empty field counts as 0, and the product code is used directly as an index into the
    * host's arrays.
    */
   public final void importData(String source) {
      String line;
      int productCode;
      double percentage;
      double overridePrice;
      double markup;
      String str;

      load(source);

      while ((line = readLine()) != null) {
         // A line with no comma throws here, since indexOf returns -1.
         productCode = new Integer(line.substring(0, line.indexOf(",")));
         line = line.substring(line.indexOf(",") + 1);

         markup = 0;
         // The markup field needs a comma after it, so a two-field line such as "5,1.5" throws.
         str = line.substring(0, line.indexOf(","));
         if (str.equals("")) {
            markup = 0;
         } else {
            markup = new Double(str);
         }

         percentage = 0;
         if (line.contains(",")) {
            line = line.substring(line.indexOf(",") + 1);
            // The percentage field likewise needs a following comma.
            str = line.substring(0, line.indexOf(","));
            if (str.equals("")) {
               percentage = 0;
            } else {
               percentage = new Double(str);
            }
         }

         overridePrice = 0;
         if (line.contains(",")) {
            line = line.substring(line.indexOf(",") + 1);
            // The override price may be the last field on the line.
            if (line.contains(",")) {
               str = line.substring(0, line.indexOf(","));
            } else {
               str = line;
            }
            if (str.equals("")) {
               overridePrice = 0;
            } else {
               overridePrice = new Double(str);
            }
         }

         // Any non-empty text after the fourth comma sets the flag; import never clears a flag
         // already set.
         if (line.contains(",")) {
            str = line.substring(line.indexOf(",") + 1);
            if (!str.equals("")) {
               ((VDrive) super.getHost()).getOfferFlags()[productCode] = true;
            }
         }

         ((VDrive) super.getHost()).getOverridePrices()[productCode] = overridePrice;
         ((VDrive) super.getHost()).getPercentageAdjustments()[productCode] = percentage;
         ((VDrive) super.getHost()).getMarkupAdjustments()[productCode] = markup;
      }
   }

   public final void exportData(String destination) {
      // When both pricing and offers are disabled, the destination is left untouched.
      if (!((VDrive) super.getHost()).isPricingEnabled() && !((VDrive) super.getHost()).isOffersEnabled()) {
         return;
      }

      double[] overridePrice = ((VDrive) super.getHost()).getOverridePrices();
      double[] percentage = ((VDrive) super.getHost()).getPercentageAdjustments();
      double[] markup = ((VDrive) super.getHost()).getMarkupAdjustments();
      Boolean[] offerFlag = ((VDrive) super.getHost()).getOfferFlags();
      StringBuilder builder = new StringBuilder("");

      // The other three arrays are indexed with the same i, so they must be at least as long as
      // the offer flags.
      for (int i = 0; i < offerFlag.length; i++) {
         // && binds tighter than ||, so the null check guards only the offer-flag term.
         if (overridePrice[i] != 0 || percentage[i] != 0 || markup[i] != 0 || offerFlag[i] != null
               && offerFlag[i]) {
            builder.append(i).append(",");
            if (markup[i] != 0) {
               builder.append(markup[i]).append(",");
            } else {
               builder.append(",");
            }
            if (percentage[i] != 0) {
               builder.append(percentage[i]).append(",");
            } else {
               builder.append(",");
            }
            if (overridePrice[i] != 0) {
               builder.append(overridePrice[i]).append(",");
            } else {
               builder.append(",");
            }
            if (offerFlag[i] != null && offerFlag[i]) {
               builder.append("1").append("\r\n");
            } else {
               builder.append("\r\n");
            }
         }
      }

      // When no entry qualifies, the destination file is deleted rather than written empty.
      if (builder.length() > 0) {
         setData(builder.toString().getBytes());
         save(destination, true);
      } else {
         ((VDrive) super.getHost()).deleteFile(destination);
      }
   }

   @Override
   public final DriveHost getHost() {
      return super.getHost();
   }
}
