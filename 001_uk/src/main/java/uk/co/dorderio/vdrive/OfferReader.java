/*
 * Reads offer data from four fixed-record binary files in one directory, never writing them. It
 * exposes that data as lists for a supplier, then offer, then product browse, plus a
 * per-product-code offer map. The constructor opens every file. loadSuppliers must run before
 * loadSupplierOffers, and loadOffers must run before loadSelectedOffers, because each step indexes
 * into the range list that the previous step filled. Offer records are located at id times 166
 * bytes, and their dates are classed against the current time: 0 is current, 1 is upcoming and -1
 * is expired. Errors are shown in a dialog and reported as false, null or an empty list, except in
 * getStartDate and getEndDate, which rethrow.
 */
package uk.co.dorderio.vdrive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JOptionPane;

import core.AppContext;
import data.DataSource;
import model.OfferRecord;

/* Offer data files: suppliers, offers, products and codes. ******************************************************/
public final class OfferReader extends DataSource
{
    /**
     * Each file has a single file pointer shared by all methods, so every read seeks to its record
     * first rather than relying on where an earlier read stopped.
     */
    private RandomAccessFile supplierFile;
    private RandomAccessFile offerFile;
    private RandomAccessFile productFile;
    private RandomAccessFile codeFile;
    
    /**
     * Parallel with supplierRanges, so index i of one belongs to index i of the other. Both stay
     * null until loadSuppliers succeeds.
     */
    private List supplierNames;
    private List supplierRanges;

    /**
     * Parallel with offerRanges and filled by loadOffers. An index from the offer name list is
     * what loadSelectedOffers expects.
     */
    private List offerNames;
    private List offerRanges;
    
    /**
     * Can hold null entries wherever readOfferProduct failed.
     */
    private List selectedOffers;

    /**
     * The boolean returned by openFiles is not kept. fileDir is joined to the file names without a
     * separator, so it must end with one, as in "data/" giving "data/offer.dat".
     */
    public OfferReader(AppContext appContext, String fileDir)
    {
        super(appContext);
        openFiles(fileDir);
    }

    public final List getSupplierNames() 
    {
        return this.supplierNames;
    }
    
    public final List getOfferNames()
    {
        return this.offerNames;
    }

    public final List getOfferRanges() 
    {
        return this.offerRanges;
    }

    public final List getSelectedOffers() 
    {
        return this.selectedOffers;
    }

    /**
     * If opening fails, the files opened so far are closed, the error is shown and the fields
     * opened so far stay set while the rest stay null, so later loads fail.
     */
    private boolean openFiles(String fileDir)
    {
        try
        {
        	this.supplierFile = new RandomAccessFile(
                fileDir + "offer_supplier.dat", "r");

        	this.offerFile = new RandomAccessFile(
                fileDir + "offer.dat", "r");

        	this.productFile = new RandomAccessFile(
                fileDir + "offer_product.dat", "r");

        	this.codeFile = new RandomAccessFile(
    			fileDir + "offer_code.dat", "r");
            
        	this.supplierFile.length();
        	this.offerFile.length();
        	this.productFile.length();
        	this.codeFile.length();

            return true;
        }
        catch (Exception e)
        {
            // The files opened before the failure are closed again.
            for (RandomAccessFile file : new RandomAccessFile[] {this.supplierFile, this.offerFile, this.productFile, this.codeFile})
            {
                try { if (file != null) file.close(); } catch (IOException closing) { }
            }

            ((VDrive)this.getDrive()).showMessage(
            		JOptionPane.INFORMATION_MESSAGE, null, 
                this.getClass().getName(),
                "Error reading offer data.\n\n" 
                	+ e.toString(),
                "Offer Reader Error", false);

            return false;
        }
    }

    // == Data file readers ===========================

    private static String toTrimmedString(byte[] buffer)
        throws UnsupportedEncodingException
    {
        // String.trim removes leading and trailing characters up to and including space, so both
        // space and NUL padding in a fixed-width field are dropped.
        return new String(buffer, "UTF-8").trim();
    }

    private static byte[] readBytes(RandomAccessFile stream, int length)
        throws IOException
    {
        // The array length sets how many bytes the field occupies, which advances the file pointer
        // past the whole field.
        final byte[] bytes = new byte[length];
        stream.read(bytes);

        return bytes;
    }

