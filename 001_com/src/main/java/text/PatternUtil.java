/*
 * Compares a pattern step with a character by exact char equality, so letter case matters.
 */
package text;

/**
 * Reading blink and step patterns.
 */
public class PatternUtil {
    /**
     * Whether the pattern step is the character.
     */
    public static boolean areEqual(char step, char character) {
        return step == character;
    }
}
