/*
 * Copies every remaining byte of in to out and returns once in reaches its end.
 */
package coop.bancocredicoop.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers. Neither stream is closed.
 */
public class StreamUtil {

    public static void copy(InputStream in, OutputStream out) throws IOException {
        in.transferTo(out);
    }
}
