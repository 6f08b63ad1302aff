/*
 * Forwards every get and set straight to the wrapped ParticleInstance and keeps no state of its
 * own, so it is only a view of that one particle while it lives.
 */
package JAVARuntime;

import com.calrarel.game01.Engines.Engine.ComponentsV2.ParticleSystem.ParticleInstance;

/**
 * The script-side face of a live particle. The vectors and color given are the particle's own, so
 * changing them changes it.
 */
@ClassCategory(cat = "Particles")
public final class Particle {
    /**
     * Transient, so Java serialization leaves the engine particle out.
     */
    public transient ParticleInstance instance;

    /**
     * Each new wrapper made around the same instance sees and changes the same particle.
     */
    public Particle(ParticleInstance instance) {
        this.instance = instance;
    }

    public Vector3 getPosition() {
        return instance.getPosition().getRuntimeVector();
    }

    @MethodArgs("position")
    public void setPosition(Vector3 position) {
        // Passes on the engine vector held by position, not a copy made here; a null position
        // throws NullPointerException. The velocity and color setters work the same way.
        instance.setPosition(position.instance);
    }

    public Vector3 getVelocity() {
        return instance.getVelocity().getRuntimeVector();
    }

    @MethodArgs("velocity")
    public void setVelocity(Vector3 velocity) {
        instance.setVelocity(velocity.instance);
    }

    public Color getColor() {
        return instance.getColor().getRuntime();
    }

    @MethodArgs("color")
    public void setColor(Color color) {
        instance.setColor(color.instance);
    }

    /**
     * Seconds since the particle was emitted.
     */
    public float getAge() {
        return instance.getAge();
    }

    @MethodArgs("age")
    public void setAge(float age) {
        // The value is passed through unchecked, so a script can set any age, including a negative
        // one.
        instance.setAge(age);
    }

    public float getSize() {
        return instance.getSize();
    }

    @MethodArgs("size")
    public void setSize(float size) {
        instance.setSize(size);
    }

    /**
     * The turn of the quad on the screen, in degrees.
     */
    public float getRotation() {
        return instance.getRotation();
    }

    @MethodArgs("rotation")
    public void setRotation(float rotation) {
        instance.setRotation(rotation);
    }
}
