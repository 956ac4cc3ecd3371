package ui;

/**
 * An entry of a combo box: the label it shows and the value it stands for.
 */
public class ComboOption {

  private final String label;
  private final String value;

  public ComboOption(String label, String value) {
    this.label = label;
    this.value = value;
  }

  public final String getValue() {
    return value;
  }

  /**
   * The combo box shows this text, while getValue gives the stored value.
   */
  @Override
  public String toString() {
    return label;
  }
}
