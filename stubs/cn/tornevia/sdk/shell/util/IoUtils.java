package cn.tornevia.sdk.shell.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the UC SDK shell's IoUtils: stream helpers.
 */
public class IoUtils {
    /** Closes the stream, if any, and ignores a failing close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
