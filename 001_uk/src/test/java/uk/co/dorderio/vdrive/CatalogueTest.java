/*
 * Tests the catalogue jobs of VDrive against a fresh copy of the sample install folder for each
 * test. These cover the fields of a product record, text and barcode search, similar products, the
 * category and supplier trees, offers, and price adjustments. setUp copies the folder and points
 * vdrive.home at the copy before it constructs VDrive, so every VDrive built later in a test reads
 * that same copy. This includes the reloaded one in the price test. Files a test writes, such as
 * price.csv, land in the copy and go away with it.
 */
package uk.co.dorderio.vdrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The catalogue jobs over the sample install folder (001_uk/install), copied to a temporary
 * folder that vdrive.home points at.
 */
public class CatalogueTest {

    /**
     * TemporaryFolder makes a new empty folder before each test and deletes it afterwards, so
     * every test starts from an unchanged copy of the sample data.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private VDrive drive;

    @Before
    public void setUp() throws Exception {
        // The copy must exist and the property must name it before VDrive is constructed; the
        // value ends with a file separator.
        WindowTestSupport.copy(new File("install").toPath(), home.getRoot().toPath());
        System.setProperty("vdrive.home", home.getRoot().getPath() + File.separator);
        drive = new VDrive();
    }

    @Test
    public void productRecordReadsBackFieldByField() {
        // The sample holds five records, read by zero-based index; record 3 is the product with
        // code 4.
        assertEquals(5, drive.getProductReader().getRecordCount());
        Product p = drive.getRecord(3);
        assertEquals("REF-WU500", p.getReference());
        assertEquals("Clean Co", p.getSupplier());
        assertEquals("Kitchen", p.getRange());
        assertEquals("Washing Up Liquid 500ml", p.getDescription());
        assertEquals("Washing Up 500ml", p.getShortDescription());
        assertEquals(4, p.getProductCode());
        assertEquals(20.0, p.getVatRate(), 0);
        assertEquals("WU500", p.getSupplierCode());
        assertEquals("", p.getStatus());
        assertEquals(1.29, p.getRrp(), 0);
        assertEquals(12, p.getCaseFactor());
        assertEquals(3.0, p.getWeight(), 0);
        assertEquals("5098765432109", p.getSingleBarcode());
        assertEquals("15098765432106", p.getCaseBarcode());
        assertEquals("00003", p.getClassification());
        assertEquals(20, p.getStockPosition());
        // The band price is looked up by band name in the product's pricing.
        assertEquals(0.70, p.getPricing().getPriceByName("Band 1"), 0);
        assertEquals("Washing Up Liquid 500ml", drive.getProductReader().readProductName(3));
        // getValue finds a field by its column name and returns it as an Object, hence the cast to
        // Double.
        assertEquals(1.29, (Double) drive.getProductReader().getValue(3, "RRP"), 0);
    }

    /**
     * Splits the term on single spaces into words and passes them to filterProducts with every
     * other flag fixed, so only the use of the search index and showInvalid vary between calls.
     * The matches are read back from drive.getResults as record indexes rather than returned by
     * filterProducts.
     */
    private int[] search(String term, boolean useIndex, boolean showInvalid) {
        drive.getProductReader().filterProducts(term.split(" "), false, useIndex, true, true, true, true, true,
                new String[] {"Any"}, "Product Name", showInvalid);
        return drive.getResults();
    }

    @Test
    public void searchByTextIndexAndHiddenMode() {
        assertArrayEquals(new int[] {0, 1}, search("tea", false, true));
        // The reference is only in the search index.
        assertArrayEquals(new int[0], search("ref-bt80", false, true));
        assertArrayEquals(new int[] {0}, search("ref-bt80", true, true));
        // Code 5 has no Band 1 price: shown only in hidden mode (showInvalid false).
        assertArrayEquals(new int[] {3}, search("washing", false, true));
        assertArrayEquals(new int[] {4}, search("washing", false, false));
        // A number that is the product code counts once, though its barcode holds it too.
        assertArrayEquals(new int[] {0}, search("1 5012345678900", false, true));
        assertArrayEquals(new int[0], search("1 zzz", false, true));
    }

    @Test
    public void findByBarcode() {
        // findCodes answers product codes, not record indexes; a barcode shared by codes 4 and 5
        // gives both, in ascending order.
        assertEquals(Collections.singletonList(2), drive.findCodes("5012345678917"));
        assertEquals(Arrays.asList(4, 5), drive.findCodes("5098765432109"));
        // Product 4's case barcode gives product 4 alone.
        assertEquals(Collections.singletonList(4), drive.findCodes("15098765432106"));
        assertEquals(Collections.emptyList(), drive.findCodes("4000000000000"));
        // findProduct maps a product code to its record index: code 3 is at index 2, and an absent
        // code 9 gives -1.
        assertEquals(2, drive.findProduct(3, false));
        assertEquals(-1, drive.findProduct(9, false));
    }

    @Test
    public void similarProductsShareTheLineAndUnitPrice() {
        // findSimilar takes a record index and leaves its matches, the record itself included, in
        // getResults.
        drive.findSimilar(0);
        assertArrayEquals(new int[] {0, 1}, drive.getResults());
    }

