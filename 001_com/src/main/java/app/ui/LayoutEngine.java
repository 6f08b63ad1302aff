/*
 * Lays out UI in two phases over a list of layout roots. prepareLayout walks each GameObject tree,
 * turns newly initialized rects into views and sets their draw order. computeLayout then hands
 * each object's node to its nearest ancestor node, sizes every root that has a layout to the
 * current UI root's share of the screen, and walks the view tree to copy bounds back into the
 * rects. pendingObjects and the static inLayoutPass flag link these steps.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;

import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import display.ScreenMetrics;
import geometry.NormalizedRect;
import layoutroots.LayoutRoot;
import profiling.ProfileBlock;
import profiling.Profiler;
import uiroot.UIRootView;
import uiroot.UIRoots;
import views.RectView;

public class LayoutEngine {

    /**
     * This flag is false while nodes are being inserted and true from the compute step onward, and
     * it stays true after computeLayout returns.
     */
    public static boolean inLayoutPass = false;

    /**
     * Scratch output for layoutView. Each result is copied into its rect right away, so the next
     * call can overwrite it.
     */
    public final Rect tempRect = new Rect();

    /**
     * Roots that have a layout are collected during the insert loop and cleared at the end of
     * computeLayout.
     */
    public final List<LayoutRoot> pendingObjects = new ArrayList<>(10);

    /**
     * Runs prepareLayout and then computeLayout. Each phase is timed only when profiling is on;
     * otherwise Profiler.end receives null.
     */
    public void performLayout(List<LayoutRoot> entriesForLayout) {
        /*Handle pre*/
        ProfileBlock block = Profiler.isEnabled() ? Profiler.begin("Pre-layout") : null;
        prepareLayout(entriesForLayout);
        Profiler.end(block);

        /*Handle layout*/
        block = Profiler.isEnabled() ? Profiler.begin("Layout update") : null;
        computeLayout(entriesForLayout);
        Profiler.end(block);

    }

    public final void computeLayout(List<LayoutRoot> entriesForLayout) {
        UIRootView root = UIRoots.current;

        if(root == null) {
            return;
        }

        final Context context = AppContext.getContext();
        NormalizedRect parentRect = root.getRect();
        // For example, a 1080×1920 screen with a root rect 0.5 wide and 1 high gives 540×1920. The
        // int casts drop any fraction.
        final int width = (int) (ScreenMetrics.getWidth() * parentRect.getWidth());
        final int height = (int) (ScreenMetrics.getHeight() * parentRect.getHeight());

        /*Insert ---> Apply layout*/
        LayoutEngine.inLayoutPass = false;
        ProfileBlock block = Profiler.isEnabled() ? Profiler.begin("Insert") : null;

        for(int i = 0; i < entriesForLayout.size(); i++) {
            LayoutNode node = null;
            LayoutNode parentNode = null;
            LayoutRoot e = entriesForLayout.get(i);

            // A root without a layout still propagates, but with null nodes. Its descendants then
            // attach only below the first descendant that has a node of its own.
            if(e.hasLayout()) {
                node = e.getLayout(context);
                parentNode = e.getLayout(context);

                //Note that this list will be cleared after the propagation completes...
                pendingObjects.add(e);
            }

            propagateInjection(e.gameObject, node, parentNode);
        }

        Profiler.end(block);

        LayoutEngine.inLayoutPass = true;

        block = Profiler.isEnabled() ? Profiler.begin("Compute [" + pendingObjects.size() + "]") : null;

        /*Query the layout of each object*/
        for(int i = 0; i < pendingObjects.size(); i++) {
            // Every pending root view is forced to the full root size before its children are laid
            // out against it.
            LayoutNode node = pendingObjects.get(i).getLayout(context);
            ViewGroup.LayoutParams params = node.getView().getLayoutParams();

            /*Override size to root node!*/
            params.width = width;
            params.height = height;
            node.getView().setLayoutParams(params);
            node.getView().setRight(width);
            node.getView().setBottom(height);
            node.setBounds(0, 0, width, height);

            /*Include children layouts*/
            layoutChildren(node, node);
        }

        Profiler.end(block);

        /*Release pending entries*/
        pendingObjects.clear();
    }

    public final void prepareLayout(List<LayoutRoot> entriesForLayout) {
        final Context context = AppContext.getContext();

        /*Build layout*/
        for(int i = 0; i < entriesForLayout.size(); i++) {
            RectView parent = null;
            RectView node = null;
            LayoutRoot entry = entriesForLayout.get(i);

            if(entry.hasLayout()) {
                parent = entry.getLayout(context);
                node = entry.getLayout(context);
            }

            layoutObject(entry.gameObject, parent, 0, context, node);
        }
    }

    /**
     * Walks the child views depth-first, and each child must be a ViewGroup for the cast to
     * succeed. parentNear is passed down unchanged, so layoutView is always called on the node
     * that computeLayout started from.
     */
    public final void layoutChildren(LayoutNode parent, LayoutNode parentNear) {
        ViewGroup parentLayout = (ViewGroup) parent.getView();
        RectLayoutHost localParent = parentLayout instanceof RectLayoutHost ? (RectLayoutHost) parentLayout : null;

        for(int i = 0; i < parentLayout.getChildCount(); i++) {
            ViewGroup localChild = (ViewGroup) parentLayout.getChildAt(i);

            if(localChild instanceof RectLayoutHost) {
                RectLayoutHost localChildBase = (RectLayoutHost) localChild;

                SUIRect localChildRect = localChildBase.getRect();
                LayoutNode localChildNode = localChildBase.getLayout();

                // A child that lacks a rect or a node is skipped, and so is its whole subtree.
                if(localChildRect == null || localChildNode == null) {
                    continue;
                }

                // For example, tempRect (10, 20, 110, 70) gives localX 10, localY 20, width 100
                // and height 50.
                if(localParent != null) {
                    ((RectLayoutHost) parentNear.getView()).layoutView(localChild, tempRect);
                    localChildRect.localX = tempRect.left;
                    localChildRect.localY = tempRect.top;
                    localChildRect.width = tempRect.right - localChildRect.localX;
                    localChildRect.height = tempRect.bottom - localChildRect.localY;
                }

                /*Lay out the children of localChild*/
                layoutChildren(localChildNode, parentNear);
            }
        }

        /*Detach all child views*/
        try {
            // Children are detached only after their bounds have been copied. A failure here is
            // printed and the pass continues.
            parentLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The object's own node (layoutNode first, else suiRectView) is passed to the nearest ancestor
     * node's layout method together with the object's injection. Children then receive that own
     * node, or the inherited one when there is none.
     */
    public final void propagateInjection(GameObject target, LayoutNode nearParent, LayoutNode farParent) {
        LayoutNode ownNode = target.layoutNode != null ? target.layoutNode : target.suiRectView;

        if(nearParent != null && ownNode != null) {
            nearParent.layout(ownNode, target.layoutInjection, LayoutNode.BoundsMode.UseInjectionParameters);
        }

        LayoutNode receptor = ownNode != null ? ownNode : nearParent;

        int childCount = target.getChildCount();
        for(int i = 0; i < childCount; i++) {
            GameObject child = target.getChild(i);
            propagateInjection(child, receptor, farParent);
        }
    }

    /**
     * Only rects flagged as initialized are handled, and the flag is cleared, so each rect is
     * processed once until it is flagged again. When the parent node rejects the rect's injection,
     * the parent's injection is attached instead.
     */
    public final void layoutObject(GameObject target, LayoutNode nearParent, int idx, Context context, LayoutNode resultNode) {
        SUIRect localRect = target.suiRect;
        LayoutNode node = target.layoutNode;

        if(localRect != null && localRect.isInitialized()) {
            localRect.clearInitialized();
            LayoutNode rectNode = localRect.getOrCreateView(context);
            SUILayoutInjection injection = localRect.getLayoutInjection();

            if(nearParent != null && !nearParent.acceptsInjection(injection)) {

                /*Apply the parent's injection*/
                localRect.attachLayoutInjection(nearParent.getInjection());
            }

            node = node == null ? rectNode : node;
            // idx is one more than the parent's idx plus the sibling index. For example, a root at
            // 0 gives its children 1, 2 and 3. The child at 2 gives its own children 3 and 4, so a
            // rect on layer 10 at idx 4 gets order 14.
            localRect.setOrder(localRect.getLayer() + idx);
        }

        LayoutNode receptor = node != null ? node : nearParent;
        idx += 1;

        for(int i = 0; i < target.getChildCount(); i++) {
            layoutObject(target.getChild(i), receptor, idx + i, context, resultNode);
        }
    }
}
