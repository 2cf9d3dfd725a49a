package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.app.inreswait.admin.common.ParserKeys;

/**
 * The restaurant's colours, as GuestJsonParser stored them in the default shared preferences, and
 * the backgrounds the screens and dialogs build from them. The theme colour is the restaurant's
 * primary colour (appactionbarColor), which the guest screens use as their background under white
 * text; the secondary colour is its text colour (apptextColor), used darkened for buttons,
 * overlays and dialog titles. Both fall back to the parser's defaults.
 */
public class ThemeDrawables {

    private static final String DEFAULT_THEME_COLOR = "#8B0000";
    private static final String DEFAULT_SECONDARY_COLOR = "#000000";

    private final Context mContext;

    public ThemeDrawables(Context context) {
        mContext = context;
    }

    private String getStoredColor(String key, String defaultColor) {
        // A missing or blank value gives the default; any other text is returned as is and parsed
        // by the callers.
        String color = PreferenceManager.getDefaultSharedPreferences(mContext).getString(key, null);
        return (color == null || color.trim().isEmpty()) ? defaultColor : color;
    }

    public String getThemeColor() {
        return getStoredColor(ParserKeys.appActionBarColorKey, DEFAULT_THEME_COLOR);
    }

    public String getSecondaryColor() {
        return getStoredColor(ParserKeys.appTextColorKey, DEFAULT_SECONDARY_COLOR);
    }

    /**
     * Parses a stored colour; a malformed one gives the default theme colour.
     */
    public int resolveColor(String color) {
        try {
            // parseColor takes "#RRGGBB", "#AARRGGBB" or a colour name; any other text gives the
            // fallback.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.parseColor(DEFAULT_THEME_COLOR);
        }
    }

    public int parseSecondaryColorOrDefault() {
        try {
            return Color.parseColor(getSecondaryColor());
        } catch (IllegalArgumentException e) {
            // Unlike resolveColor, this falls back to the secondary default "#000000".
            return Color.parseColor(DEFAULT_SECONDARY_COLOR);
        }
    }

    /**
     * The same colour with each of red, green and blue at 80%, alpha kept.
     */
    public int darken(int color) {
        // Fractions are cut off: "#8B0000" (139, 0, 0) gives (111, 0, 0).
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * 0.8f),
                (int) (Color.green(color) * 0.8f),
                (int) (Color.blue(color) * 0.8f));
    }

    /**
     * The same colour with the given alpha (0 to 255).
     */
    public int withAlpha(int color, int alpha) {
        // Only the low 8 bits of alpha count, so 256 gives 0; withAlpha(0xFFFFFFFF, 128) is
        // 0x80FFFFFF.
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    public int halveAlpha(int color) {
        // Integer halving: opaque 255 becomes 127.
        return withAlpha(color, Color.alpha(color) / 2);
    }

    /**
     * A pressed look that differs from the colour itself even for black or white: dark colours are
     * lightened by a fifth towards white, light ones darkened.
     */
    private int pressedColor(int color) {
        // 384 is about half the largest sum, 765: white darkens to (204, 204, 204), black lightens
        // to (51, 51, 51).
        if (Color.red(color) + Color.green(color) + Color.blue(color) >= 384) {
            return darken(color);
        }
        return Color.argb(Color.alpha(color),
                Color.red(color) + (255 - Color.red(color)) / 5,
                Color.green(color) + (255 - Color.green(color)) / 5,
                Color.blue(color) + (255 - Color.blue(color)) / 5);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Corner radius 4 dp, scaled to the screen's density.
        drawable.setCornerRadius(dp(4));
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Button background: the darkened secondary colour when enabled, a lighter (or, for a light
     * colour, darker) shade when pressed, and faded to half its alpha when disabled.
     */
    public Drawable createButtonStateList() {
        // The default secondary black stays black when darkened, and its pressed shade is (51, 51,
        // 51).
        int enabled = darken(parseSecondaryColorOrDefault());
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable shows the first state that matches, so disabled comes before pressed
        // and the empty catch-all state comes last.
        states.addState(new int[]{-android.R.attr.state_enabled}, roundRect(halveAlpha(enabled)));
        states.addState(new int[]{android.R.attr.state_pressed}, roundRect(pressedColor(enabled)));
        states.addState(new int[]{}, roundRect(enabled));
        return states;
    }

    /**
     * Round background of a preference choice: filled with the secondary colour and a white ring
     * when selected, only a faded white ring when not.
     */
    public Drawable createOvalOverlay(boolean selected) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        if (selected) {
            oval.setColor(parseSecondaryColorOrDefault());
            // The ring width is cut to whole pixels: 2 dp at density 1.5 is 3 px, and 2.75 px
            // gives 2.
            oval.setStroke((int) dp(2), Color.WHITE);
        } else {
            oval.setColor(Color.TRANSPARENT);
            // The unselected ring is white at alpha 127.
            oval.setStroke((int) dp(2), halveAlpha(Color.WHITE));
        }
        return oval;
    }

    /**
     * Background of a tappable row: the secondary colour, with the pressed shade while pressed.
     */
    public Drawable createPressedStateDrawable() {
        int color = parseSecondaryColorOrDefault();
        StateListDrawable states = new StateListDrawable();
        // Pressed must come before the empty catch-all state, or it would never show.
        states.addState(new int[]{android.R.attr.state_pressed}, roundRect(pressedColor(color)));
        states.addState(new int[]{}, roundRect(color));
        return states;
    }

    private float dialogRadius(boolean isTablet) {
        // 12 dp corners on tablets, 8 dp on phones; the title bar and body share this radius so
        // their corners match.
        return dp(isTablet ? 12 : 8);
    }

    /**
     * White dialog body with rounded bottom corners, below the title of createSecondaryRoundDrawable.
     */
    public Drawable createRoundRectDrawable(boolean isTablet) {
        float r = dialogRadius(isTablet);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Radii run top-left, top-right, bottom-right, bottom-left, each as an x and y pair; only
        // the bottom corners round.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, r, r, r, r});
        drawable.setColor(Color.WHITE);
        return drawable;
    }

    /**
     * Dialog title bar in the secondary colour with rounded top corners.
     */
    public Drawable createSecondaryRoundDrawable(boolean isTablet) {
        float r = dialogRadius(isTablet);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Only the top corners round, so the title bar meets the body's square top edge.
        drawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        drawable.setColor(parseSecondaryColorOrDefault());
        return drawable;
    }
}
