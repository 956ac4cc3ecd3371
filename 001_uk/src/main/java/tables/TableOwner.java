package tables;

/**
 * The table or tab that owns a table model.
 */
public interface TableOwner {
}
