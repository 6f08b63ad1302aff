package layout;

/**
 * The state of a pointer over a rect, as event components hold it. It carries no data of its
 * own: the press itself is tracked by the component's SUIEventEntry.
 */
public class LayoutState {
}
