/*
 * Filters components for an owner type that depends on another class. acceptsComponent takes any
 * instance of that class, and acceptsMerge checks that one will be on the object after a merge,
 * telling the host when none will be.
 */
package app.components;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;

import java.util.List;

/**
 * The rule of a component type (the owner) that needs a component of another class on the same
 * object: such a component is accepted, and a merge passes only when one is there.
 */
public class RequiredComponentBehavior extends ComponentFilter {
    public final Class<? extends Component> requiredClass;
    public final String ownerTypeName;
    public final String requiredName;

    public RequiredComponentBehavior(Class<? extends Component> requiredClass, String ownerTypeName, String requiredName) {
        this.requiredClass = requiredClass;
        this.ownerTypeName = ownerTypeName;
        this.requiredName = requiredName;
    }

    @Override
    public boolean acceptsComponent(Component component) {
        return requiredClass.isInstance(component);
    }

    /**
     * Passes when the object already has, or the merge adds, a component of the required class;
     * otherwise the host is told what is missing.
     */
    @Override
    public boolean acceptsMerge(List<Component> input, List<Component> withAdded, ComponentHost host) {
        // The check runs in this order: the input list, then the added list, then the components
        // already on the object; the first instance found ends it.
        for (Component component : input) {
            if (requiredClass.isInstance(component)) return true;
        }
        for (Component component : withAdded) {
            if (requiredClass.isInstance(component)) return true;
        }
        for (Component component : host.getGameObject().components) {
            if (requiredClass.isInstance(component)) return true;
        }
        // With owner name "A", required name "B" and object "Car", the message reads "A A needs a
        // B on the same object: Car".
        host.logEvent("Ops!", "A " + ownerTypeName + " needs a " + requiredName + " on the same object: " + host.getGameObject().getName());
        return false;
    }
}
