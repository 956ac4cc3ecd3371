package text;

/**
 * Finds one search term in a piece of text.
 */
public final class TermMatcher {

    private String pattern = "";

    public final void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * @return the index of the term within text[from, to), or -1 when it does not occur there
     */
    public final int find(String text, int from, int to) {
        // to is clamped to the text's length; from is not. For example, "abcabc" from 2 with
        // pattern "c" gives 2.
        int index = text.substring(from, Math.min(to, text.length())).indexOf(pattern);
        return index < 0 ? -1 : index + from;
    }
}
