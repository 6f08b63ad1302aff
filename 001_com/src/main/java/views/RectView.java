/*
 * Lays out UI rects as Android view trees whose positions the engine sets itself. layout moves
 * each child node's HostView under its parent's view and records the injection that places it, and
 * setBounds fixes a root's frame. layoutView is asked for views parent-first and, on the first
 * child asked for, places all of that parent's children at once. Placement reads margins and sizes
 * into a Spec and, for constraint injections, resolves anchors to edges of the parent's inner area
 * or of siblings, placing an anchored sibling first.
 */
package views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.ui.LayoutNode;
import app.ui.RectLayoutHost;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection.SUILinearInjection;

import layout.AnchorObject;
import layout.LayoutData;
import layout.LayoutSpacing;

/**
 * The layout node of a rect: its view holds the views of the rects under it, each placed by its
 * injection. Coordinator injections place a rect by its left and bottom margins; constraint
 * injections tie its edges to the edges of a sibling or of this rect (by their anchors). A size in
 * MatchParent fills the space left by the margins, times its percentage. The rect's paddings,
 * when it applies them, narrow the space of its children.
 * <p>
 * Frames are in pixels from the bottom-left corner of the layout root, y up, as rects are drawn.
 */
public class RectView extends LayoutNode {
    /**
     * Rect and view are both transient, so neither is serialized; init must run before getView,
     * layout or setBounds have a view to work on.
     */
    protected transient SUIRect rect;
    protected transient HostView view;

    public RectView(SUIRect rect) {
        this.rect = rect;
    }

    /**
     * Makes the node's view.
     */
    public void init(Context context) {
        view = new HostView(context, this);
        // The view fills its parent in Android terms, but its real frame comes only from placeAt,
        // because onLayout does nothing.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ViewGroup getView() {
        return view;
    }

    @Override
    public SUIRect getRect() {
        return rect;
    }

    public void setRect(SUIRect rect) {
        this.rect = rect;
    }

    /**
     * Takes the view out of the tree of the last layout pass, so that the next pass puts it back
     * where its object is now.
     */
    public void update() {
        if (view == null) return;
        // Children are dropped too; each one comes back when the next pass calls layout for it on
        // this node.
        view.removeAllViews();
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
    }

    @Override
    public boolean acceptsInjection(SUILayoutInjection injectionToApply) {
        // Linear injections are not accepted, though Spec can still read one.
        return injectionToApply instanceof SUICoordinatorInjection || injectionToApply instanceof SUIConstraintInjection;
    }

    /**
     * A new injection for a child this node does not accept the injection of.
     */
    @Override
    public SUILayoutInjection getInjection() {
        // A fresh coordinator injection with its default margins and sizes; layout uses it when it
        // is given no injection.
        return new SUICoordinatorInjection();
    }

    /**
     * Puts the view of node in this node's view, to be placed by injection (whatever boundsMode
     * says: the engine lays out by injections only). A root laying itself out does nothing.
     */
    @Override
    public void layout(LayoutNode node, SUILayoutInjection injectionToApply, BoundsMode boundsMode) {
        if (node == this) return;
        HostView child = (HostView) node.getView();
        // An Android view has only one parent, so the child is removed from its old parent before
        // being added here; a child already here keeps its place among the children.
        if (child.getParent() != view) {
            if (child.getParent() != null) ((ViewGroup) child.getParent()).removeView(child);
            view.addView(child);
        }
        // The injection decides how place positions the child; layout does not check
        // acceptsInjection itself.
        child.injection = injectionToApply != null ? injectionToApply : getInjection();
    }

    /**
     * Sets the root's frame, and its rect's position and size with it.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // placeAt also clears placed, so the children are placed again from this frame on the next
        // layoutView. The second argument becomes the frame's y and the rect's localY, and the
        // height is the fourth argument minus the second.
        view.placeAt(left, top, right - left, bottom - top);
        rect.localX = left;
        rect.localY = top;
        rect.width = right - left;
        rect.height = bottom - top;
    }

    /**
     * Sets the frames of the children of host, the view of this node.
     */
    protected void place(HostView host) {
        // The first loop clears the flags, so each child is placed exactly once in this call, even
        // when anchors make one child place another early.
        for (int i = 0; i < host.getChildCount(); i++) {
            ((HostView) host.getChildAt(i)).positioned = false;
        }
        for (int i = 0; i < host.getChildCount(); i++) {
            placeChild(host, (HostView) host.getChildAt(i));
        }
    }

