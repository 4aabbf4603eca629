package ir.oblenix.gardeshgaryar.helper;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import ir.oblenix.gardeshgaryar.app.G;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static file helpers: copying a file and finding the file behind a picked media Uri.
 */
public class HelperFile {

    /**
     * Copies src over dst, creating dst if needed.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0)
                    out.write(buffer, 0, length);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Returns the file path of a file:// Uri, or the media store's DATA column for a content://
     * Uri such as a gallery pick; null when the media store has no row for it.
     */
    public static String getRealPath(Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = G.context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
