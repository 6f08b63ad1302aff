/*
 * Wraps one string as a value-like key: equality and hashing both follow the text, so keys with
 * the same text, or both with null text, are equal and hash alike. The static helpers accept a
 * null key, and the instance methods treat null text as empty, except charAt.
 */
package keys;

import java.io.Serializable;

/**
 * A text key (a name, a path, a URL or a GUID) that is saved as a field of its own. Keys are equal
 * when their text is equal, so they can be map keys.
 */
public class ChunkFileKey implements Serializable, Cloneable {
    public String value;

    public ChunkFileKey(String value) {
        this.value = value;
    }

    public ChunkFileKey(ChunkFileKey other) {
        this.value = other.value;
    }

    /**
     * The key's text, or null for a null key.
     */
    public static String valueOf(ChunkFileKey key) {
        return key != null ? key.value : null;
    }

    /**
     * A new key with the same text, or null for a null key.
     */
    public static ChunkFileKey copy(ChunkFileKey key) {
        return key != null ? new ChunkFileKey(key.value) : null;
    }

    public boolean isEmpty() {
        return value == null || value.isEmpty();
    }

    /**
     * True when the text is empty or only white space.
     */
    public boolean isBlank() {
        return value == null || value.isBlank();
    }

    public int length() {
        return value != null ? value.length() : 0;
    }

    public char charAt(int index) {
        return value.charAt(index);
    }

    public boolean equalsString(String text) {
        // Null text equals only a null string, so a null-text key never equals a key with empty
        // text.
        return value != null ? value.equals(text) : text == null;
    }

    public boolean equalsKey(ChunkFileKey key) {
        return key != null && equalsString(key.value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkFileKey && equalsKey((ChunkFileKey) other);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: equal text gives the same String hash, and every null-text key
        // hashes to 0.
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public ChunkFileKey clone() {
        return new ChunkFileKey(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
