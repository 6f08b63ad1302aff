/*
 * Script face of an HPOPV2, which stores many copies of one model, addressed by index. The edits
 * (add, move, rotate, scale, remove) first request the engine thread and then forward to the
 * engine. The getters wrap the engine's values in new script vectors and quaternions and make no
 * such request. The three searches return engine SearchNodes, and results turns them into a new
 * list of SearchResult objects taken from those nodes.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2.HPOPV2;

import java.util.ArrayList;
import java.util.List;

import scene.render.SearchNode;

/**
 * The script-side face of an HPOPV2: the stored copies of its model, each addressed by its index.
 * The calls throw while the data file is missing or still loading.
 */
@ClassCategory(cat = {"HPOP", "Components"})
public final class HPOP extends Component {
    /**
     * A copy found by a search: its index and its distance from what was searched around.
     */
    public static final class SearchResult {
        /**
         * The engine node; the index and distance are read from it on each call.
         */
        public final transient SearchNode node;

        public SearchResult(SearchNode node) {
            this.node = node;
        }

        public int getIndex() {
            return node.getIndex();
        }

        public float getDistance() {
            return node.getLength();
        }
    }

    // Also handed to Component as the engine component, so myObject is this HPOPV2's object.
    public transient HPOPV2 instance;

    public HPOP(HPOPV2 instance) {
        super(instance);
        this.instance = instance;
    }

    public int getCount() {
        return instance.getHPOCount();
    }

    /**
     * Adds a copy at the position and gives its index.
     */
    @MethodArgs("position")
    public int add(Vector3 position) {
        // The thread request must come before the engine edit; the index returned is the one that
        // move, rotate, scale and remove take.
        Thread.requestEngineThread();
        return instance.addHpoGetIndex(position.instance);
    }

    @MethodArgs({"index", "position"})
    public void move(int index, Vector3 position) {
        Thread.requestEngineThread();
        instance.moveHpoByIndex(index, position.instance);
    }

    @MethodArgs({"index", "rotation"})
    public void rotate(int index, Quaternion rotation) {
        Thread.requestEngineThread();
        instance.rotateHpoByIndex(index, rotation.instance);
    }

    @MethodArgs({"index", "scale"})
    public void scale(int index, Vector3 scale) {
        Thread.requestEngineThread();
        instance.scaleHpoByIndex(index, scale.instance);
    }

    @MethodArgs("index")
    public void remove(int index) {
        Thread.requestEngineThread();
        instance.deleteHPO(index);
    }

    @MethodArgs("index")
    public Vector3 getPosition(int index) {
        // A new Vector3 wrapper is built on every call around what the engine returns.
        return new Vector3(instance.getHpoPosition(index));
    }

    @MethodArgs("index")
    public Quaternion getRotation(int index) {
        return new Quaternion(instance.getHpoRotation(index));
    }

    @MethodArgs("index")
    public Vector3 getScale(int index) {
        return new Vector3(instance.getHpoScale(index));
    }

    /**
     * The copies whose x and z lie within the rectangle from min to max (x, z).
     */
    @MethodArgs({"min", "max"})
    public List<SearchResult> findInRect(Vector2 min, Vector2 max) {
        // The two parts of each Vector2 stand for x and z here, not x and y.
        return results(instance.findHposInRect(min.instance, max.instance));
    }

    /**
     * The copies within radius of the center, measured in x and z only.
     */
    @MethodArgs({"center", "radius"})
    public List<SearchResult> findInRadiusXZ(Vector3 center, float radius) {
        // y is ignored: with center (0, 0, 0) and radius 5, a copy at (3, 100, 3) lies about 4.24
        // away and is found.
        return results(instance.findHposInRadiusXZ(center.instance, radius));
    }

    @MethodArgs({"center", "radius"})
    public List<SearchResult> findInRadius(Vector3 center, float radius) {
        return results(instance.findHposInRadius(center.instance, radius));
    }

    // Builds a new list on each call, in the nodes' order; an empty search gives an empty list.
    // Each entry comes from the node's getOrCreateSearchResult, not from the SearchResult
    // constructor.
    private static List<SearchResult> results(List<SearchNode> nodes) {
        List<SearchResult> results = new ArrayList<>();
        for (SearchNode node : nodes) {
            results.add(node.getOrCreateSearchResult());
        }
        return results;
    }
}
