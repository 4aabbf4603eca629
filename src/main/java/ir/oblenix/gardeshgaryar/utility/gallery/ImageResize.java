package ir.oblenix.gardeshgaryar.utility.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a scaled JPEG copy of a picked image. The source's EXIF orientation is carried over to
 * the copy, so ImageHelper.rotateImageIfNeeded can still turn it upright afterwards.
 */
public class ImageResize {

    /**
     * Writes dest as a JPEG scaled down so that its longer side is at most maxSize; a smaller
     * source is written at its own size.
     */
    public static void resizeImageIfNeeded(String src, String dest, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        // Example: 4000 by 3000 with maxSize 1024 gives scale 0.256 and 1024 by 768; 800 by 600
        // keeps scale 1.
        float scale = Math.min(1f, (float) maxSize / Math.max(options.outWidth, options.outHeight));
        // The floor of 1 keeps a very thin image from rounding a side to 0.
        resizeImage(src, dest, Math.max(1, Math.round(options.outWidth * scale)), Math.max(1, Math.round(options.outHeight * scale)), 100);
    }

    /**
     * Writes dest as a JPEG of exactly width by height at the given quality (0-100); nothing is
     * written when src cannot be decoded.
     */
    public static void resizeImage(String src, String dest, int width, int height, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        // Decodes at the largest power-of-two reduction that still covers the target size.
        options.inSampleSize = 1;
        // Example: 4000 by 3000 to 1024 by 768 stops at 2, decoding 2000 by 1500 before the exact
        // scale below.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null)
            return;
        // Stretches to exactly width by height; the aspect ratio holds only if the caller passes
        // matching sides.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        try {
            FileOutputStream out = new FileOutputStream(dest);
            try {
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
            String orientation = new ExifInterface(src).getAttribute(ExifInterface.TAG_ORIENTATION);
            // A source without the tag leaves the copy without one.
            if (orientation != null) {
                ExifInterface exif = new ExifInterface(dest);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exif.saveAttributes();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
