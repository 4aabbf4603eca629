package ir.oblenix.gardeshgaryar.webservice;

import android.content.Context;

import ir.oblenix.gardeshgaryar.helper.HelperFile;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for building upload requests.
 */
public class AppHelper {

    /**
     * Returns the bytes of the file at path, for a multipart file part; the bytes read so far
     * (none when the file is missing) when reading fails.
     */
    public static byte[] getFileDataFromFile(Context context, String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A missing file throws here, before anything is written, so the result is an empty
            // array.
            InputStream in = new FileInputStream(path);
            try {
                HelperFile.copy(in, out);
            } finally {
                // Closing in finally releases the file even when copy fails; an IOException from
                // close is caught below like any other.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Never null: a zero-length array becomes an empty file part.
        return out.toByteArray();
    }
}
