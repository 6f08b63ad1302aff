/*
 * Default filter with fixed answers whatever the arguments: it accepts no single component,
 * accepts every merge and removal, and is not exclusive.
 */
package app.components;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;

import java.util.List;

public class ComponentFilter {

    public boolean acceptsComponent(Component component) {
        return false;
    }

    public boolean acceptsMerge(List<Component> input, List<Component> withAdded, ComponentHost host) {
        return true;
    }

    public boolean acceptsRemoval(List<Component> input) {
        return true;
    }

    public boolean isExclusive() {
        return false;
    }
}
