/*
 * Runs the UI each frame in two steps that share the roots list. update rebuilds roots from the
 * world's enabled object trees and lays them all out in one pass. It then walks each tree top
 * down, so every rect's screen transform is worked out from its parent rect's. draw renders the
 * roots found by the last update, so it must follow update in the frame; before any update it has
 * no roots to draw.
 */
package app.ui;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.World.World;

import java.util.ArrayList;
import java.util.List;

import layoutroots.LayoutRoot;
import rendering.UIRenderer;

/**
 * The UI's part of each frame. update, after the world and the physics: lays out the rects of
 * each UI tree at the screen size (LayoutEngine) and works out their screen transforms from the
 * top down (SUIRect.updateLayout). draw, last in the frame: draws the UI over the image.
 */
public final class UserInterface {
    private static final LayoutEngine layoutEngine = new LayoutEngine();
    private static final UIRenderer renderer = new UIRenderer();
    private static final List<LayoutRoot> roots = new ArrayList<>();

    private UserInterface() {
    }

    public static void update(World world) {
        // Roots are found afresh each frame, so objects enabled or disabled since the last frame
        // take effect at once.
        roots.clear();
        for (GameObject object : world.objects) {
            collectRoots(object);
        }
        layoutEngine.performLayout(roots);
        for (LayoutRoot root : roots) {
            updateTransforms(root.gameObject, null, false);
        }
    }

    public static void draw() {
        renderer.render(roots);
    }

    /**
     * A new GL context.
     */
    public static void onSurfaceCreated() {
        renderer.onSurfaceCreated();
    }

    /**
     * The topmost enabled objects with an enabled SUIRect under object.
     */
    private static void collectRoots(GameObject object) {
        if (!object.isEnabled()) return;
        SUIRect rect = enabledRect(object);
        if (rect != null) {
            roots.add(new LayoutRoot(object, rect));
            // A rect ends the search: the rects further down belong to this root's tree.
            return;
        }
        for (GameObject child : object.children) {
            collectRoots(child);
        }
    }

    /**
     * Updates the transform of the rect of object, if it has one, in its parent's, then those of
     * the rects under it; force redoes them all.
     */
    private static void updateTransforms(GameObject object, SUIRect parent, boolean force) {
        if (!object.isEnabled()) return;
        SUIRect rect = enabledRect(object);
        if (rect != null) {
            // Once a rect reports a change, force stays true for every rect below it, so the whole
            // subtree is redone; objects without a rect pass their nearest rect above down
            // unchanged.
            force |= rect.updateLayout(parent != null ? parent.getTransformMatrix() : null, force, parent);
            parent = rect;
        }
        for (GameObject child : object.children) {
            updateTransforms(child, parent, force);
        }
    }

    private static SUIRect enabledRect(GameObject object) {
        Component rect = object.findComponent(Component.ComponentType.SUIRect);
        return rect != null && rect.enabled && rect.attached ? (SUIRect) rect : null;
    }
}
