/*
 * A ComponentFilter that tests only the component's type: it accepts exactly SkinJoint instances,
 * subclasses of SkinJoint included.
 */
package skeleton;

import com.calrarel.game01.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;

import app.components.ComponentFilter;

/**
 * The rule of a skinned renderer: the components it works with are the skin joints.
 */
public class SkeletonBounds extends ComponentFilter {
    @Override
    public boolean acceptsComponent(Component component) {
        return component instanceof SkinJoint;
    }
}
