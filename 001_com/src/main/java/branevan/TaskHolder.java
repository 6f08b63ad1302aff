/*
 * Mutable box holding one Task reference, which callers may replace.
 */
package branevan;

public class TaskHolder {
    public Task task;

    public TaskHolder(Task task) {
        this.task = task;
    }
}
