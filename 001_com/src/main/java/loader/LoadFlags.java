/*
 * Selects how ObjectLoader.load searches; DEFAULT is the only value.
 */
package loader;

/**
 * How ObjectLoader finds an object. DEFAULT looks among the objects of the running world.
 */
public enum LoadFlags {
    DEFAULT
}
