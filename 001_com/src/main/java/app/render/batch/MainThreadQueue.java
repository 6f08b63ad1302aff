package app.render.batch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import threading.TaskRunner;

public class MainThreadQueue {
	public static final List<Task> queue = new ArrayList<>();
	public static final AtomicBoolean scheduled = new AtomicBoolean(false);

	public static List getQueue() {
		return queue;
	}

	public static AtomicBoolean getScheduled() {
		return scheduled;
	}

	public static void post(Task t) {
		synchronized (queue) {
			queue.add(t);
		}

		// start draining the queue unless it is already being drained
		schedule();
	}

	/**
	 * Drops pending tasks. A task already taken by the drain loop still runs.
	 */
	public static void clearQueue() {
		synchronized (queue) {
			queue.clear();
		}
	}

	public static final Runnable drainTask = new Runnable() {
		@Override
		public void run() {
			boolean hasWork = false;

			synchronized (getQueue()) {
				hasWork = !getQueue().isEmpty();
			}

			while (hasWork) {
				Task t = null;
				synchronized (getQueue()) {
					// take the first task (FIFO); clearQueue may have emptied it since the check
					t = getQueue().isEmpty() ? null : (Task) getQueue().remove(0);
				}
				if (t != null) {
					// Runs outside the lock, so a task can post further tasks, which this same
					// pass picks up.
					t.execute();
				}
				synchronized (getQueue()) {
					hasWork = !getQueue().isEmpty();
				}
			}

			synchronized (getScheduled()) {
				getScheduled().set(false);
			}
			// A task posted after the last check found the flag still set and did not schedule.
			synchronized (getQueue()) {
				hasWork = !getQueue().isEmpty();
			}
			if (hasWork) {
				schedule();
			}
		}
	};


	public static void schedule() {
		boolean started;
		synchronized (scheduled) {
			// Only the caller that flips the flag from false to true posts the drain task, so at
			// most one is pending.
			started = scheduled.compareAndSet(false, true);
		}
		if (started) {
			TaskRunner.post(drainTask);
		}
	}
}
