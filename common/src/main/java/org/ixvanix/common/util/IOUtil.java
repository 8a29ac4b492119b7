package org.ixvanix.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    private IOUtil() {
    }

    /** Closes each one that is not null, ignoring what closing throws. */
    public static void tryClose(AutoCloseable... closeables) {
        if (closeables == null) {
            return;
        }
        for (AutoCloseable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing to do: the stream is given up
            }
        }
    }

    /** Reads the stream to its end; closes it when bClose is set. */
    public static byte[] getBytes(InputStream in, boolean bClose) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        } finally {
            if (bClose) {
                tryClose(in);
            }
        }
    }
}
