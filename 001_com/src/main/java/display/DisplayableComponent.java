/*
 * Lets the UI renderer draw a component's images. After the component marks itself active, the
 * renderer draws images 0 up to getChildCount() minus one that frame and then calls reset().
 */
package display;

import rendering.DisplayImage;

/**
 * A UI component that has images for the UI renderer to draw. The component marks itself active
 * when it updates; the renderer draws its images that frame and resets it.
 */
public interface DisplayableComponent {
    boolean isActive();

    int getChildCount();

    DisplayImage getDisplayImage(int index);

    void reset();
}
