package ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A product line of the category tree; its slot gives the records it holds.
 */
public class ProductNode extends DefaultMutableTreeNode {

    private final int slot;

    public ProductNode(String name, int slot) {
        // The name becomes the node's user object, which the tree shows. The slot never changes.
        super(name);
        this.slot = slot;
    }

    public final int getSlot() {
        return slot;
    }
}