    private String readString(RandomAccessFile stream, int length) 
        throws IOException
    {
        return toTrimmedString(readBytes(stream, length));
    }
    
    public final boolean loadSuppliers()
    {
        try
        {
            final List names = new ArrayList();
            final List ranges = new ArrayList();
            
            // Each supplier record is 58 bytes: a 50-byte name, then the first and last offer ids
            // as ints, from the first.
            supplierFile.seek(0);
            // A trailing partial record makes readInt throw. The catch then reports the error and
            // leaves the previous lists in place.
            while (supplierFile.getFilePointer() < supplierFile.length())
            {
                final String name = readString(this.supplierFile, 50);
                final int start = this.supplierFile.readInt();
                final int end = this.supplierFile.readInt();
                
                // A supplier is kept only if at least one offer id in its inclusive range is
                // current or upcoming. For example, start 3 and end 5 checks offers 3, 4 and 5. A
                // start greater than the end gives an empty list and drops the supplier.
                if(hasAvailableOffer(rangeOf(start, end), 1))
                {
                    names.add(name);
                    ranges.add(new OfferRange(start, end));
                }
            }
           
            // Assigned only after the whole file has been read, so a failure part way through
            // never leaves half-filled lists.
            this.supplierNames = (ArrayList)names;
            this.supplierRanges = (ArrayList)ranges;
            return true;
        }
        catch (Exception e)
        {
            ((VDrive)this.getDrive()).showMessage(
            	JOptionPane.INFORMATION_MESSAGE, null, 
                this.getClass().getName(),
                "Error reading suppliers.\n\n" 
                	+ e.toString(),
                "Offer Reader Error", false);

            return false;
        }
    }

    /**
     * Both ends are included, so rangeOf(3, 5) gives [3, 4, 5], while rangeOf(5, 3) gives an empty
     * list.
     */
    private static List rangeOf(int start, int end)
    {
    	final List list = new ArrayList();
    	
    	for(int i = start; i <= end; i++)
    	{
    		list.add(Integer.valueOf(i));
    	}
    	
    	return list;
    }

    /**
     * Returns true at the first id whose status is current or upcoming, and false for an empty
     * list. An unreadable offer yields -2 from offerStatus and counts as unavailable.
     */
    public final boolean hasAvailableOffer(List offerIds, int days)
    {
    	for(int i = 0; i < offerIds.size(); i++)
        {
            final int status = offerStatus(
            		((Integer)offerIds.get(i)).longValue());
            
            if((status == 0) || (status == 1))
            {
            	return true;
            }
        }
        
        return false;
    }

    /**
     * An offer record is 166 bytes: an int id, a 100-byte name, four ints, two 19-byte dates and
     * two ints. The start date therefore begins at offset 120, so offer 3's start date is at byte
     * 3 * 166 + 120 = 618. Returns -2 after showing an error.
     */
    private int offerStatus(long offerId)
    {
        try 
        {
            // get dates from offer record
            this.offerFile.seek(
            		(offerId * 166) + 4 + 100 + 4 + 4 + 4 + 4);

            final GregorianCalendar start = VDrive.parseDate(
            		readString(this.offerFile, 19));
            
            final GregorianCalendar end = VDrive.parseDate(
            		readString(this.offerFile, 19));
            
            return (dateStatus(start, end));
        } 
        catch (Exception e)
        {
            ((VDrive)this.getDrive()).showMessage(
            	JOptionPane.INFORMATION_MESSAGE, null, 
                this.getClass().getName(),
                "Error checking offer dates.\n\n" 
                	+ e.toString(),
                "Offer Reader Error", false);

            return -2;
        }
    }
    
    /**
     * Compared with the current moment, the method returns 0 from the start through the end
     * inclusive, -1 after the end and 1 before the start. Because the first test already takes an
     * instant equal to the end, the later >= test only meets instants after it.
     */
    private static int dateStatus(GregorianCalendar start, 
    		GregorianCalendar end)
    {
        final GregorianCalendar today = new GregorianCalendar();
            
        if((today.compareTo(start) >= 0) && 
        	(today.compareTo(end) <= 0))
        {
        	return 0;
        }
        else 
        {
        	if((today.compareTo(end)) >= 0)
        	{
        		return(-1);
        	}
        	else
        	{
        		return(1);
        	}
        }
    }

