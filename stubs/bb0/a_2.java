package bb0;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the media SDK's stream helper (obfuscated name): reads a whole stream as bytes (c) or as UTF-8 text (e).
 */
public class a_2 {
    public static byte[] c(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String e(InputStream is) throws IOException {
        return new String(c(is), StandardCharsets.UTF_8);
    }
}
