/*
 * Keeps the running World in one static field that any code can read or replace.
 */
package worlds;

import com.calrarel.game01.Engines.Engine.World.World;

/**
 * The world the player runs.
 */
public class WorldHolder {
    public static World current;
}
