package ir.oblenix.gardeshgaryar.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static file helpers.
 */
public class HelperFile {

    /**
     * Copies src over dst, creating dst if needed.
     */
    public static void copy(File src, File dst) throws IOException {
        // Nested finally blocks close both streams even when opening dst or copying throws. An
        // existing dst is truncated, not appended to.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Writes everything left in in to out; neither stream is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        // read blocks until at least one byte arrives or the stream ends with -1.
        while ((length = in.read(buffer)) > 0)
            out.write(buffer, 0, length);
    }
}
