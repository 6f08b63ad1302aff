/*
 * Pairs an integer index with a squared distance, and takes the square root only when the length
 * is asked for. A search result that points back at this node is built on first request and
 * cached, and setSearchResult can replace it.
 */
package scene.render;

import JAVARuntime.HPOP;
import math.MathUtils;

public class SearchNode {

    public int index;
    public float distanceSquared;
    public HPOP.SearchResult searchResult;

    public SearchNode(int index, float distanceSquared) {
        this.index = index;
        this.distanceSquared = distanceSquared;
    }

    public float getLength() {
        return MathUtils.sqrt(distanceSquared);
    }

    public int getIndex() {
        return index;
    }

    public float getDistanceSquared() {
        return distanceSquared;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDistanceSquared(float distanceSquared) {
        this.distanceSquared = distanceSquared;
    }

    /**
     * Stores the square, so setDistance(3) gives distanceSquared 9 and getLength returns 3; a
     * negative distance loses its sign.
     */
    public void setDistance(float distance) {
        this.distanceSquared = distance * distance;
    }

    public void setSearchResult(HPOP.SearchResult searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * Repeated calls return the cached object; after setSearchResult(null), the next call builds a
     * new one.
     */
    public HPOP.SearchResult getOrCreateSearchResult() {
        HPOP.SearchResult v = searchResult;
        if (v == null) {
            v = new HPOP.SearchResult(this);
            this.searchResult = v;
        }
        return v;
    }
}
