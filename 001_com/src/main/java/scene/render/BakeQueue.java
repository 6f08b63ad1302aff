package scene.render;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import threading.TaskRunner;

public class BakeQueue {
    public final List<Runnable> queue = new ArrayList<>();
    public final AtomicBoolean busy = new AtomicBoolean();

    public static void runTask(BakeQueue bakeQueue, Runnable task) {
        bakeQueue.runThenRelease(task);
    }

    /**
     * Tasks run in insertion order, one at a time. Adding a task does not start it; drainQueue
     * must be called.
     */
    public void enqueue(Runnable task) {
        Objects.requireNonNull(task,"bakeQueue can't be null");
        synchronized(queue) {
            queue.add(task);
        }
    }

    // Starts the next queued task only when none is running; busy is cleared after it finishes.
    public void drainQueue() {
        // The flag is claimed before taking the lock, so a caller that finds a task running
        // returns at once instead of waiting.
        if (busy.compareAndSet(false,true)) {
            synchronized (queue) {
                // On an empty queue the flag is released again so a later call can start work.
                if (!queue.isEmpty()) {
                    final Runnable next = queue.remove(0);
                    TaskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            BakeQueue.runTask(BakeQueue.this, next);
                        }
                    });
                }else busy.set(false);
            }
        }
    }

    public final void runThenRelease(Runnable task) {
        // busy is cleared even when the task throws, or the queue would never start another.
        try {
            task.run();
        } finally {
            busy.set(false);
        }
    }

}
