/*
 * Scrolls a content rect inside this component's rect, driven by touch drags and followed by
 * decaying momentum. Each onAttachGameObject call that has a rect takes child 0's SUIRect as the
 * content, but only when layoutObject is Child0. It reads the drag through pollTouchDelta and
 * updates scrollX, scrollY and the velocities. It then resizes the content rect to its computed
 * size, clamps the scroll against the overflow and translates the content. pollTouchDelta keeps
 * one tracked Touch across calls, from press to release, and the static block registers the class
 * with ComponentRegistry.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts;

import JAVARuntime.Component;
import JAVARuntime.GUIUtils;
import JAVARuntime.Point2;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import app.components.ComponentFilter;

import input.Touch;

import inspector.InspectorField;

import math.MathUtils;

import api.ExposedMember;

import timing.Time;

import touch.TouchDetector;

import app.ui.layout.RectComponent;
import app.ui.layout.ScrollViewRule;

public class SUIScrollView extends RectComponent {
    public static final String TYPE_NAME = "SUIScrollView";
    public static final Class TYPE_CLASS = SUIScrollView.class;

    /**
     * Chooses which axes take drag input, get resized to the content size, and are clamped and
     * translated. Both enables all of these steps on x and y.
     */
    public enum ScrollOrientation {
        Horizontal,
        Vertical,
        Both;

        public static ScrollOrientation[] all() {
            return new ScrollOrientation[]{Horizontal, Vertical, Both};
        }
    }

    /**
     * Child0 makes the first child's SUIRect the content. With Other, onAttachGameObject finds no
     * content, so nothing scrolls.
     */
    public enum LayoutTarget {
        Child0,
        Other;

        public static LayoutTarget[] all() {
            return new LayoutTarget[]{Child0, Other};
        }
    }

    @InspectorField
    public ScrollOrientation orientation = ScrollOrientation.Vertical;
    @InspectorField
    public LayoutTarget layoutObject = LayoutTarget.Child0;
    /**
     * Current scroll offset. Each update clamps it to 0..overflow, but only while the content is
     * larger than the viewport on that axis; setScrollX and setScrollY write it unclamped.
     */
    @InspectorField
    public int scrollX = 0;
    @InspectorField
    public int scrollY = 0;
    public boolean active;
    public final ComponentFilter behavior;
    public Component component;
    /**
     * Reused buffer that content.computeSize fills with the content's width and height.
     */
    public final Point2 offset;
    /**
     * The touch being tracked between calls, or null when no finger is held on the view.
     */
    public Touch touch;
    public final Vector2 touchPoint;
    public boolean updated;
    /**
     * Last drag delta, negated. After release it keeps moving the scroll and decays on each call.
     */
    public float velocityX;
    public float velocityY;

    public SUIScrollView() {
        super(TYPE_NAME);
        this.active = false;
        this.updated = false;
        this.offset = new Point2();
        this.touchPoint = new Vector2();
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        this.behavior = new ScrollViewRule();
    }

    public SUIScrollView(ScrollOrientation orientation, LayoutTarget layoutObject, int scrollX, int scrollY) {
        super(TYPE_NAME);
        this.active = false;
        this.updated = false;
        this.offset = new Point2();
        this.touchPoint = new Vector2();
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        this.behavior = new ScrollViewRule();
        this.orientation = orientation;
        this.layoutObject = layoutObject;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.SUIScrollView;
    }

    /**
     * Returns the current drag delta, or null when there is no moving press. With no tracked
     * touch, it asks TouchDetector for a new down-touch inside the rect's screen bounds and keeps
     * whatever comes back. With a tracked touch, it returns the delta while the touch is pressed
     * and moved. On release it drops the touch and returns null for that call, so momentum takes
     * over. rect must be non-null.
     */
    public final Vector2 pollTouchDelta() {
        Vector2 delta = null;
        if (touch == null) {
            touch = TouchDetector.detect(rect.getScreenX(), rect.getScreenY(), rect.getScreenW(), rect.getScreenH(), GUIUtils.TouchFilter.Down, touchPoint);
            if (touch != null && touch.isPressed() && touch.moved) {
                delta = touch.getDelta();
            }
        } else {
            Vector2 current = null;
            if (touch.isPressed() && touch.moved) {
                current = touch.getDelta();
            }
            if (!touch.isPressed()) {
                touch = null;
            } else {
                delta = current;
            }
        }
        return delta;
    }

    @ExposedMember
    public LayoutTarget getLayoutObject() {
        return layoutObject;
    }

    @ExposedMember
    public ScrollOrientation getOrientation() {
        return orientation;
    }

    @ExposedMember
    public void setLayoutObject(LayoutTarget value) {
        layoutObject = value;
    }

    @ExposedMember
    public void setOrientation(ScrollOrientation value) {
        orientation = value;
    }

    @ExposedMember
    public int getScrollX() {
        return scrollX;
    }

    @ExposedMember
    public int getScrollY() {
        return scrollY;
    }

    /**
     * Copies the settings and the scroll position. Velocity and the tracked touch start fresh.
     */
    @Override
    public com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component clone() {
        return new SUIScrollView(orientation, layoutObject, scrollX, scrollY);
    }

    @Override
    public void onAttachGameObject(GameObject gameObject, boolean editing) {
        super.onAttachGameObject(gameObject, editing);
        if (rect != null) {
            active = true;
            updated = true;
            GameObject contentObject = null;
            // With no children, contentObject stays null and the call does nothing further.
            if (layoutObject == LayoutTarget.Child0 && gameObject.getChildCount() > 0) {
                contentObject = gameObject.getChild(0);
            }
            SUIRect content = null;
            if (contentObject != null) {
                content = (SUIRect) contentObject.findComponent(ComponentType.SUIRect);
            }
            if (content != null) {
                // A drag scrolls directly; without one the last drag speed keeps scrolling and decays.
                Vector2 delta = pollTouchDelta();
                if (delta != null) {
                    if (orientation == ScrollOrientation.Horizontal || orientation == ScrollOrientation.Both) {
                        // The content follows the finger: a delta of +12 on x lowers scrollX by 12
                        // and sets velocityX to -12.
                        scrollX += (int) (-delta.x);
                        velocityX = -delta.x;
                    }
                    if (orientation == ScrollOrientation.Vertical || orientation == ScrollOrientation.Both) {
                        scrollY += (int) (-delta.y);
                        velocityY = -delta.y;
                    }
                } else {
                    // Momentum trace with velocityX 20 and a delta time of 0.016: scrollX grows by
                    // (int) 3.2 = 3, then velocityX drops by 0.016*20*3 = 0.96 to 19.04. The int
                    // cast truncates, so once velocity*dt*10 falls below 1 the scroll stops moving
                    // while the velocity keeps shrinking. These four lines run for both axes
                    // whatever the orientation.
                    scrollX += (int) (velocityX * Time.getDeltaTime() * 10.0f);
                    scrollY += (int) (velocityY * Time.getDeltaTime() * 10.0f);
                    velocityX -= Time.getDeltaTime() * velocityX * 3.0f;
                    velocityY -= Time.getDeltaTime() * velocityY * 3.0f;
                }
                // Stretches the content rect's corners and screen size to the computed size along
                // each enabled axis, starting from its current screen position, so the overflow
                // below is measured against the content's full extent.
                content.computeSize(offset);
                if (orientation == ScrollOrientation.Horizontal || orientation == ScrollOrientation.Both) {
                    content.getMinCorner().setX(content.getScreenX());
                    content.getMaxCorner().setX(content.getScreenX() + offset.getX());
                    content.screenWidth = offset.getX();
                }
                if (orientation == ScrollOrientation.Vertical || orientation == ScrollOrientation.Both) {
                    content.getMinCorner().setY(content.getScreenY());
                    content.getMaxCorner().setY(content.getScreenY() + offset.getY());
                    content.screenHeight = offset.getY();
                }
                int moveX = 0;
                int moveY = 0;
                if (orientation == ScrollOrientation.Horizontal || orientation == ScrollOrientation.Both) {
                    // Overflow is the content width minus the viewport width. When it is zero or
                    // negative the content fits, scrollX is left unclamped and moveX stays 0.
                    int maxOffX = content.getScreenW() - rect.getScreenW();
                    if (maxOffX > 0) {
                        scrollX = MathUtils.clamp(0, scrollX, maxOffX);
                        moveX = -scrollX;
                    }
                }
                if (orientation == ScrollOrientation.Vertical || orientation == ScrollOrientation.Both) {
                    int maxOffY = content.getScreenH() - rect.getScreenH();
                    if (maxOffY > 0) {
                        scrollY = MathUtils.clamp(0, scrollY, maxOffY);
                        // The vertical offset counts from the other end. With content height 500
                        // in a 200 viewport, maxOffY is 300, so scrollY 0 shifts the content by
                        // -300 and scrollY 300 shifts it by 0. The horizontal axis simply shifts
                        // by -scrollX.
                        moveY = -(maxOffY - scrollY);
                    }
                }
                // Runs on every call that found content, using 0 for axes that are disabled or
                // fit.
                content.translate(moveX, moveY);
            }
        }
    }

    @Override
    public ComponentFilter getBehavior() {
        return behavior;
    }

    @ExposedMember
    public void setScrollX(int value) {
        scrollX = value;
    }

    @ExposedMember
    public void setScrollY(int value) {
        scrollY = value;
    }

    @Override
    public void setRuntimeComponent(Component runtimeComponent) {
        component = runtimeComponent;
    }

    /**
     * Creates the runtime wrapper on the first request and returns the same instance afterwards,
     * unless setRuntimeComponent has replaced it.
     */
    @Override
    public Component getRuntimeComponent() {
        if (component == null) {
            component = new JAVARuntime.SUIScrollView(this);
        }
        return component;
    }

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return SUIScrollView.TYPE_NAME;
            }

            @Override
            public Class getComponentClass() {
                return SUIScrollView.TYPE_CLASS;
            }
        });
    }
}
