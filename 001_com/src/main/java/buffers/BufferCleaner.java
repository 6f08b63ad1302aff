/*
 * Frees native buffers whose owners were collected: initialize it before it takes references, then
 * register references and start watching.
 */
package buffers;

/**
 * Frees the native buffers of owners that are no longer in use.
 */
public interface BufferCleaner {
    /**
     * Makes the cleaner ready to take references.
     */
    void initialize();

    /**
     * Hands over a reference whose owner is to be watched.
     */
    void register(NativeBufferReference reference);

    /**
     * The owner frees its buffer itself: its buffers are released now and no longer watched.
     */
    void unregister(Object owner);

    /**
     * Starts watching in the background for owners that were collected.
     */
    void start();

    void stop();

    void pause();

    void resume();
}
