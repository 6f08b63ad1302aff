/*
 * Lets scripts work with an engine-side HPO transform through a thin wrapper. Every getter and
 * setter delegates to the wrapped instance. Runtime Vector3 and Quaternion arguments go down
 * through their instance field, and results come back wrapped as runtime types.
 */
package JAVARuntime;

import api.ExposedMember;

@ClassCategory(cat = "HPOP")
public class HPO
{
    /**
     * Public and reassignable, and every method dereferences it, so a null here makes every call
     * throw NullPointerException.
     */
    @ExposedMember
    transient public com.calrarel.game01.Engines.Engine.ComponentsV2.HPOP.Utils.HPO hpo;

    public float[] getMatrix()
    {
        return hpo.getMatrix();
    }

    public HPO()
    {
        hpo = new com.calrarel.game01.Engines.Engine.ComponentsV2.HPOP.Utils.HPO();
    }

    public HPO(Vector3 position, Quaternion rotation, Vector3 scale)
    {
        // Unwraps each argument through its instance field, so a null position, rotation or scale
        // throws before the engine object is built.
        hpo = new com.calrarel.game01.Engines.Engine.ComponentsV2.HPOP.Utils.HPO(position.instance, rotation.instance, scale.instance, true);
    }

    @ExposedMember
    public HPO(com.calrarel.game01.Engines.Engine.ComponentsV2.HPOP.Utils.HPO hpo)
    {
        // Keeps the given object rather than a copy, so changes made through this wrapper also
        // show on every other holder of that object.
        this.hpo = hpo;
    }

    @HideGetSet
    public boolean isStatic()
    {
        return hpo.isStatic();
    }

    @HideGetSet
    @MethodArgs("value")
    public void setStatic(boolean value)
    {
        hpo.setStatic(value);
    }

    @HideGetSet
    public Vector3 getPosition()
    {
        return hpo.getPosition().getRuntimeVector();
    }

    @HideGetSet
    @MethodArgs("vector3")
    public void setPosition(Vector3 position)
    {
        hpo.setPosition(position.instance);
    }

    @HideGetSet
    public Quaternion getRotation()
    {
        // Builds a new runtime Quaternion around the engine rotation on every call.
        return new Quaternion(hpo.getRotation());
    }

    // Sets the rotation despite the name
    @HideGetSet
    @MethodArgs("quaternion")
    public void setPosition(Quaternion rotation)
    {
        hpo.setRotation(rotation.instance);
    }

    @HideGetSet
    public Vector3 getScale()
    {
        return hpo.getScale().getRuntimeVector();
    }

    @HideGetSet
    @MethodArgs("vector3")
    public void setScale(Vector3 scale)
    {
        hpo.setScale(scale.instance);
    }
}
