package uk.co.dorderio.vdrive;

import java.util.StringTokenizer;

import javax.swing.tree.DefaultMutableTreeNode;

import data.TableReader;
import uk.co.dorderio.vdrive.tree.SupplierRange;
import app.update.RollbackManager;

/**
 * Builds the Suppliers & Ranges tree from the supplier index file.
 */
public final class SupplierTreeBuilder
{
    private VDrive drive;

    public SupplierTreeBuilder(final VDrive drive)
    {
        this.drive = drive;
    }

    /**
     * With hasAccess true, it returns true as soon as any group is accessible. With false, it
     * returns false if any group is inaccessible. A count of 0 gives true either way.
     */
    private boolean isRangeAvailable(final boolean hasAccess, final int firstLabel, final int count)
    {
        boolean result = true;

        // Test each group display
        for (int id = 0; id < count; id++)
        {
            // If this group is accessible
            if (drive.isGroupAccessible(drive.getGroups().getGroup(firstLabel + id)))
            {
                // If there should be at least one
                if (hasAccess)
                {
                    // This range has access
                    result = true;
                    break;
                }
            }
            else
            {
                // This range cannot be accessed
                result = false;
            }
        }

        return result;
    }

    public final DefaultMutableTreeNode buildSupplierTree(final boolean hasAccess)
    {
        String sSupplier = "";
        String sSupplierName;
        String sGroupName;
        int iFirstLabel;
        int iCount;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Suppliers & Ranges");
        DefaultMutableTreeNode supplier = new DefaultMutableTreeNode();
        TableReader indexReader = new TableReader(drive);

        // Open the supplier index
        indexReader.open(
            VDrive.rollbackMode ? RollbackManager.getVitPath() : "data/system/system.vit", "supplierindex.dat");

        // Read the index info
        indexReader.readLine();

        // Read each line
        String buffer;

        // Each line must have four tab-separated fields: supplier, group name, first label and
        // count. A missing field or a bad number throws.
        while ((buffer = indexReader.readLine()) != null)
        {
            // Split into tokens
            StringTokenizer inner = new StringTokenizer(buffer);

            // Tokens are tab-delimited
            sSupplierName = inner.nextToken("\t");
            sGroupName = inner.nextToken("\t");
            iFirstLabel = Integer.parseInt(inner.nextToken("\t"));
            iCount = Integer.parseInt(inner.nextToken("\t"));

            // If starting a new supplier
            if (!sSupplierName.equals(sSupplier))
            {
                // End the current supplier if it has any ranges
                if (!sSupplier.equals("") && supplier.getChildCount() > 0) {
                    root.add(supplier);
                }

                // Start the new supplier
                supplier = new DefaultMutableTreeNode(sSupplierName);
                sSupplier = sSupplierName;
            }

            // Test if there is at least one group in this range
            if (hasAccess)
            {
                // Only include if at least one range can be accessed
                if (isRangeAvailable(true, iFirstLabel, iCount))
                {
                    // Add this range
                    supplier.add(new SupplierRange(sGroupName, iFirstLabel, iCount));
                }
            }
            else
            {
                // Only include if it cannot be accessed
                if (!isRangeAvailable(false, iFirstLabel, iCount))
                {
                    // Add this range
                    supplier.add(new SupplierRange(sGroupName, iFirstLabel, iCount));
                }
            }
        }

        // End the last supplier if it has any ranges
        if (supplier.getChildCount() > 0) {
            root.add(supplier);
        }
        return root;
    }
}
