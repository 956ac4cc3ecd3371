package uk.co.dorderio.vdrive;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Assists with building classification tree from category list.
 */
public final class ClassificationTree extends data.DataSource {

	/**
	 * Parallel lists filled by buildTree. There is one entry per main class, subclass and product
	 * line, and headings carry id -1. Both are null until buildTree runs.
	 */
	private List names;
	private List ids;
	private static String systemDataPath = "data/system/system.vit";
	private static String classListFile = "classlist.dat";

	/**
	 * Constructor
	 */
	public ClassificationTree(core.AppContext inAppContext) {
		super(inAppContext);
	}

	/**
	 * Gets the names attribute of the ClassificationTree object
	 *
	 *@return    The names value
	 */
	public final List getNames() {
		// This list has three levels in it
		return names;
	}

	/*
	 *  Checks the stock of a product's records
	 */
	private boolean checkSlots(boolean fetchOnly, int inSlot) {

		// With fetchOnly, returns true at the first stocked record. Otherwise returns true only if
		// every record has stock. A slot with no records returns true in both modes.
		boolean foundOrder = true;

		// Get an array of barcode files
		int[] allRecordNums = ((VDrive) super.getAppContext()).getSlotRecords(inSlot);
		int currentProduct;

		for (int i = 0; i < allRecordNums.length; i++) {
			// Check each barcode has stock
			ProductReader reader = ((VDrive) super.getAppContext()).getProductReader();
			currentProduct = reader.readRecordInt(allRecordNums[i]);

			// Check stock and order levels
			if (((VDrive) super.getAppContext()).hasStock(currentProduct)) {
				if (fetchOnly) {
					// We've found a stocked item
					return true;
				}
			}
			else {
				foundOrder = false;
			}
		}
		// True unless a record without stock was found
		return foundOrder;
	}

