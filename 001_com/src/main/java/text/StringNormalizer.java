package text;

import java.util.Locale;

/**
 * Brings type names to one form before they are compared, so that case and surrounding blanks do
 * not matter.
 */
public class StringNormalizer {
    /**
     * The text trimmed and in lower case; "" for null.
     */
    public static String normalize(String text) {
        // Locale.ROOT keeps lower-casing the same whatever the device locale. Example: "  MyType "
        // becomes "mytype".
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }
}
