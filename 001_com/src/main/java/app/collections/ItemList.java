/*
 * Wraps an ArrayList of items that keeps insertion order and allows duplicates and null.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of items in the order they were added.
 */
public class ItemList<T> {
    private final List<T> items = new ArrayList<>();

    public void add(T item) {
        items.add(item);
    }

    /**
     * Removes only the first equal item and tells whether one was found.
     */
    public boolean remove(Object item) {
        return items.remove(item);
    }

    public T get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * A view of the items that can't be changed.
     */
    public List<T> asList() {
        // The view is live: items added later show in it, but it cannot be changed through the
        // view itself.
        return Collections.unmodifiableList(items);
    }
}
