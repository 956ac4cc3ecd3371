package uk.co.dorderio.vdrive.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A range of the supplier tree: the product lines (slots) firstSlot to firstSlot + count - 1.
 */
public class SupplierRange extends DefaultMutableTreeNode {

    private final int firstSlot;

    private final int count;

    /**
     * With firstSlot 10 and count 3, the range covers slots 10, 11 and 12.
     */
    public SupplierRange(String name, int firstSlot, int count) {
        super(name);
        this.firstSlot = firstSlot;
        this.count = count;
    }

    public final int getFirstSlot() {
        return firstSlot;
    }

    public final int getCount() {
        return count;
    }
}
