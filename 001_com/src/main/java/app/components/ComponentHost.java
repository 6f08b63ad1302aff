/*
 * Services a component owner offers: its GameObject, a membership test for a component, and an
 * event log taking a name and a message.
 */
package app.components;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;

public interface ComponentHost {
    GameObject getGameObject();
    boolean containsComponent(Component component);
    void logEvent(String event, String message);
}
