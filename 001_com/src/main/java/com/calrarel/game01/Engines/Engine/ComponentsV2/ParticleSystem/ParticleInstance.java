/*
 * Per-particle state for one emitter. initialize resets a reused instance, snapshots the emitter's
 * transform and picks a spawn position and starting velocity from the emission shape. update then
 * advances the age, applies speed curves and gravity, moves the particle and recomputes size,
 * color and alpha from the emitter's modes. position is in world or emitter-local space depending
 * on worldSpace, while worldPosition and lastPosition are always the world points for the current
 * and previous step.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.ParticleSystem;

import JAVARuntime.Particle;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import math.MathUtils;

import engine.Engine;

import particles.ParticleRenderData;

public class ParticleInstance {
    /**
     * Holds the world point from the previous step; update copies worldPosition into it before
     * computing the new one.
     */
    public final Vector3 lastPosition = new Vector3();
    public final Vector3 worldPosition = new Vector3();
    /**
     * In emitter-local coordinates when worldSpace is Local, otherwise in world coordinates.
     */
    public final Vector3 position = new Vector3();

    public final Vector3 velocity = new Vector3();

    public final ColorINT color = new ColorINT();
    public ParticleEmitter emitter;
    public Particle particle;
    /**
     * Collects gravity on its own, so SpeedOverLifetime, which rebuilds velocity from
     * startVelocity each step, still keeps the gravity pull.
     */
    public final Vector3 externalVelocity = new Vector3();
    public final Vector3 startVelocity = new Vector3();
    public float size = 1.0f;
    public float rotation = 0.0f;
    public float age = 0.0f;

    public final ParticleRenderData renderData = new ParticleRenderData();

    public ParticleInstance() {

    }

    /**
     * Snapshots of the emitter transform, taken in initialize and used only while spawning.
     */
    public final Vector3 emitterPosition = new Vector3();
    public final Vector3 emitterForward = new Vector3();
    public final Vector3 emitterUp = new Vector3();
    public final Vector3 emitterRight = new Vector3();
    public final Quaternion emitterRotation = new Quaternion();

    public final Vector3 scratch = new Vector3();

    /**
     * Resets each per-life value so an instance can be reused for a new particle; color is not
     * touched here and keeps whatever it last held.
     */
    public void initialize(ParticleEmitter emitter) {
        this.emitter = emitter;
        externalVelocity.setAll(0.0f);
        velocity.setAll(0.0f);
        size = 1.0f;
        rotation = 0.0f;
        age = 0.0f;

        emitter.gameObject.transform.getWorldPosition(emitterPosition);
        emitter.gameObject.transform.getGlobalRotation(emitterRotation);
        emitter.gameObject.transform.getForward(emitterForward);
        emitter.gameObject.transform.getUp(emitterUp);
        emitter.gameObject.transform.getRight(emitterRight);

        // Global particles start at the emitter's world position; Local ones start at zero, the
        // emitter's own origin.
        switch (emitter.worldSpace) {
            case Global:
                position.setFromVector(emitterPosition);
                break;
            case Local:
                position.setAll(0.0f);
                break;
        }

        // Only Constant sets the size here; other size modes stay at 1 until update computes a
        // size.
        switch (emitter.sizeBased) {
            case Constant:
                size = emitter.startSize;
                break;
        }

        switch (emitter.emissionShape) {

            case Cone: {
                float maxA = emitter.getConeShape().maxAngle;
                float minA = emitter.getConeShape().minAngle;
                float radius = emitter.getConeShape().radius;

                // alpha ranges from 90 - maxAngle to 90 - minAngle, and theta spans a full turn.
                // (px, py) is a point on the unit circle giving the sideways direction and pz the
                // forward part; the sideways part is scaled by 1 - pz before normalizing, so a
                // larger pz narrows the spray.
                float alpha = MathUtils.randomRange(90f - maxA, 90f - minA);
                float theta = MathUtils.randomRange(0, 360.0f);

                float px = MathUtils.cos(theta);
                float py = MathUtils.sin(theta);
                float pz = MathUtils.sin(alpha);

                float xyScale = 1.0f - pz;

                velocity.set(px * xyScale, py * xyScale, pz);
                velocity.normalizeInPlace();

                // In Global space the cone direction is turned by the emitter's rotation and the
                // spawn point is pushed out along the emitter's right and up axes by the radius;
                // in Local space the same offset goes straight into X and Y.
                if (emitter.worldSpace == ParticleEmitter.Space.Global) {
                    emitterRotation.rotateVector(velocity, velocity);
                    position.addScaledInPlace(emitterRight, px * radius);
                    position.addScaledInPlace(emitterUp, py * radius);
                    velocity.scaleInPlace(emitter.startSpeed);
                } else {
                    position.addComponentsInPlace(px * radius, py * radius, 0);
                    velocity.scaleInPlace(emitter.startSpeed);
                }
            }
            break;

            case Sphere: {
                Vector3 vpos = scratch;
                float thickness = emitter.getSphereShape().getThickness();
                // The inner radius is radius minus thickness times radius, so radius 2 with
                // thickness 0.25 spawns between 1.5 and 2 from the center.
                MathUtils.randomInShell(emitter.getSphereShape().getRadius(), emitter.getSphereShape().getRadius() - thickness * emitter.getSphereShape().getRadius(), vpos);
                position.addInPlaceVector(vpos);
                velocity.setAll(0.0f);
                // The offset is normalized only after it has been added to position. The outward
                // direction weighted by normal influence, plus a random vector in [-1, 1] per axis
                // weighted by randomness, then forms the velocity before startSpeed scales it.
                vpos.normalizeInPlace();
                velocity.addScaledInPlace(vpos, emitter.getSphereShape().getNormalInfluence());
                velocity.addScaledInPlace(MathUtils.randomRange(-1, 1), MathUtils.randomRange(-1, 1), MathUtils.randomRange(-1, 1), emitter.getSphereShape().getRandomness());
                rotation += MathUtils.randomRange(0, 360.0f * emitter.getSphereShape().getRandomness());
                velocity.scaleInPlace(emitter.startSpeed);
            }
            break;

            case Rectangle: {

                Vector3 vpos = scratch;
                // Works like the sphere, but the offset is a random point in a box of the three
                // sizes, so the outward push points away from the box center.
                MathUtils.randomInBox(emitter.getRectangleShape().getSizeX(), emitter.getRectangleShape().getSizeY(), emitter.getRectangleShape().getSizeZ(), vpos);
                position.addInPlaceVector(vpos);
                velocity.setAll(0.0f);
                vpos.normalizeInPlace();
                velocity.addScaledInPlace(vpos, emitter.getRectangleShape().getNormalInfluence());
                velocity.addScaledInPlace(MathUtils.randomRange(-1, 1), MathUtils.randomRange(-1, 1), MathUtils.randomRange(-1, 1), emitter.getRectangleShape().getRandomness());
                rotation += MathUtils.randomRange(0, 360.0f * emitter.getRectangleShape().getRandomness());
                velocity.scaleInPlace(emitter.startSpeed);

            }
            break;
        }


        // Keeps only the direction, so SpeedOverLifetime can rescale it later.
        startVelocity.setFromVector(velocity);
        startVelocity.normalizeInPlace();

        // The spawn point in world space, so the first update's lastPosition is not the last life's.
        worldPosition.setFromVector(position);
        if (emitter.worldSpace == ParticleEmitter.Space.Local) emitter.gameObject.transform.transformPoint(worldPosition, worldPosition);
    }

    @api.Exposed
    public ColorINT getColor() {
        return color;
    }

    @api.Exposed
    public float getAge() {
        return age;
    }

    @api.Exposed
    public Vector3 getVelocity() {
        return velocity;
    }

    @api.Exposed
    public Vector3 getPosition() {
        return position;
    }

    @api.Exposed
    public float getRotation() {
        return rotation;
    }

    @api.Exposed
    public float getSize() {
        return size;
    }

    @api.Exposed
    public void setColor(ColorINT color) {
        this.color.copyFrom(color);
    }

    @api.Exposed
    public void setAge(float age) {
        this.age = age;
    }

    @api.Exposed
    public void setVelocity(Vector3 velocity) {
        this.velocity.setFromVector(velocity);
    }

    @api.Exposed
    public void setPosition(Vector3 position) {
        this.position.setFromVector(position);
    }

    @api.Exposed
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setParticle(Particle particle) {
        this.particle = particle;
    }

    @api.Exposed
    public void setSize(float size) {
        this.size = size;
    }

    /**
     * Creates the wrapper once and caches it; setParticle can replace it.
     */
    public Particle getParticle() {
        if (particle == null) {
            particle = new Particle(this);
        }
        return particle;
    }

    public void update(float delta, ParticleEmitter emitter) {
        this.emitter = emitter;
        age += delta;
        // Age 0.5 with maxLifeSeconds 2 gives 0.25; past the lifetime the value stays at 1.
        float percentLife = MathUtils.clamp01(age / emitter.maxLifeSeconds);

        switch (emitter.speedBased) {
            // Velocity is replaced each step by start direction times startSpeed times the curve
            // value, plus the external velocity: with startSpeed 4 and curve 0.5 the particle
            // moves at 2 before gravity.
            case SpeedOverLifetime:
                float speedCurve = emitter.speedOverLifeTimeCurve.evaluate(percentLife);
                velocity.setFromVector(startVelocity);
                velocity.scaleInPlace(emitter.startSpeed * speedCurve);
                velocity.addInPlaceVector(externalVelocity);
                break;
        }

        // Gravity is added to both vectors: velocity for modes that keep integrating it, and
        // externalVelocity for SpeedOverLifetime, which discards the old velocity on the next
        // step.
        externalVelocity.addScaledInPlace(Engine.settings.physics.getGravity(), emitter.gravityMultiplier * delta);
        velocity.addScaledInPlace(Engine.settings.physics.getGravity(), emitter.gravityMultiplier * delta);
        // Each axis is limited on its own against maxSpeed, not the vector's total length.
        velocity.setXCoord(MathUtils.clampMagnitude(velocity.getXCoord(), emitter.maxSpeed));
        velocity.setYCoord(MathUtils.clampMagnitude(velocity.getYCoord(), emitter.maxSpeed));
        velocity.setZCoord(MathUtils.clampMagnitude(velocity.getZCoord(), emitter.maxSpeed));

        // Speed is measured after clamping and before size, color and alpha, which all read it.
        float currentSpeed = velocity.length();
        position.addScaledInPlace(velocity, delta);


        switch (emitter.sizeBased) {
            case SizeOverLifetime:
                float sizeCurve = MathUtils.clamp01(emitter.sizeOverLifeTimeCurve.evaluate(percentLife));
                size = sizeCurve * emitter.startSize;
                break;
            case BySpeed:
                // With startSize 0.5, a speed of 4 gives size 2, and a particle at rest has size
                // 0.
                size = currentSpeed * emitter.startSize;
                break;
        }


        switch (emitter.colorBased) {
            case Constant:
                color.copyFrom(emitter.color);
                break;
            case ColorOverLifetime:
                color.copyFrom(emitter.colorGradient.evaluate(percentLife));
                break;
            case BySpeed:
                color.copyFrom(emitter.colorGradient.evaluate(currentSpeed / emitter.maxSpeed));
                break;
        }

        // Runs after the color switch and multiplies the alpha just set, so a curve value of 0.5
        // on an opaque color halves its alpha.
        switch (emitter.alphaBased) {
            case AlphaOverLifetime:
                float alphaCurve = MathUtils.clamp01(emitter.alphaOverLifeTimeCurve.evaluate(percentLife));
                color.setAlpha(alphaCurve * color.getAlpha());
                break;
            case BySpeed:
                color.setAlpha(currentSpeed * color.getAlpha());
                break;
        }


        // Has to come before the worldSpace switch so that lastPosition holds the previous step's
        // world point.
        lastPosition.setFromVector(worldPosition);


        switch (emitter.worldSpace) {
            case Global:
                worldPosition.setFromVector(position);
                break;
            // Local particles go through the emitter's current transform each step, so they follow
            // the emitter as it moves.
            case Local:
                worldPosition.setFromVector(position);
                emitter.gameObject.transform.transformPoint(worldPosition, worldPosition);
                break;
        }
    }

}
