/*
 * Gathers named boolean flags and prints the enabled ones as #define lines for a shader's source.
 */
package binders;

import java.util.Map;
import java.util.TreeMap;

/**
 * Collects the preprocessor flags a program is built with.
 */
public class DefineBuilder {
    private final Map<String, Boolean> flags = new TreeMap<>();

    public void setFlag(String name, boolean enabled) {
        // Setting a name again replaces its value; a flag set to false stays in the map but prints
        // nothing, and no flags at all give an empty string.
        flags.put(name, enabled);
    }

    /**
     * A "#define name" line for each flag that is set, in name order, so equal flags give equal
     * text.
     */
    public String build() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Boolean> flag : flags.entrySet()) {
            if (flag.getValue()) {
                text.append("#define ").append(flag.getKey()).append('\n');
            }
        }
        return text.toString();
    }
}
