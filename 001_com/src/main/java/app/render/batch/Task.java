/*
 * A unit of work that MainThreadQueue runs in first-in, first-out order.
 */
package app.render.batch;

public interface Task{
	void execute();
}