    /**
     * Requires a successful loadSuppliers. supplier is a position in the supplier name list, and
     * the call replaces the offer lists.
     */
    public final boolean loadSupplierOffers(int supplier)
    {
    	final OfferRange range = 
    		(OfferRange)this.supplierRanges.get(supplier);
    	
    	return this.loadOffers(rangeOf(range.getStart(), range.getEnd()));
    }

    /**
     * Expired offers are left out. As a result, positions in the offer name list need not match
     * positions in offerIds, and loadSelectedOffers must be given the former.
     */
    public final boolean loadOffers(List offerIds)
    {
        try
        {
        	final List offerNames = new ArrayList();
        	final List offerRanges = new ArrayList();
        	
            for (int i = 0; i < offerIds.size(); i++)
            {
                final long offerId = ((Integer)offerIds.get(i)).longValue();
                
                this.offerFile.seek((offerId * 166) + 4);
                String name = toTrimmedString(readBytes(this.offerFile, 100));
                
                this.offerFile.seek((offerId * 166) + 4 + 100 + 4);
                // Reads the int at record offset 108, the first int after the type; a value of 0
                // is stored as the range's supplier offer flag.
                final boolean supplierOffer = this.offerFile.readInt() == 0;

                this.offerFile.seek(
                		(offerId * 166) + 4 + 100 + 4 + 4 + 4 + 4);
                
                final GregorianCalendar start = 
                	VDrive.parseDate(readString(this.offerFile, 19)); 
                
                final GregorianCalendar end = 
                	VDrive.parseDate(readString(this.offerFile, 19)); 
                
                // After the two 19-byte dates the pointer sits at offset 158, so these ints are
                // the inclusive bounds of the offer's product records.
                final int productStart = this.offerFile.readInt();
                final int productEnd = this.offerFile.readInt();
                
                final int status = dateStatus(start, end);
                if (status == 1)
                {
                    //If available in future, append date available from to (OFFER) label:
                	name += " - Available From " + 
                	DateFormat.getDateTimeInstance(DateFormat.LONG, 
                		DateFormat.SHORT).format(start.getTime());
                }
                // Skips expired offers and any status other than current or upcoming.
                if((status==(0))||(status==(1)))
                {
	                offerNames.add(name);
	                offerRanges.add(new OfferRange(
    		            productStart, productEnd, supplierOffer, offerId));
                }
            }

            // Replaced together only on success, keeping names and ranges aligned.
            this.offerNames = (ArrayList)offerNames;
        	this.offerRanges = (ArrayList)offerRanges;
            
            return true;
        }
        catch (Exception e)
        {
            ((VDrive)this.getDrive()).showMessage(
            	JOptionPane.INFORMATION_MESSAGE, null, 
                this.getClass().getName(),
                "Error reading offers.\n\n" 
                	+ e.toString(),
                "Offer Reader Error", false);

            return false;
        }
    }

    /**
     * The code file is an array of 4-byte ints, and shifting by 2 multiplies by 4. For example,
     * pick sequence 10 starts at byte 40. The product's offer level then gives how many
     * consecutive ints, each an offer id, are read.
     */
    public final List loadOfferCodes(Product product)
    {
        try
        {
            final List ids = new ArrayList();

            codeFile.seek(product.getPickSequence() << 2);
            
            for (int i = 0; i < product.getOfferLevel(); i++)
            {
                ids.add(Integer.valueOf(this.codeFile.readInt()));
            }
            
            return ids;
        }
        catch (Exception e)
        {
            ((VDrive)this.getDrive()).showMessage(
            	JOptionPane.INFORMATION_MESSAGE, null, 
                this.getClass().getName(),
                "Error reading offers.\n\n" 
                	+ e.toString(),
                "Offer Reader Error", false);

            return new ArrayList();
        }
    }

