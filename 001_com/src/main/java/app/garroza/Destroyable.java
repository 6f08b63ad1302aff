package app.garroza;

/**
 * Lets an object run its own cleanup through onDestroy.
 */
public interface Destroyable {
	void onDestroy(); //action when destroyed
}
