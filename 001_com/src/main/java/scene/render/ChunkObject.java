/*
 * Extends the agent base with a chunk coordinate that callers can read and replace, and leaves
 * every spatial detail to subclasses. A concrete subclass must say whether it lies in a given
 * chunk and must supply its position, rotation, scale and an integer index.
 */
package scene.render;

import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2.Chunk;
import com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2.Coords;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import agents.AgentBase;

public abstract class ChunkObject extends AgentBase {

    public Coords coords;

    public Coords getCoords() {
        return coords;
    }

    public void setCoords(Coords coords) {
        this.coords = coords;
    }

    public abstract boolean isInChunk(Chunk chunk);

    public abstract Vector3 getPosition();

    public abstract void setPosition(Vector3 position);

    public abstract Quaternion getRotation();

    public abstract void setRotation(Quaternion rotation);

    public abstract Vector3 getScale();

    public abstract void setScale(Vector3 scale);

    public abstract int getIndex();

}