    /**
     * Asks readOffer for status 0, so only offers running now are kept. Ids that fail to read are
     * skipped, and each of them shows its own error dialog.
     */
    public final List loadOfferDetails(List offerIds)
    {
        try
        {
            final List details = new ArrayList();

            for (int i = 0; i < offerIds.size(); i++)
            {
                final long id = ((Integer)offerIds.get(i)).longValue();
                
                final OfferRecord offer = this.readOffer(id, 0);
                
                if(offer != null)
                {	
                	details.add(offer);
                }
            }

            return details;
        }
        catch (Exception e)
        {
            ((VDrive)this.getDrive()).showMessage(
            	JOptionPane.INFORMATION_MESSAGE, null, 
                this.getClass().getName(),
                "Error reading offers.\n\n" 
                	+ e.toString(),
                "Offer Reader Error", false);

            return new ArrayList();
        }
    }

    /**
     * Returns null when the record's date status differs from status. Passing 0 therefore asks for
     * a current offer and 1 for an upcoming one.
     */
    public final OfferRecord readOffer(long id, int status)
    {
    	try
        {
            offerFile.seek(id * 166);
            
            final int offerId = this.offerFile.readInt();
            
            // The name is read only to move the pointer past its 100 bytes.
            readString(this.offerFile, 100);
            
            final int type = this.offerFile.readInt();

            final int priceKind = this.offerFile.readInt();
            
            final int poNumber = this.offerFile.readInt();
            
            final int flags = this.offerFile.readInt();

            final GregorianCalendar startDate = 
            	VDrive.parseDate(readString(this.offerFile, 19)); 
            
            final GregorianCalendar endDate = 
            	VDrive.parseDate(readString(this.offerFile, 19)); 

            final int codeEntryStart = this.offerFile.readInt();
            final int codeEntryEnd = this.offerFile.readInt();
            
            if(status != dateStatus(startDate, endDate))
            {
            	return null;
            }
            
            return new OfferRecord(offerId, type, priceKind,
            	poNumber, flags, codeEntryStart, codeEntryEnd);
        }
        catch (Exception e)
        {
            ((VDrive)this.getDrive()).showMessage(
                JOptionPane.INFORMATION_MESSAGE, null, 
                    this.getClass().getName(),
                    "Error reading offer.\n\n" 
                    	+ e.toString(),
                    "Offer Reader Error", false
                );

            return null;
        }
    }

    /**
     * Reads every product in the chosen offer's inclusive range; the offer's supplier offer flag is
     * passed in as isSupplierOffer.
     */
    public final boolean loadSelectedOffers(int index) 
    {
        // Requires a successful loadOffers. index is a position in the offer name list.
        final OfferRange range = 
        	(OfferRange)this.offerRanges.get(index);
        
        final int start = range.getStart();
        final int end = range.getEnd();
        final boolean isSupplierOffer = range.isSupplierOffer();

        final List selectedOffers = new ArrayList();

        // read all products for selected offer
        for (int i = start; i <= end; i++)
        {
            selectedOffers.add(this.readOfferProduct(i, isSupplierOffer));
        }

        this.selectedOffers = selectedOffers;

        return true;
    }

    /**
     * A product record is 20 bytes: three 4-byte ints and an 8-byte double. For example, index 5
     * starts at byte 100.
     */
    public final OfferProduct readOfferProduct(int index, 
    		boolean isSupplierOffer)
    {
        try
        {
        	this.productFile.seek(index * 20);
            
        	final int type = this.productFile.readInt();
            final int productId = this.productFile.readInt();
            final int kind = this.productFile.readInt();
            final double discount = this.productFile.readDouble();

            return new OfferProduct(
            	type, productId, kind, discount, isSupplierOffer);
         }
         catch (Exception e)
        {
            ((VDrive)this.getDrive()).showMessage(
                JOptionPane.INFORMATION_MESSAGE, null, 
                    this.getClass().getName(),
                    "Error reading offer product." + "\n\n" 
                    	+ e.toString(),
                    "Offer Reader Error", false
                );

            return null;
        }
    }

    /**
     * Unlike the other readers, this shows no dialog. I/O and parse errors reach the caller
     * unchanged through rethrow, even though no checked exception is declared.
     */
    public final GregorianCalendar getStartDate(long offerId)
    {
    	try 
    	{
            // get date from offer record
    		this.offerFile.seek((offerId * 166) + 4 + 100 + 4 + 4 + 4 + 4);//Position on StartDate
            
            final GregorianCalendar start = 
            	VDrive.parseDate(readString(this.offerFile, 19));
            
            return(start);
        } 
        catch (Exception e)
        {
        	throw rethrow(e);
        }
    }
    