	/**
	 * Builds a classification tree for a drive
	 *
	 * @param inStockOnly Only include items which have stock
	 *
	 * @return The tree
	 */
	public final DefaultMutableTreeNode buildTree(boolean inStockOnly) {
		// Constuct readers
		data.TableReader classList = new data.TableReader((VDrive) super.getAppContext());

		// Build temporary structure for the classlist
		DefaultMutableTreeNode tempMainClass = new DefaultMutableTreeNode();
		DefaultMutableTreeNode tempSubClass = new DefaultMutableTreeNode();

		// Lists for names displayed in trail
		List tempMainClassList = new ArrayList();
		List tempSubClassList = new ArrayList();
		// Lists for IDs of the names
		List tempMainIdList = new ArrayList();
		List tempSubIdList = new ArrayList();

		// Temps for main class and subclass names
		String tempMainClassName = "";
		String tempSubClassName = "";

		// Used to store name extracted from classlist
		String classRecName;
		String classRecMain;
		String classRecSub;
		Integer newSlot;

		// Load the classlist
		classList.open(VDrive.rollbackMode ? app.update.RollbackManager.getVitPath() : systemDataPath, classListFile);
		// skip first line
		classList.readLine();

		// Build the tree
		DefaultMutableTreeNode tree = new DefaultMutableTreeNode("");
		// Create final lists
		names = new ArrayList();
		ids = new ArrayList();

		// The class list must be grouped: a main class or subclass ends when its name changes, so
		// rows of one class must be consecutive.
		while ((classRecName = classList.readLine()) != null) {
			// As we're loading in order, if we find that a main class or sub class
			// isn't the same as the previous, it's the end of that list.

			// Get the record sources line components
			StringTokenizer nl = new StringTokenizer(classRecName);
			// Fields are main class, subclass, name and slot, tab separated. A line with fewer
			// than four fields throws NoSuchElementException.
			classRecMain = nl.nextToken("\t");
			classRecSub = nl.nextToken("\t");
			classRecName = nl.nextToken("\t");
			newSlot = new Integer(nl.nextToken("\t"));

			// Add the main category
			if (!classRecMain.equals(tempMainClassName)) {
				// We need to add the sub class and subclass records before continuing
				if (!tempMainClassName.equals("")) {
					// For each subclass
					if (tempSubClass.getChildCount() > 0) {
						// A subclass or main class with no children is dropped together with its
						// names and ids, so both lists match the visible tree.
						tempMainClass.add(tempSubClass);
						tempMainClassList.addAll(tempSubClassList);
						tempMainIdList.addAll(tempSubIdList);
					}
					// Add the mainclass to the tree
					if (tempMainClass.getChildCount() > 0) {
						tree.add(tempMainClass);
						names.addAll(tempMainClassList);
						ids.addAll(tempMainIdList);
					}
				}
				// Start a new mainclass
				tempMainClass = new DefaultMutableTreeNode(classRecMain);
				tempMainClassList = new ArrayList();
				tempMainClassList.add(classRecMain);
				tempMainIdList = new ArrayList();
				// -1 marks a heading line in ids.
				tempMainIdList.add(new Integer(-1));
				// Set trigger
				tempMainClassName = classRecMain;
				// Start a new subclass
				tempSubClass = new DefaultMutableTreeNode(classRecSub);
				tempSubClassList = new ArrayList();
				// Indentation shows the level in the flat names list: 8 spaces for a subclass, 16
				// for a product.
				tempSubClassList.add("        " + classRecSub);
				tempSubIdList = new ArrayList();
				tempSubIdList.add(new Integer(-1));
				// Set trigger
				tempSubClassName = classRecSub;
				// In stock-only mode a product is kept if any record has stock. Otherwise it is
				// kept if some record lacks stock.
				if (inStockOnly) {
					// Only add the product if it has stock
					if (checkSlots(true, newSlot.intValue())) {
						tempSubClass.add(new ui.ProductNode(classRecName, newSlot.intValue()));
						tempSubClassList.add("                " + classRecName);
						tempSubIdList.add(newSlot);
					}
				}
				else {
					// Only add the product if a record lacks stock
					if (!checkSlots(false, newSlot.intValue())) {
						tempSubClass.add(new ui.ProductNode(classRecName, newSlot.intValue()));
						tempSubClassList.add("                " + classRecName);
						tempSubIdList.add(newSlot);
					}
				}
			}
			else if (!classRecSub.equals(tempSubClassName)) {
				// Same main class with a new subclass: the finished subclass is attached only if
				// it kept any product.
				if (tempSubClass.getChildCount() > 0) {
					// We need to start a new sub class branch...
					tempMainClass.add(tempSubClass);
					tempMainClassList.addAll(tempSubClassList);
					tempMainIdList.addAll(tempSubIdList);
				}
				// Start a new subclass
				tempSubClass = new DefaultMutableTreeNode(classRecSub);
				tempSubClassList = new ArrayList();
				tempSubClassList.add("        " + classRecSub);
				tempSubIdList = new ArrayList();
				tempSubIdList.add(new Integer(-1));
				// Set trigger
				tempSubClassName = classRecSub;
				if (inStockOnly) {
					// Only add the product if it has stock
					if (checkSlots(true, newSlot.intValue())) {
						tempSubClass.add(new ui.ProductNode(classRecName, newSlot.intValue()));
						tempSubClassList.add("                " + classRecName);
						tempSubIdList.add(newSlot);
					}
				}
				else {
					// Only add the product if a record lacks stock
					if (!checkSlots(false, newSlot.intValue())) {
						tempSubClass.add(new ui.ProductNode(classRecName, newSlot.intValue()));
						tempSubClassList.add("                " + classRecName);
						tempSubIdList.add(newSlot);
					}
				}
			}
			else {
				if (inStockOnly) {
					// Only add the product if it has stock
					if (checkSlots(true, newSlot.intValue())) {
						tempSubClass.add(new ui.ProductNode(classRecName, newSlot.intValue()));
						tempSubClassList.add("                " + classRecName);
						tempSubIdList.add(newSlot);
					}
				}
				else {
					// Only add the product if a record lacks stock
					if (!checkSlots(false, newSlot.intValue())) {
						tempSubClass.add(new ui.ProductNode(classRecName, newSlot.intValue()));
						tempSubClassList.add("                " + classRecName);
						tempSubIdList.add(newSlot);
					}
				}
			}
		}

		// Add the sub class before exiting
		if (tempSubClass.getChildCount() > 0) {
			// The last subclass and main class are never closed by a name change, so they are
			// flushed here.
			tempMainClass.add(tempSubClass);
			tempMainClassList.addAll(tempSubClassList);
			tempMainIdList.addAll(tempSubIdList);
		}
		// Add main class before exiting
		if (tempMainClass.getChildCount() > 0) {
			tree.add(tempMainClass);
			names.addAll(tempMainClassList);
			ids.addAll(tempMainIdList);
		}

		return tree;
	}

