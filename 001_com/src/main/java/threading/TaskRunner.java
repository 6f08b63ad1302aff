/*
 * Runs posted work on a shared cached thread pool, which reuses idle threads and starts new ones
 * when all are busy.
 */
package threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work in the background, on a pool of daemon threads that grows as work comes.
 */
public class TaskRunner {
    /**
     * The factory names every thread TaskRunner and makes it a daemon, so queued or running work
     * does not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(work -> {
        Thread thread = new Thread(work, "TaskRunner");
        thread.setDaemon(true);
        return thread;
    });

    public static void post(Runnable work) {
        executor.execute(work);
    }
}