    /**
     * The end date starts 19 bytes after the start date, at record offset 139.
     */
    public final GregorianCalendar getEndDate(long offerId)
    {
    	try 
    	{
            // get date from offer record
            this.offerFile.seek((offerId * 166) + 4 + 100 + 4 + 4 + 4 + 4 + 19);//Position on EndDate
            
            final GregorianCalendar end = 
            	VDrive.parseDate(readString(this.offerFile, 19));
            
            return(end);
        } 
        catch (Exception e)
        {
        	throw rethrow(e);
        }
    }
    
    /**
     * Always returns false.
     */
    public final boolean loadData(InputStream in, boolean fromFileDialog)
    {
    	return(false);
    }
    
    public final void saveData(OutputStream out, boolean toFileDialog)
    {
    	//Offer data is read-only
    }
 
    /** The offers of the order lines: built from the offer files on first use. */
    private OfferData offerData;

    /**
     * Built on the first call and cached, so later changes to the files are not seen. It scans
     * products 0 to getMaxProducts() - 1 and each of their offer codes. A current offer whose
     * product code fits the array fills that code's row and its day count, and a later current
     * offer for the same code overwrites an earlier one. Otherwise, if the offer is upcoming, the
     * code goes into the upcoming set.
     */
    public final OfferData getOfferData()
    {
        if (this.offerData == null)
        {
            final VDrive drive = (VDrive)this.getDrive();
            // One row per product code, sized by the length of the override price array.
            final OfferData data = new OfferData(drive.getOverridePrices().length);
            for (int record = 0; record < drive.getMaxProducts(); record++)
            {
                final Product product = drive.getRecord(record);
                for (Object id : this.loadOfferCodes(product))
                {
                    final int offerId = ((Integer)id).intValue();
                    // A product code beyond the arrays (as in Product.getPrice) has no row.
                    if (this.readOffer(offerId, 0) != null && product.getProductCode() < data.offerRows.length)
                    {
                        data.offerRows[product.getProductCode()] = offerId;
                        // toDays truncates, so an end 36 hours away gives 1 and an end less than a
                        // day away gives 0. getEndDate can throw unchecked here, and that would
                        // leave getOfferData without caching.
                        data.remaining.days.put(Integer.valueOf(offerId), Integer.valueOf((int)java.util.concurrent.TimeUnit.MILLISECONDS
                            .toDays(this.getEndDate(offerId).getTimeInMillis() - System.currentTimeMillis())));
                    }
                    else if (this.readOffer(offerId, 1) != null)
                    {
                        // Unlike the current-offer branch, this adds the code even when it lies
                        // beyond the row array.
                        data.upcomingCodes.add(Integer.valueOf(product.getProductCode()));
                    }
                }
            }
            this.offerData = data;
        }
        return this.offerData;
    }

    /**
     * Per product code, the current offer it is on (-1 when none); the codes on upcoming offers; and
     * per current offer, the whole days it still runs.
     */
    public static final class OfferData
    {
        /**
         * Filled with -1 by the constructor, so a code with no current offer reads -1.
         */
        private final int[] offerRows;
        private final java.util.Set upcomingCodes = new java.util.HashSet();
        private final Remaining remaining = new Remaining();

        OfferData(int codes)
        {
            this.offerRows = new int[codes];
            java.util.Arrays.fill(this.offerRows, -1);
        }

        public int[] getOfferRows()
        {
            return this.offerRows;
        }

        public java.util.Set getUpcomingCodes()
        {
            return this.upcomingCodes;
        }

        public Remaining getRemaining()
        {
            return this.remaining;
        }
    }

    public static final class Remaining
    {
        /**
         * Maps an offer id to its remaining days, and holds entries only for offers found current
         * when getOfferData built it.
         */
        private final java.util.Map days = new java.util.HashMap();

        /** @return the whole days the offer still runs, 0 on its last day or when it is not current */
        public int getCount(int offerId)
        {
            final Object count = this.days.get(Integer.valueOf(offerId));
            return count == null ? 0 : ((Integer)count).intValue();
        }
    }

    @Override
    public final AppContext getDrive()
    {
        return super.getDrive();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
