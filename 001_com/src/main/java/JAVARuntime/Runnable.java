/*
 * Same shape as java.lang.Runnable, but a separate type that does not extend it.
 */
package JAVARuntime;

/**
 * Work handed to the engine thread by scripts and by the engine itself.
 */
public interface Runnable {
    void run();
}
