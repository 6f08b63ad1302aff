/*
 * Callbacks for one component being added or one being removed.
 */
package app.components;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;

public interface ComponentListener {
    void onComponentAdded(Component component);
    void onComponentRemoved(Component component);
}
