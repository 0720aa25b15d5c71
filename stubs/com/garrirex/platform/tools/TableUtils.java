/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.platform.tools;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class TableUtils {

    private TableUtils() {
    }

    /**
     * Joins the parts in order into a byte key. Each part is written with its length first, so
     * different parts, or the same parts in another order, never give the same key; a null part is
     * marked apart from an empty one.
     */
    public static byte[] makeKey(String... parts) {
        var out = new ByteArrayOutputStream();
        for (String part : parts) {
            byte[] bytes = part == null ? new byte[0] : part.getBytes(StandardCharsets.UTF_8);
            int length = part == null ? -1 : bytes.length;
            out.write(length >>> 24);
            out.write(length >>> 16);
            out.write(length >>> 8);
            out.write(length);
            out.writeBytes(bytes);
        }
        return out.toByteArray();
    }

    public static String toKeyString(Integer value) {
        return value == null ? null : value.toString();
    }
}