    private void placeChild(HostView host, HostView child) {
        // Setting the flag before computing also ends anchor cycles: if A anchors to B and B to A,
        // B reads A's frame as it stood before this pass.
        if (child.positioned) return;
        child.positioned = true;
        Spec spec = new Spec(child.injection);
        // Default size and position follow coordinator rules inside the parent's inner area. With
        // an inner width of 400, margins of 20 and 30 and MatchParent at 0.5, the width is (400 -
        // 20 - 30) * 0.5 = 175. Constraint injections may replace these values below.
        int width = spec.size(spec.width, spec.widthPercentage, host.innerWidth() - spec.left - spec.right);
        int height = spec.size(spec.height, spec.heightPercentage, host.innerHeight() - spec.top - spec.bottom);
        // y adds the bottom margin because frames grow upward from the bottom-left; the right and
        // top margins only narrow the MatchParent space.
        int x = host.innerX() + spec.left, y = host.innerY() + spec.bottom;
        if (child.injection instanceof SUIConstraintInjection) {
            SUIConstraintInjection constraint = (SUIConstraintInjection) child.injection;
            Integer leftEdge = edgeX(host, constraint.leftAnchor, constraint.leftAnchor.getConstraintTarget());
            Integer rightEdge = edgeX(host, constraint.rightAnchor, constraint.rightAnchor.getConstraintTarget());
            Integer bottomEdge = edgeY(host, constraint.bottomAnchor, constraint.bottomAnchor.getConstraintTarget());
            Integer topEdge = edgeY(host, constraint.topAnchor, constraint.topAnchor.getConstraintTarget());
            // With both edges fixed, a MatchParent width spans the space between them times its
            // percentage, starting from the low side, and a fixed width is centered. Example:
            // edges at 0 and 300, margins of 10 each, width 100 give low 10, high 290, and x = 10
            // + (280 - 100) / 2 = 100.
            if (leftEdge != null && rightEdge != null) {
                int low = leftEdge + spec.left, high = rightEdge - spec.right;
                if (spec.width.unit == LayoutData.LayoutValue.MatchParent) {
                    width = (int) ((high - low) * spec.widthPercentage);
                    x = low;
                } else {
                    x = low + (high - low - width) / 2;
                }
            } else if (leftEdge != null) {
                x = leftEdge + spec.left;
            } else if (rightEdge != null) {
                // Against the right edge only, the rect ends at that edge minus its margin; with
                // neither edge fixed, x keeps the coordinator default.
                x = rightEdge - spec.right - width;
            }
            // The vertical axis follows the same rules, with bottom as the low edge and top as the
            // high edge, since y grows upward.
            if (bottomEdge != null && topEdge != null) {
                int low = bottomEdge + spec.bottom, high = topEdge - spec.top;
                if (spec.height.unit == LayoutData.LayoutValue.MatchParent) {
                    height = (int) ((high - low) * spec.heightPercentage);
                    y = low;
                } else {
                    y = low + (high - low - height) / 2;
                }
            } else if (bottomEdge != null) {
                y = bottomEdge + spec.bottom;
            } else if (topEdge != null) {
                y = topEdge - spec.top - height;
            }
        }
        // placeAt clears the child's placed flag, so the child's own children are placed again
        // from its new frame.
        child.placeAt(x, y, width, height);
    }

