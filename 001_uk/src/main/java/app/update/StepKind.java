/*
 * Defines four integer step codes, 1 to 4, and an array listing them in order.
 */
package app.update;

public final class StepKind {
    private static int FORMAT = 1;
    private static int AUTHORIZE = 1 + 1;
    public static final int WRITE = 3;
    private static int CODE = WRITE + 1;

    private static final int[] VALUES = new int[]{FORMAT, AUTHORIZE, WRITE, CODE};
}
