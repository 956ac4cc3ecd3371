package uk.co.dorderio.vdrive;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Loads the barcode multiple entry lookup file.
 */
public final class BarcodeIndexLoader {

	private int[] indices;
	private int[][] groups;
	private VDrive drive;

	/**
	 * Gets the groups attribute of the BarcodeIndexLoader object
	 *
	 *@return    The groups value
	 */
	public final int[][] getGroups() {
		return groups;
	}

	/**
	 * Constructor - saves a reference to the controlling drive object
	 *
	 */
	public BarcodeIndexLoader(VDrive inDrive) {
		drive = inDrive;
	}

	/**
	 * Loads barcode index information into core arrays
	 *
	 *@param  inCatalogPath  Catalogue name
	 *@param  inCatalogPass  Password for catalogue
	 *@return                The indices value
	 */
	public final int[] loadIndices(String inCatalogPath, String inCatalogPass) {
		// build streams etc.
		data.TableReader tableLoader = new data.TableReader(drive);

		tableLoader.open(inCatalogPath, inCatalogPass);
		// The first line is skipped. The first tab field of the second line is the highest index,
		// so the array gets one more slot: 500 gives slots 0 to 500.
		tableLoader.readLine();
		StringTokenizer key = new StringTokenizer(tableLoader.readLine());

		// Create temporary structures to load groups
		List workingGroup;
		List groupList = new ArrayList();

		// Create a single dimension array for indices - the key holds the highest index
		indices = new int[(new Integer(key.nextToken("\t"))).intValue() + 1];
		for (int i = 0; i < indices.length; i++) {
			// -1 marks indices that no line in the file sets.
			indices[i] = -1;
		}

		// Loop through and load the indices
		String currentLine;
		StringTokenizer index;
		int arrayElement = -1;
		int startArrayElement = 0;
		int groupIndex = 0;
		String barcode = "";
		String lastBarcode = "";

		// Create the working array
		workingGroup = new ArrayList();
		// Add the item to the array
		do {
			currentLine = tableLoader.readLine();
			if (currentLine != null) {
				index = new StringTokenizer(currentLine);
				// Each line holds barcode, start index and element, tab separated. Lines for one
				// barcode must be consecutive; a barcode that reappears later starts a new group.
				barcode = index.nextToken("\t");
				startArrayElement = new Integer(index.nextToken("\t")).intValue();
				arrayElement = new Integer(index.nextToken("\t")).intValue();
				// The same barcode can appear multiple times in the list,
				if (!barcode.equals(lastBarcode)) {
					// Build the working array group
					if (!lastBarcode.equals("")) {
						// Add them to the array
						groupList = addGroup(groupList, groupIndex, workingGroup);
						// Groups are numbered in file order from zero.
						groupIndex++;
					}
					// Create a new group
					workingGroup = new ArrayList();
					// Set the trigger
					lastBarcode = barcode;
				}
				// Add the item to the array
				workingGroup.add(Integer.valueOf(arrayElement));
				// A later line with the same start index overwrites the earlier element.
				indices[startArrayElement] = arrayElement;
			}
		}
		while (currentLine != null);
		// Add the group to the list
		workingGroup = addGroup(groupList, groupIndex, workingGroup);
		// The last group is added after the loop. Because addGroup returns groupList itself,
		// workingGroup now holds every group. A file with no data lines still yields one empty
		// group.
		groups = new int[workingGroup.size()][];

		// And load them into a permanent structure
		for (int i = 0; i < workingGroup.size(); i++) {
			groups[i] = (int[]) workingGroup.get(i);
		}

		return indices;
	}

	/*
	 *  Adds a group of integers to a list as an array at the given position
	 */
	private static List addGroup(List inGroups, int index, List thisGroup) {
		// Create a new array
		inGroups.add(index, new int[thisGroup.size()]);
		// Copy the temp group to it
		for (int i = 0; i < thisGroup.size(); i++) {
			// index always equals the list size here, so the insert appends.
			Integer thisElement = (Integer) thisGroup.get(i);
			((int[]) inGroups.get(index))[i] = thisElement.intValue();
		}
		// Send back the expanded list
		return inGroups;
	}
}