    /**
     * The x of the edge the anchor ties to, or null for an unfixed anchor.
     */
    private Integer edgeX(HostView host, AnchorObject anchor, SUIConstraintInjection.HorizontalAnchorType target) {
        // An unfixed or missing target leaves this side unconstrained.
        if (target == null || target == SUIConstraintInjection.HorizontalAnchorType.Unfixed) return null;
        HostView sibling = anchorSibling(host, anchor);
        if (sibling == null) {
            // Without a sibling, ToLeftOf ties to the left edge of the parent's inner area and any
            // other fixed target ties to its right edge; with a sibling, the same choice is made
            // on the sibling's frame, which anchorSibling has just brought up to date.
            return target == SUIConstraintInjection.HorizontalAnchorType.ToLeftOf ? host.innerX() : host.innerX() + host.innerWidth();
        }
        return target == SUIConstraintInjection.HorizontalAnchorType.ToLeftOf ? sibling.frameX : sibling.frameX + sibling.frameWidth;
    }

    /**
     * The y of the edge the anchor ties to, or null for an unfixed anchor.
     */
    private Integer edgeY(HostView host, AnchorObject anchor, SUIConstraintInjection.VerticalAnchorType target) {
        if (target == null || target == SUIConstraintInjection.VerticalAnchorType.Unfixed) return null;
        HostView sibling = anchorSibling(host, anchor);
        // The same rule holds vertically: ToBottomOf gives the lower edge of the inner area or of
        // the sibling's frame, and any other fixed target gives the upper edge, y plus height.
        if (sibling == null) {
            return target == SUIConstraintInjection.VerticalAnchorType.ToBottomOf ? host.innerY() : host.innerY() + host.innerHeight();
        }
        return target == SUIConstraintInjection.VerticalAnchorType.ToBottomOf ? sibling.frameY : sibling.frameY + sibling.frameHeight;
    }

    /**
     * The placed view of the sibling the anchor ties to; null for an anchor tied to the parent
     * (no object, the parent's, or one that is not a sibling).
     */
    private HostView anchorSibling(HostView host, AnchorObject anchor) {
        GameObject target = anchor.getGameObject();
        // An anchor without a game object ties to the parent.
        if (target == null) return null;
        for (int i = 0; i < host.getChildCount(); i++) {
            HostView sibling = (HostView) host.getChildAt(i);
            // Children are matched by object identity, so an anchor naming the parent's object, or
            // any object not among the children, finds nothing and falls back to the parent.
            if (sibling.getRect() != null && sibling.getRect().gameObject == target) {
                // The sibling is placed first if it hasn't been in this pass yet, so its frame is
                // current before its edges are read.
                placeChild(host, sibling);
                return sibling;
            }
        }
        return null;
    }

    /**
     * The sizes and margins of an injection of any kind, in pixels except the sizes.
     */
    protected static class Spec {
        /**
         * These are the defaults for an injection of none of the three kinds: fresh LayoutSpacing
         * sizes, full percentages and zero margins.
         */
        public final LayoutSpacing width = new LayoutSpacing(), height = new LayoutSpacing();
        public float widthPercentage = 1, heightPercentage = 1, weight = 1;
        public int left, top, right, bottom;

        public Spec(SUILayoutInjection injection) {
            // Coordinator and linear injections are read through fill methods and constraint ones
            // through apply methods; each margin getter is passed null, and its result is
            // converted with toPixels.
            if (injection instanceof SUICoordinatorInjection) {
                SUICoordinatorInjection coordinator = (SUICoordinatorInjection) injection;
                coordinator.fillWidth(width);
                coordinator.fillHeight(height);
                widthPercentage = coordinator.getWidthPercentage();
                heightPercentage = coordinator.getHeightPercentage();
                left = coordinator.fillLeftMargin(null).toPixels();
                top = coordinator.fillTopMargin(null).toPixels();
                right = coordinator.fillRightMargin(null).toPixels();
                bottom = coordinator.fillBottomMargin(null).toPixels();
            } else if (injection instanceof SUILinearInjection) {
                SUILinearInjection linear = (SUILinearInjection) injection;
                linear.fillWidth(width);
                linear.fillHeight(height);
                widthPercentage = linear.getWidthPercentage();
                heightPercentage = linear.getHeightPercentage();
                weight = linear.weight;
                left = linear.fillLeftMargin(null).toPixels();
                top = linear.fillTopMargin(null).toPixels();
                right = linear.fillRightMargin(null).toPixels();
                bottom = linear.fillBottomMargin(null).toPixels();
            } else if (injection instanceof SUIConstraintInjection) {
                SUIConstraintInjection constraint = (SUIConstraintInjection) injection;
                constraint.applyWidth(width);
                constraint.applyHeight(height);
                widthPercentage = constraint.getWidthPercentage();
                heightPercentage = constraint.getHeightPercentage();
                left = constraint.applyLeftMargin(null).toPixels();
                top = constraint.applyTopMargin(null).toPixels();
                right = constraint.applyRightMargin(null).toPixels();
                bottom = constraint.applyBottomMargin(null).toPixels();
            }
        }

