/*
 * Holds one barcode with its quantity and the product code it resolves to. setBarcode finds
 * candidate codes, first by parsing a known prefix and otherwise through the drive's lookup. It
 * then applies any correction stored through Hibernate under the barcode. saveCorrection and
 * clearCorrection write or delete that stored row and recompute the state, and
 * removeSingleCorrection drops a correction that only repeats the lone candidate. compareTo orders
 * entries by the static sort mode shared by all instances.
 */
package uk.co.dorderio.vdrive;

import datamodel.BarcodeCorrection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class BarcodeEntry implements Comparable {
    /**
     * When null, setBarcode does no lookup, so codes stays empty and code stays null.
     */
    private VDrive drive;
    private String barcode;
    private int quantity;
    /**
     * Candidate codes in the order found. More than one marks the entry as needing a choice unless
     * it is corrected.
     */
    private List codes;
    /**
     * Selected code: the first candidate, or the stored correction when one applies. Null means
     * the entry is unresolved.
     */
    private Integer code;
    /**
     * True when a stored correction set code, meaning a correction exists that is not just the
     * single candidate itself.
     */
    private boolean corrected;

    // 0 = barcode, 1 = code, 2 = quantity (the table's columns), anything else = product name
    private static int sortMode = 1;

    private static boolean sortAscending = true;

    private BarcodeEntry(VDrive drive) {
        this.drive = drive;
        quantity = 0;
        corrected = false;
               codes = new ArrayList();
    }

    public BarcodeEntry(VDrive drive, String barcode, Integer quantity) {
        this(drive);
        setBarcode(barcode);
        // Unboxed, so a null quantity throws NullPointerException.
        this.quantity = quantity;
    }

    public final String getBarcode() {
        return barcode;
    }

    public final void setBarcode(String barcode) {
        this.barcode = barcode;
        // Candidates are rebuilt on each call, but code is not reset, which is why clearCorrection
        // nulls it first.
        codes = new ArrayList();
        BarcodeCorrection barcodeCorrection;
        SessionFactory sessionFactory;
        Session session;
        if (drive != null) {
            try {
                // A prefixed barcode such as "PB123" gives code 123; "VPP:" strips four characters
                // and the other prefixes strip two. A non-numeric remainder throws, is logged at
                // info level and leaves codes empty.
                if (barcode.startsWith("VPP:"))
                    addCode(Integer.valueOf(barcode.substring(4)));
                else if (barcode.startsWith("PB"))
                    addCode(Integer.valueOf(barcode.substring(2)));
                else if (barcode.startsWith("BB"))
                    addCode(Integer.valueOf(barcode.substring(2)));
                else if (barcode.startsWith("CM"))
                    addCode(Integer.valueOf(barcode.substring(2)));
                else if (barcode.startsWith("TP"))
                    addCode(Integer.valueOf(barcode.substring(2)));
            } catch (Exception e) {
                Logger.getLogger(BarcodeEntry.class).info(new StringBuilder("Barcode: ").append(barcode)
                                                          .append(" does not contain valid ACME code").toString(), e);
            }
            // Falls back to the drive lookup only when no prefix gave a code. Every match is
            // added, and the first becomes code.
            if (codes.isEmpty()) {
                Iterator iterator;
                for (iterator = drive.findCodes(barcode).iterator();
                     iterator.hasNext(); addCode((Integer)iterator.next()));
            }
            sessionFactory = persistence.SessionFactoryHolder.getSessionFactory();
            // A stored correction wins unless it is redundant. With codes [123] and a correction
            // to 123, removeSingleCorrection deletes the row and corrected stays false; a
            // correction to 456 sets code to 456 and corrected to true.
            if ((barcodeCorrection =
                 (BarcodeCorrection)(session =
                                     sessionFactory.openSession()).get(BarcodeCorrection.class,
                                                                       barcode)) != null &&
                !removeSingleCorrection()) {
                code = barcodeCorrection.getCode();
                corrected = true;
            } else
                corrected = false;
            session.close();
        }
    }

    public final int getQuantity() {
        return quantity;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final List getCodes() {
        return codes;
    }

    public final Integer getCode() {
        return code;
    }

    public final boolean isCorrected() {
        return corrected;
    }

    /**
     * Deletes any stored correction for this barcode, then nulls code and reruns setBarcode. The
     * entry falls back to its first candidate, or stays unresolved when there is none.
     */
    public final void clearCorrection() {
        SessionFactory sessionFactory;
        Session session;
        BarcodeCorrection barcodeCorrection;
        if ((barcodeCorrection = (BarcodeCorrection)(session =
                                                     (sessionFactory =
                                                      persistence.SessionFactoryHolder.getSessionFactory()).openSession()).get(BarcodeCorrection.class,
                                                                                                             barcode)) !=
            null) {
            session.beginTransaction();
            session.delete(barcodeCorrection);
            session.getTransaction().commit();
        }
        session.close();
        code = null;
        setBarcode(barcode);
    }

    /**
     * Deletes the stored correction and returns true only when exactly one candidate exists and it
     * equals the corrected code, since such a correction changes nothing. Otherwise it leaves the
     * store alone and returns false.
     */
    private boolean removeSingleCorrection() {
        boolean removed = false;
        SessionFactory sessionFactory;
        Session session;
        BarcodeCorrection barcodeCorrection;
        if ((barcodeCorrection = (BarcodeCorrection)(session =
                                                     (sessionFactory =
                                                      persistence.SessionFactoryHolder.getSessionFactory()).openSession()).get(BarcodeCorrection.class,
                                                                                                             barcode)) !=
            null && codes != null && codes.size() == 1 &&
             ((Integer)codes.get(0)).equals(barcodeCorrection.getCode())) {
            session.beginTransaction();
            session.delete(barcodeCorrection);
            session.getTransaction().commit();
            removed = true;
        }
        session.close();
        return removed;
    }

    public static int getSortMode() {
        return sortMode;
    }

    public static void setSortMode(int mode) {
        sortMode = mode;
    }

    public static boolean isSortAscending() {
        return sortAscending;
    }

    public static void setSortAscending(boolean ascending) {
        sortAscending = ascending;
    }

    /**
     * The first code added becomes the selected code; later ones only extend the candidate list.
     */
    private void addCode(Integer found) {
        if (codes.isEmpty())
            code = found;
        codes.add(found);
    }

    /**
     * Replaces any earlier correction for this barcode in one transaction, stamped with whole
     * seconds since the epoch. It then checks for redundancy, so correcting a single-candidate
     * barcode to that same code deletes the row again and leaves corrected false.
     */
    public final void saveCorrection(Integer code) {
        this.code = code;
        SessionFactory sessionFactory;
        Session session;
        BarcodeCorrection barcodeCorrection;
        barcodeCorrection =
                (BarcodeCorrection)(session = (sessionFactory = persistence.SessionFactoryHolder.getSessionFactory()).openSession()).get(BarcodeCorrection.class,
                                                                                                                       barcode);
        session.beginTransaction();
        if (barcodeCorrection != null)
            session.delete(barcodeCorrection);
        barcodeCorrection = new BarcodeCorrection();
        barcodeCorrection.setBarcode(barcode);
        barcodeCorrection.setCode(this.code);
        barcodeCorrection.setCreated(System.currentTimeMillis() / 1000L);
        session.save(barcodeCorrection);
        session.getTransaction().commit();
        session.close();
        corrected = !removeSingleCorrection();
    }

    @Override
    public int compareTo(Object o) {
        BarcodeEntry other = (BarcodeEntry)o;
        // Reads the static sortMode, so every entry compares by the mode last set on the class.
        switch (sortMode) {
        case 0:
            return this.barcode.compareTo(other.barcode);
        case 2:
            return Integer.valueOf(this.quantity).compareTo(Integer.valueOf(other.quantity));
        case 1:
            // A null code counts as -1 and sorts before any non-negative code.
            return Integer.compare(code == null ? -1 : code, other.code == null ? -1 : other.code);
        default:
            // Without a drive no names can be read, so all entries compare equal.
            if (this.drive == null) {
                return 0;
            } else {
                // Names are read from the product found for each code. A null code uses an empty
                // name, which sorts ahead of any non-empty name.
                String name = code == null ? "" : this.drive.getProductReader().readProductName(this.drive.findProduct(code.intValue(), false));
                String otherName = other.code == null ? "" : this.drive.getProductReader().readProductName(this.drive.findProduct(other.code.intValue(), false));
                return name.compareTo(otherName);
            }
        }
    }
}
