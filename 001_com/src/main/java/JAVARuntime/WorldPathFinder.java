/*
 * Holds a BraneVanSettings instance, either freshly created by the no-argument constructor or
 * stored as given.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.World.Settings.BraneVanSettings;

import api.ExposedMember;

public class WorldPathFinder {

    @ExposedMember
    public transient BraneVanSettings settings;

    public WorldPathFinder(){
        this.settings = new BraneVanSettings();
    }

    @ExposedMember
    public WorldPathFinder(BraneVanSettings settings){
        this.settings = settings;
    }

}
