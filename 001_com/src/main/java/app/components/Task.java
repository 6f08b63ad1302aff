/*
 * One action with no arguments and no result; TaskSettings keeps one.
 */
package app.components;

public interface Task {
    void run();
}
