package app.dialog;

/**
 * Constants only; fadedAlpha 128 is about half of full opacity 255.
 */
public class AppConstants {

    /**
     * Alpha (0-255) of faded texts: hints and disabled buttons.
     */
    public static final int fadedAlpha = 128;

    /**
     * Stored as the logo path when the restaurant has no logo.
     */
    public static final String appName = "InResto Guest";
}
