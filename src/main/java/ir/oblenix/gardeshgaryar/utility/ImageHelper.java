package ir.oblenix.gardeshgaryar.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ir.oblenix.gardeshgaryar.app.G;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static image helpers: loads URLs into image views through the Picasso singleton set up in G,
 * and turns a picked photo upright by its EXIF orientation.
 */
public class ImageHelper {

    /**
     * Loads at the image's own size and leaves the scaling to the view.
     */
    public static void loadImage(String url, ImageView imageView, int defaultRes) {
        request(url, defaultRes).into(imageView);
    }

    /**
     * Resizes the image to width by height and crops it to fill them.
     */
    public static void loadImage(String url, ImageView imageView, int defaultRes, int width, int height) {
        request(url, defaultRes).resize(width, height).centerCrop().into(imageView);
    }

    /**
     * The callback may be null.
     */
    public static void loadImage(ImageView imageView, String url, int defaultRes, Callback callback) {
        request(url, defaultRes).into(imageView, callback);
    }

    /**
     * Drops the cached copy of the URL, so the next load fetches it again.
     */
    public static void invalidateImage(String url) {
        Picasso.with(G.context).invalidate(url);
    }

    /**
     * Picasso rejects an empty path, so a blank URL loads nothing and leaves defaultRes showing.
     * defaultRes is shown while loading and when the load fails.
     */
    private static RequestCreator request(String url, int defaultRes) {
        // trim() makes a URL of only spaces blank too; a null URL passes through unchanged.
        if (url != null && url.trim().isEmpty())
            url = null;
        return Picasso.with(G.context).load(url).placeholder(defaultRes).error(defaultRes);
    }

    /**
     * Rewrites the JPEG at path turned upright when its EXIF orientation says it is rotated; the
     * rewritten file carries no EXIF data. Other orientations, or a file that cannot be read, are
     * left as they are.
     */
    public static void rotateImageIfNeeded(String path) {
        try {
            // A file without the tag reads as normal and is left alone.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                degrees = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                degrees = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                degrees = 270;
            else
                return;

            // Decodes at full size, since the rewrite keeps the original resolution.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null)
                return;
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // A 90 or 270 turn swaps the sides: 4000 by 3000 becomes 3000 by 4000.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Opening the stream empties the file, so the bitmap has to be fully decoded before
            // this line.
            FileOutputStream out = new FileOutputStream(path);
            try {
                // Quality 100 keeps the loss of the re-encode as small as JPEG allows.
                rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
