/*
 * Holds a Task together with a weight, a priority and a rate, which are all zero unless set. One
 * constructor sets the weight and the other sets the priority. Both reject a null task, but
 * setListener does no such check. The fields are public, so they can be changed without going
 * through the setters.
 */
package app.components;

import java.util.Objects;

public class TaskSettings {
    public float weight = 0.0f;
    public int priority = 0;
    public float rate = 0.0f;
    public Task listener;

    public TaskSettings(float weight, Task listener) {
        Objects.requireNonNull(listener, "listener can't be null");
        this.weight = weight;
        this.listener = listener;
    }

    /**
     * The literal type picks the constructor: TaskSettings(5, t) gives priority 5 and weight 0,
     * while TaskSettings(5f, t) gives weight 5 and priority 0.
     */
    public TaskSettings(final int priority, final Task listener) {
        Objects.requireNonNull(listener, "listener can't be null");
        this.priority = priority;
        this.listener = listener;
    }

    public float getWeight() {
        return weight;
    }

    public int getPriority() {
        return priority;
    }

    public Task getListener() {
        return listener;
    }

    public float getRate() {
        return rate;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setListener(Task listener) {
        this.listener = listener;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
