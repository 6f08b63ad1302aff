/*
 * Lays out the children in two passes over the host view. The first pass builds each child's Spec,
 * sums the weights of MatchParent children and measures the room left along the stacking axis
 * after margins and fixed sizes. The second pass walks a cursor from the start edge and sizes and
 * places each child with placeAt. reverse and orientation choose the axis and the start edge.
 */
package linearlayouts;

import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Layouts.SUILinearLayout;
import com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection.SUILinearInjection;

import layout.LayoutData;
import layout.LayoutSpacing;
import views.RectView;

/**
 * The layout node of a rect with a linear layout: the rects under it are stacked in a row or a
 * column, in the order of their objects, each after the margins of the one before. Forward goes
 * left to right or bottom to top; reversed, from the right or from the top. A size in MatchParent
 * along the stacking takes a share of the space the others leave, by its weight and percentage;
 * across it, it fills the space left by the margins, times its percentage.
 */
public class LinearLayoutHelper extends RectView {
    private final boolean reverse;
    private SUILinearLayout.Orientation orientation = SUILinearLayout.Orientation.Vertical;

    public LinearLayoutHelper(boolean reverse, SUIRect rect) {
        super(rect);
        this.reverse = reverse;
    }

    public boolean isInverted() {
        return reverse;
    }

    public void setOrientation(SUILinearLayout.Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public boolean acceptsInjection(SUILayoutInjection injectionToApply) {
        return injectionToApply instanceof SUILinearInjection;
    }

    @Override
    public SUILayoutInjection getInjection() {
        // Returns a fresh injection on each call, so each caller gets its own instance.
        return new SUILinearInjection();
    }

    @Override
    protected void place(HostView host) {
        boolean horizontal = orientation == SUILinearLayout.Orientation.Horizontal;
        int count = host.getChildCount();
        Spec[] specs = new Spec[count];
        int space = horizontal ? host.innerWidth() : host.innerHeight();
        float weights = 0;
        for (int i = 0; i < count; i++) {
            HostView child = (HostView) host.getChildAt(i);
            Spec spec = specs[i] = new Spec(child.injection);
            // Margins along the axis always reduce the free space, whatever the child's size unit.
            space -= horizontal ? spec.left + spec.right : spec.top + spec.bottom;
            LayoutSpacing main = horizontal ? spec.width : spec.height;
            if (main.unit == LayoutData.LayoutValue.MatchParent) {
                weights += spec.weight;
            } else {
                space -= main.toPixels();
            }
        }
        // When margins and fixed sizes exceed the room, space becomes 0: MatchParent children get
        // nothing, and fixed children keep their size and run past the edge.
        space = Math.max(space, 0);

        // Reverse starts at the far edge (right or top) and moves the cursor backward; forward
        // starts at innerX or innerY.
        int cursor = horizontal ? (reverse ? host.innerX() + host.innerWidth() : host.innerX())
                : (reverse ? host.innerY() + host.innerHeight() : host.innerY());
        for (int i = 0; i < count; i++) {
            HostView child = (HostView) host.getChildAt(i);
            Spec spec = specs[i];
            int width, height, x, y;
            if (horizontal) {
                // Each child gets a share of the free space: with 180 left and weights 1 and 2 at
                // percentage 1, the shares are 60 and 120. The int cast truncates, and with a
                // total weight of 0 a MatchParent width is 0.
                width = spec.width.unit == LayoutData.LayoutValue.MatchParent
                        ? (weights > 0 ? (int) (space * spec.weight / weights * spec.widthPercentage) : 0) : spec.width.toPixels();
                height = spec.size(spec.height, spec.heightPercentage, host.innerHeight() - spec.top - spec.bottom);
                y = host.innerY() + spec.bottom;
                if (reverse) {
                    // Going left, the right margin is passed first, then the child, then its left
                    // margin, which leaves the cursor at the next child's right margin.
                    x = cursor - spec.right - width;
                    cursor = x - spec.left;
                } else {
                    x = cursor + spec.left;
                    // Example: with innerX 0, a child 100 wide with margins 10 and 10 sits at x 10
                    // and moves the cursor to 120.
                    cursor = x + width + spec.right;
                }
            } else {
                height = spec.height.unit == LayoutData.LayoutValue.MatchParent
                        ? (weights > 0 ? (int) (space * spec.weight / weights * spec.heightPercentage) : 0) : spec.height.toPixels();
                width = spec.size(spec.width, spec.widthPercentage, host.innerWidth() - spec.left - spec.right);
                x = host.innerX() + spec.left;
                if (reverse) {
                    y = cursor - spec.top - height;
                    cursor = y - spec.bottom;
                } else {
                    // Vertical forward grows upward: the bottom margin comes first, then the
                    // height, then the top margin.
                    y = cursor + spec.bottom;
                    cursor = y + height + spec.top;
                }
            }
            child.placeAt(x, y, width, height);
        }
    }
}
