/*
 * Throws an IllegalArgumentException without a message when the given condition is false.
 */
package internal;

public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean condition) {
        if(!condition) {
            throw new IllegalArgumentException();
        }
    }
}
