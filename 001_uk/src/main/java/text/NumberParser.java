package text;

/**
 * Reads whole numbers out of search terms.
 */
public final class NumberParser {

    private NumberParser() {
    }

    /**
     * @return the number, or Integer.MIN_VALUE when the text is not a whole number
     */
    public static int parseInt(String text) {
        try {
            // Surrounding spaces are allowed. Overflow gives MIN_VALUE, and so does the text
            // -2147483648 itself.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }
}
