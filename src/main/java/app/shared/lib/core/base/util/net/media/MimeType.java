/*
 * Splits a Content-Type value at ";". The first part gives the lower-cased type and subtype, and
 * the rest are scanned for a charset parameter.
 */
package app.shared.lib.core.base.util.net.media;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * A Content-Type header value: type/subtype and its charset parameter.
 */
public class MimeType {
    private final String type;
    private final String subtype;
    private final Charset charset;

    private MimeType(String type, String subtype, Charset charset) {
        this.type = type;
        this.subtype = subtype;
        this.charset = charset;
    }

    /** Null when the value has no type/subtype; an unknown charset is left out. */
    public static MimeType parse(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(";");
        // Locale.US keeps lower-casing independent of the device language. For example,
        // "Text/HTML" gives "text" and "html", while "text" or "a/b/c" gives null.
        String[] media = parts[0].trim().toLowerCase(Locale.US).split("/");
        if (media.length != 2 || media[0].isEmpty() || media[1].isEmpty()) {
            return null;
        }
        Charset charset = null;
        for (int i = 1; i < parts.length; i++) {
            String param = parts[i].trim();
            // The parameter name matches in any case, and a later charset replaces an earlier one.
            if (param.toLowerCase(Locale.US).startsWith("charset=")) {
                try {
                    // Skips the 8 characters of "charset=" and strips quotes, so charset="UTF-8"
                    // gives UTF-8.
                    charset = Charset.forName(param.substring(8).replace("\"", "").trim());
                } catch (RuntimeException ignored) {
                }
            }
        }
        return new MimeType(media[0], media[1], charset);
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    public Charset getCharset() {
        return charset;
    }
}
