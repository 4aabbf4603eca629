package ir.oblenix.gardeshgaryar.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Static app-wide helpers.
 */
public class HelperApp {

    /**
     * Decodes the image file at path; null when it cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(Context context, String path) {
        // Decodes at full resolution with default options, so a large file takes its full size in
        // memory.
        return BitmapFactory.decodeFile(path);
    }
}