        /**
         * The size in pixels: MatchParent takes percentage of the available space.
         */
        public int size(LayoutSpacing size, float percentage, int available) {
            // The percentage applies only to MatchParent, and the cast truncates: an available 350
            // at 0.5 gives 175, and at 0.333 gives 116.
            return size.unit == LayoutData.LayoutValue.MatchParent ? (int) (available * percentage) : size.toPixels();
        }
    }

    /**
     * The view of a layout node: the views of the rects under it are its children, and its frame
     * is where its node's rect was placed in the last layout pass.
     */
    public static class HostView extends ViewGroup implements RectLayoutHost {
        /**
         * The node whose rect this view shows, and whose place method positions this view's
         * children.
         */
        final RectView node;
        /**
         * How the parent node places this view.
         */
        public SUILayoutInjection injection;
        /**
         * The last frame given by placeAt, in the root's bottom-up pixels; siblings read it for
         * anchor edges.
         */
        public int frameX, frameY, frameWidth, frameHeight;
        /**
         * placed means this view's children have been placed since its frame last changed;
         * positioned means this view itself has been placed in its parent's current place call.
         */
        private boolean placed, positioned;

        HostView(Context context, RectView node) {
            super(context);
            this.node = node;
        }

        public void placeAt(int x, int y, int width, int height) {
            frameX = x;
            frameY = y;
            frameWidth = width;
            frameHeight = height;
            // A new frame makes the children's positions stale, so the next layoutView on any of
            // them places them all again.
            placed = false;
        }

        @Override
        public LayoutNode getLayout() {
            return node;
        }

        @Override
        public SUIRect getRect() {
            return node.getRect();
        }

        /**
         * Gives the frame of view, a view anywhere under this one, as (left, bottom, right, top).
         * Its parent's frame must be set: LayoutEngine asks for parents before their children.
         */
        @Override
        public void layoutView(View view, Rect localBounds) {
            HostView child = (HostView) view;
            HostView parent = (HostView) child.getParent();
            // The first child asked for after the parent's frame changed places all of its
            // siblings at once; later children just read their frames.
            if (!parent.placed) {
                parent.node.place(parent);
                parent.placed = true;
            }
            localBounds.set(child.frameX, child.frameY, child.frameX + child.frameWidth, child.frameY + child.frameHeight);
        }

        /**
         * The inner area is the frame minus the padding: a frame of (0, 0, 200, 100) with 10
         * pixels on each side gives x 10, y 10, width 180 and height 80, and the bottom padding
         * raises the inner y because y grows upward.
         */
        public int innerX() {
            return frameX + padding(0);
        }

        public int innerY() {
            return frameY + padding(3);
        }

        public int innerWidth() {
            return frameWidth - padding(0) - padding(2);
        }

        public int innerHeight() {
            return frameHeight - padding(1) - padding(3);
        }

        /**
         * The rect's left, top, right or bottom padding (side 0 to 3) in pixels; 0 when it does not
         * apply them.
         */
        private int padding(int side) {
            SUIRect rect = getRect();
            // Padding comes from the rect's own layout injection, not from the injection its
            // parent places it by; a view without a rect has no padding.
            SUILayoutInjection own = rect != null ? rect.getLayoutInjection() : null;
            if (own == null || !own.isPaddingApplied()) return 0;
            switch (side) {
                case 0: return own.applyLeftPadding(null).toPixels();
                case 1: return own.applyTopPadding(null).toPixels();
                case 2: return own.applyRightPadding(null).toPixels();
                default: return own.applyBottomPadding(null).toPixels();
            }
        }

        /**
         * The engine places the children itself (see layoutView); Android's layout is not used.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        }
    }
}
