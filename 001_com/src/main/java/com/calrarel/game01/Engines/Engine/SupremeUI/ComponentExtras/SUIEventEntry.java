/*
 * Tracks which touch presses a UI rect and lets overlapping rects settle which of them gets a
 * finger. Each frame update copies the rect's screen area and order into fields and registers the
 * entry in the static blocking set when blockInput is on. It then ends a press whose touch was
 * released or taken by a higher entry, and otherwise looks for a new touch going down inside the
 * area. The static owners map and blocking set are shared by every entry. The outcome therefore
 * depends on the entries' orders and on whether they were updated this frame or the one before.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.ComponentExtras;

import app.ui.layout.InputHandler;
import app.ui.layout.PhaseListener;

import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;

import engine.EngineDispatcher;

import events.InputEvent;

import input.KeyInput;
import input.Touch;

import inspector.InspectorField;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import uitools.ScreenCoords;

/**
 * The touch input of a widget's rect. A finger that goes down on the rect presses it, and keeps it
 * pressed until it leaves the screen, wherever it moves. A blocking entry takes the finger for
 * itself: entries under it (of lower order) do not get it.
 */
public class SUIEventEntry implements InputHandler, Serializable {
    /**
     * The touches taken by blocking entries.
     */
    private static final Map<Touch, SUIEventEntry> owners = new HashMap<>();
    /**
     * The blocking entries, with their area and order as of their last update.
     */
    private static final Set<SUIEventEntry> blocking = Collections.newSetFromMap(new WeakHashMap<>());

    @InspectorField
    public boolean blockInput = true;

    private transient Touch touch;
    /**
     * -1 while nothing is pressed; otherwise the index the touch had in KeyInput when the press
     * began.
     */
    private transient int pointerId = -1;
    private transient int x, y, width, height, order;
    private transient long pressFrame, updateFrame = -2;
    /**
     * Scratch vector that contains reuses for the converted touch position, so a check allocates
     * nothing; every call on this entry shares it.
     */
    private transient final Vector2 point = new Vector2();

    /**
     * Follows the touches over rect for this frame: a touch that goes down on it starts a press
     * (listener.onStart), the end of that touch ends it (listener.onEnd). listener may be null.
     */
    public void update(SUIRect rect, PhaseListener listener) {
        x = rect.getScreenX();
        y = rect.getScreenY();
        width = rect.getScreenW();
        height = rect.getScreenH();
        order = rect.getOrder();
        updateFrame = EngineDispatcher.frameCount;
        // An entry leaves the set here when blockInput has been turned off; the set holds entries
        // weakly, so entries no longer referenced anywhere also drop out.
        if (blockInput) blocking.add(this);
        else blocking.remove(this);

        // A held press ends when its touch is no longer pressed or a higher blocking entry now
        // owns it. reset clears touch before onEnd, so the listener already sees the entry as not
        // pressed.
        if (touch != null && !(touch.isPressed() && isFree(touch))) {
            Touch ended = touch;
            int endedId = pointerId;
            reset();
            if (listener != null) listener.onEnd(ended, endedId, this);
        }
        // This also runs right after a press ended, so a new touch can start a press in the same
        // frame. The first touch in KeyInput order that passes every check wins, and the loop
        // stops there.
        if (touch == null) {
            for (int i = 0; i < KeyInput.getTouchCount(); i++) {
                Touch candidate = KeyInput.getTouch(i);
                if (candidate.isDown() && contains(candidate, x, y, width, height) && isFree(candidate) && !isCovered(candidate)) {
                    touch = candidate;
                    pointerId = i;
                    pressFrame = EngineDispatcher.frameCount;
                    // Only blocking entries record ownership, so a non-blocking entry never keeps
                    // lower entries from the touch.
                    if (blockInput) owners.put(candidate, this);
                    if (listener != null) listener.onStart(candidate, i, this);
                    break;
                }
            }
        }
    }

    /**
     * True when no blocking entry over this one holds the touch. A touch that goes down again is
     * free of the entry that held its last press.
     */
    private boolean isFree(Touch candidate) {
        SUIEventEntry owner = owners.get(candidate);
        // Example: with the owner at order 5 and this entry at order 3, the touch is not free
        // unless it is going down in a frame other than the owner's press frame. This frees a new
        // tap from an owner that has not yet seen its old press end.
        return owner == null || owner == this || owner.order < order
                || (candidate.isDown() && owner.pressFrame != EngineDispatcher.frameCount);
    }

    /**
     * True when a blocking entry over this one, updated in this frame or the one before, lies
     * under the touch: the touch is its, whichever of the two updates first.
     */
    private boolean isCovered(Touch candidate) {
        for (SUIEventEntry other : blocking) {
            // Only entries of higher order that were updated in this frame or the previous one
            // count, so a rect that stops updating stops covering after one missed frame. Each
            // entry is tested against its own stored area.
            if (other != this && other.order > order && other.updateFrame >= EngineDispatcher.frameCount - 1
                    && other.contains(candidate, other.x, other.y, other.width, other.height)) return true;
        }
        return false;
    }

    private boolean contains(Touch candidate, int x, int y, int width, int height) {
        // The raw touch coordinates are truncated to ints and converted to UI screen space before
        // a half-open test. Example: x = 10 and width = 20 accept 10 through 29.
        ScreenCoords.convert((int) candidate.getX(), (int) candidate.getY(), point);
        return point.x >= x && point.x < x + width && point.y >= y && point.y < y + height;
    }

    public boolean isPressed() {
        return touch != null;
    }

    /**
     * The finger that presses the rect, or null.
     */
    public Touch getTouch() {
        return touch;
    }

    /**
     * Ends the press without telling a listener, and gives the touch up.
     */
    public void reset() {
        // remove(key, value) drops the mapping only when this entry is the owner, so a reset never
        // frees a touch that another entry holds.
        if (touch != null) owners.remove(touch, this);
        touch = null;
        pointerId = -1;
    }

    public SUIEventEntry setBlockInput(boolean blockInput) {
        this.blockInput = blockInput;
        return this;
    }

    /**
     * The rect's area at the last update, in UI screen coordinates (see uitools.ScreenCoords).
     */
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * True when the touch lies in the area (x, y, width, height) of UI screen coordinates.
     */
    @Override
    public boolean isInside(int x, int y, int width, int height, Touch touch) {
        return contains(touch, x, y, width, height);
    }

    @Override
    public boolean isInside(InputEvent area, Touch touch) {
        return isInside(area.x, area.y, area.width, area.height, touch);
    }

    @Override
    public SUIEventEntry clone() {
        // Only the setting is copied; the clone starts with no touch and no stored area.
        return new SUIEventEntry().setBlockInput(blockInput);
    }
}
