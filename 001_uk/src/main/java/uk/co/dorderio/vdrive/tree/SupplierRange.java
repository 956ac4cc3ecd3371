package uk.co.dorderio.vdrive.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A range of the supplier tree: the product lines (slots) firstLabel to firstLabel + count - 1.
 */
public class SupplierRange extends DefaultMutableTreeNode {

    private final int firstLabel;

    private final int count;

    public SupplierRange(String name, int firstLabel, int count) {
        super(name);
        this.firstLabel = firstLabel;
        this.count = count;
    }

    public final int getFirstLabel() {
        return firstLabel;
    }

    public final int getCount() {
        return count;
    }
}