    /**
     * Renders a tree as the node's user object followed by its children in parentheses, comma
     * separated, recursively; a leaf gets no parentheses. A root whose object prints as empty text
     * therefore yields a string starting with "(".
     */
    private static String dump(DefaultMutableTreeNode node) {
        StringBuilder sb = new StringBuilder(String.valueOf(node.getUserObject()));
        for (int i = 0; i < node.getChildCount(); i++) {
            sb.append(i == 0 ? "(" : ",").append(dump((DefaultMutableTreeNode) node.getChildAt(i)));
        }
        return node.getChildCount() > 0 ? sb.append(")").toString() : sb.toString();
    }

    @Test
    public void categoryAndSupplierTreesInBothModes() {
        ClassificationTree categories = new ClassificationTree(drive);
        assertEquals("(Groceries(Tea & Coffee(Tea,Coffee)),Household(Cleaning(Washing Up Liquid,Lemon Washing Up Liquid)))",
                dump(categories.buildTree(true)));
        // One id per node below the root in depth-first order: -1 for the four grouping nodes
        // (Groceries, Tea & Coffee, Household, Cleaning) and the line's id for each leaf, from Tea
        // 1 through Lemon Washing Up Liquid 4.
        assertArrayEquals(new int[] {-1, -1, 1, 2, -1, -1, 3, 4}, categories.getIdArray());
        assertEquals(Arrays.asList(-1, -1, 1, 2, -1, -1, 3, 4), categories.getIds());
        // Hidden mode keeps the lines with a record out of stock.
        assertEquals("(Groceries(Tea & Coffee(Tea)))", dump(categories.buildTree(false)));

        SupplierTreeBuilder suppliers = new SupplierTreeBuilder(drive);
        // The supplier tree has a labelled root, then each supplier with its ranges beneath it.
        assertEquals("Suppliers & Ranges(Brewer Ltd(Hot Drinks),Clean Co(Kitchen))", dump(suppliers.buildSupplierTree(true)));
        // Hidden mode keeps the ranges with a line that has no band-valid product.
        assertEquals("Suppliers & Ranges(Clean Co(Kitchen))", dump(suppliers.buildSupplierTree(false)));
    }

    @Test
    public void currentAndUpcomingOffersOfAProduct() {
        OfferReader offers = drive.getOfferManager();
        // loadOfferCodes returns the offer indexes that apply to a record: offer 0 for record 0
        // and offer 1 for record 2.
        List tea = offers.loadOfferCodes(drive.getRecord(0));
        assertEquals(Collections.singletonList(0), tea);
        assertNotNull(offers.readOffer(0, 0));
        List coffee = offers.loadOfferCodes(drive.getRecord(2));
        assertEquals(Collections.singletonList(1), coffee);
        // Offer 1 is read only with the second argument 1; below, its supplier listing names it as
        // available from a later date, and the product's status already reads OFFER.
        assertNull(offers.readOffer(1, 0));
        assertNotNull(offers.readOffer(1, 1));
        assertEquals("OFFER", drive.getRecord(2).getStatus());

        // A second load (a refresh) reads the suppliers again.
        assertTrue(offers.loadSuppliers() && offers.loadSuppliers());
        assertEquals(Collections.singletonList("Brewer Ltd Promotions"), offers.getSupplierNames());
        // Fills getOfferNames for supplier 0; an offer that is not yet current carries "-
        // Available From " and its date after the name.
        assertTrue(offers.loadSupplierOffers(0));
        assertEquals("Tea Price Drop", offers.getOfferNames().get(0));
        assertTrue(((String) offers.getOfferNames().get(1)).startsWith("Coffee Buy One Get One - Available From "));
        // Loads the entries of offer index 1 into getSelectedOffers; two are expected.
        assertTrue(offers.loadSelectedOffers(1));
        assertEquals(2, offers.getSelectedOffers().size());
    }

    @Test
    public void priceAdjustmentsSurviveSaveAndLoad() {
        // price.csv raises code 2 by 10%.
        assertEquals(2.41, drive.getRecord(1).getPrice(), 0);
        // Both arrays are indexed by product code: the override sets code 4 (record 3) to 0.99,
        // and the markup changes code 1 (record 0). exportData writes them to price.csv inside the
        // copy, and a new VDrive must read them back: 0.99 and 2.99.
        drive.getOverridePrices()[4] = 0.99;
        drive.getMarkupAdjustments()[1] = 0.5;
        new ProductFileHandler(drive).exportData("data/system/price.csv");

        VDrive reloaded = new VDrive();
        assertEquals(2.41, reloaded.getRecord(1).getPrice(), 0);
        assertEquals(0.99, reloaded.getRecord(3).getPrice(), 0);
        assertEquals(2.99, reloaded.getRecord(0).getPrice(), 0);
    }

    @Test
    public void priceOfACodeBeyondTheAdjustmentsAndMaxRounded() {
        // A product code equal to the arrays' length is one past their last index, so no
        // adjustment applies and getPrice falls back to the RRP of 1.29.
        Product beyond = new Product(drive, 0, "R", "S", "Rg", "D", "SD", drive.getOverridePrices().length, false, 20, "", 1.29, 1, 0, 0, "", null);
        assertEquals(1.29, beyond.getPrice(), 0);
        assertEquals("1.29", beyond.formatPrice("0.00"));
        // Both results fit the smallest multiple of the second argument that is not below the
        // first: 2.0 with 1.5 gives 2 × 1.5 = 3.0, and 2.0 with 0.5 gives 4 × 0.5 = 2.0.
        assertEquals(3.0, Product.maxRounded(2.0, 1.5), 0);
        assertEquals(2.0, Product.maxRounded(2.0, 0.5), 0);
    }
}
