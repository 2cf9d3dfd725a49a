package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers shared by the screens: keyboard, sizes, stored images, phone number grouping and
 * assets.
 */
public class AndroidUtils {

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token chooses the window whose keyboard closes.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int dpToPx(Resources resources, int dp) {
        // Rounded to the nearest pixel: 5 dp at density 1.5 is 7.5, which gives 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    /**
     * Writes the image as a JPEG named fileName in the app's files directory and returns that
     * directory's path (loadBitmap takes it back with the name); null when writing fails.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File dir = context.getFilesDir();
        // The stream is closed even when compress throws; a failure to open, write or close
        // returns null.
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            // Quality 100 is the highest JPEG quality; JPEG has no alpha, so transparency is not
            // kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        // The directory, not the file, is returned; the caller keeps fileName to load it again.
        return dir.getAbsolutePath();
    }

    /**
     * Reads the image fileName saved by saveBitmap in the directory path; null when it is missing.
     */
    public static Bitmap loadBitmap(String path, String fileName) {
        File file = new File(path, fileName);
        if (!file.exists()) {
            return null;
        }
        // decodeFile gives null when the file exists but is not a readable image.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Groups the digits of a number as 3, 3 and the rest: "9876543210" gives "987 654 3210", and a
     * shorter number is grouped as far as it goes ("98765" gives "987 65"). Spaces already in the
     * number are dropped first.
     */
    public static String formatCode(String number) {
        // \s also drops tabs and line breaks, not only spaces.
        String digits = number.replaceAll("\\s", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go before the 4th and 7th digits, never at the end, so "987" stays "987".
            if (i == 3 || i == 6) {
                grouped.append(' ');
            }
            grouped.append(digits.charAt(i));
        }
        return grouped.toString();
    }

    /**
     * Drops the ordering prefix of each name, everything up to and including the first "_":
     * "1_India" gives "India"; a name without "_" stays as it is.
     */
    public static String[] stripPrefixes(String[] names) {
        String[] stripped = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            int cut = names[i].indexOf('_');
            // Only the first "_" is cut: "1_a_b" gives "a_b", and "India_" gives "".
            stripped[i] = cut >= 0 ? names[i].substring(cut + 1) : names[i];
        }
        return stripped;
    }

    public static String readAssetFile(Context context, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1 at end of stream; the whole file
            // ends up in memory.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding after all bytes are in keeps a multi-byte UTF-8 character split across
            // chunks whole.
            return out.toString("UTF-8");
        }
    }
}
