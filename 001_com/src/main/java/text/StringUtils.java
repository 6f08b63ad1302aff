/*
 * Case-insensitive extension checks and the joining of extension lists into "|"-separated
 * patterns.
 */
package text;

import java.util.Locale;

/**
 * Text helpers.
 */
public class StringUtils {
    /**
     * True when the path ends with the extension (such as ".obj"), in any letter case.
     */
    public static boolean hasExtension(String path, String extension) {
        // A null path gives false, while the extension itself must not be null; both sides are
        // lower-cased with Locale.ROOT.
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(extension.toLowerCase(Locale.ROOT));
    }

    /**
     * The file-format pattern that lists the extensions: the parts, each one or more extensions
     * separated by "|", joined by "|" (".wav|.ogg" and ".imvs" give ".wav|.ogg|.imvs").
     */
    public static String buildPattern(String... parts) {
        // No parts give the empty pattern "".
        return String.join("|", parts);
    }
}
