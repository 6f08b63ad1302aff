/*
 * GUID lets scripts use the engine's GameObject GUID, which has a duplicable part and a unique
 * part that are read as strings. Only the duplicable part can be set from here, and the
 * no-argument constructor creates a new engine GUID.
 */
package JAVARuntime;

import api.ExposedMember;

public final class GUID {
    @ExposedMember
    public transient com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GUID guid;
    public GUID(){
        guid = new com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GUID();
    }
    @ExposedMember
    public GUID(com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GUID guid) {this.guid = guid;}
    @HideGetSet
    public String getDuplicableGUID() {
        return guid.getDuplicable().toString();
    }
    public String getUniqueGUID() {
        return guid.getUnique().toString();
    }
    /**
     * Passes the string to the engine GUID unchanged. No setter exists for the unique part.
     */
    @HideGetSet
    @MethodArgs({"guid"})
    public void setDuplicableGUID(final String guidStr) {
        this.guid.setDuplicable(guidStr);
    }
}