	/**
	 * Processes classification list for CSV export
	 *
	 *@param  inFileName   File name to store to
	 *@param  eventSender  Progress dialog class
	 *@param  count        Number of categories
	 *@param inDelim Delimeter
	 *@param returnChar Return character sequence
	 *@param inIncludeHeaders Include headers
	 */
	public final void exportCsv(String inFileName, uk.co.dorderio.vdrive.common.ProgressDialog eventSender, int count, String inDelim, String returnChar, boolean inIncludeHeaders) {
		// Process classification tree
		// This gets done from the classlist and processes records one-by-one
		// Set up the progress dialog write objects; both are closed however the export ends
		try (FileOutputStream outputFile = new FileOutputStream(inFileName);
				PrintStream writeStream = new PrintStream(outputFile)) {
			setModified(false);

			// Write the headers
			if (inIncludeHeaders) {
				// Write the string out to the output file
				writeStream.print("\"Main\"" + inDelim +
						"\"Sub" + "\"" + inDelim +
						"\"Range" + "\"" + inDelim +
						"\"Classification" + "\"" + returnChar +
						"");
			}

			data.TableReader classStream = new data.TableReader((VDrive) super.getAppContext());
			String cl;
			String classification;
			// Counts exported lines from 1 and is reported against count in the progress dialog.
			int linesDone = 1;
			classStream.open(VDrive.rollbackMode ? app.update.RollbackManager.getVitPath() : systemDataPath, classListFile);
			// skip over headers
			classStream.readLine();

			// Stops early when the progress dialog is cancelled; lines already written stay in the
			// file.
			while (((cl = classStream.readLine()) != null) && (eventSender == null || !eventSender.isCancelled())) {
				// get tab delimited parts
				StringTokenizer st = new StringTokenizer(cl);
				String mainClassName = st.nextToken("\t");
				String subClassName = st.nextToken("\t");
				String className = st.nextToken("\t");
				// The classification comes from the first record of the slot. An empty slot array
				// throws ArrayIndexOutOfBoundsException.
				classification = ((VDrive) super.getAppContext()).getRecord(
						((VDrive) super.getAppContext()).getSlotRecords(new Integer(st.nextToken("\t")))[0]).getClassification();

				// Show progress
				if (eventSender != null) {
					eventSender.setPrimaryText(mainClassName, linesDone, count);
					eventSender.setSecondaryText(subClassName, linesDone, count);
				}

				// Write the string out to the output file
				writeStream.print("\"" + mainClassName + "\"" + inDelim +
						"\"" + subClassName + "\"" + inDelim +
						"\"" + className + "\"" + inDelim +
						"\"" + classification + "\"" + returnChar +
						"");
				linesDone++;
			}
		}
		catch (Throwable thrown) {
			// Any failure, including a checked IOException, is rethrown unchanged without a throws
			// clause.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Not used; the data comes from the class list.
	 *
	 * @param output Output stream to write to
	 * @param delimited Delimited flag
	 */
	public final void save(OutputStream output, boolean delimited) {
		// N/A - we get data from a list
	}

	/**
	 * Not used; the data comes from the class list.
	 *
	 * @param input Data input stream
	 * @param delimited Delimited flag
	 *
	 * @return Always false
	 */
	public final boolean load(InputStream input, boolean delimited) {
		// N/A - we get data from a list

		// Fall through
		return false;
	}

	/**
	 * Gets the ids attribute of the ClassificationTree object
	 *
	 *@return    The ids value
	 */
	public final List getIds() {
		return ids;
	}

	/**
	 * Gets the ids attribute of the ClassificationTree object
	 *
	 *@return    The ids value
	 */
	public final int[] getIdArray() {
		// Heading entries come out as -1, in the same order as names.
		int[] intArray = new int[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			intArray[i] = ((Integer) ids.get(i)).intValue();
		}

		return intArray;
	}

	/**
	 * Gets the appContext attribute of the ClassificationTree object
	 *
	 *@return    The appContext value
	 */
	@Override
	public final core.AppContext getAppContext() {
		return super.getAppContext();
	}

	/*
	 *  Rethrows any throwable unchanged without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original throwable propagates. The return type
		// lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}

}
