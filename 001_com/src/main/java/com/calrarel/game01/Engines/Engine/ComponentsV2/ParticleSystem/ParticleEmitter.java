/*
 * Simulates a particle emitter component. onUpdate runs every frame: on its first call it
 * registers the emitter with ParticleRenderer, then it turns rate into whole particles through a
 * fractional accumulator, advances every live particle, recycles expired ones into a private pool
 * and recomputes a bounding sphere. getMesh, called with a camera, sorts the live particles back
 * to front and writes them into one reused ParticleMesh. ParticleInstance receives the emitter
 * itself on initialize and update, which is how the shape, curve and color settings reach each
 * particle.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.ParticleSystem;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.Gradient.Gradient;
import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import inspector.InspectorField;
import particles.Curve;
import particles.ParticleMesh;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import textureloading.TextureLoader;
import textures.EngineTexture;
import timing.Time;

/**
 * Emits particles from its object: rate a second, at most maxParticles alive, each from the
 * emission shape, moved and faded every frame (see ParticleInstance) and gone at maxLifeSeconds.
 * ParticleRenderer draws the live ones as camera-facing quads of the texture.
 */
public class ParticleEmitter extends Component {
    public static final String TYPE_NAME = "ParticleEmitter";

    static {
        // Registers the emitter under TYPE_NAME once, when the class is initialised.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class<?> getComponentClass() {
                return ParticleEmitter.class;
            }
        });
    }

    /**
     * Global particles move in the world once emitted; local ones move with the emitter.
     */
    public enum Space { Global, Local }

    public enum SizeBased { Constant, SizeOverLifetime, BySpeed }

    public enum EmissionShape { Cone, Sphere, Rectangle }

    public enum SpeedBased { Constant, SpeedOverLifetime }

    public enum ColorBased { Constant, ColorOverLifetime, BySpeed }

    public enum AlphaBased { Constant, AlphaOverLifetime, BySpeed }

    /**
     * Whether the particles' alpha is kept (Enabled) or they are drawn opaque.
     */
    public enum TransparencyMode { Disabled, Enabled }

    public enum ColorMode { Normal, Additive }

    /**
     * Directions around the emitter's forward axis, between minAngle and maxAngle (degrees) from
     * it, starting on a circle of radius around the emitter.
     */
    public static class ConeShape {
        /**
         * With radius 0 the defaults give a 25-degree cone from a single point.
         */
        public float minAngle = 0.0f, maxAngle = 25.0f, radius = 0.0f;
    }

    /**
     * Starts in a shell of the sphere (thickness: the part of the radius, from outside), going
     * outward by normalInfluence and randomly by randomness.
     */
    public static class SphereShape {
        public float radius = 1.0f, thickness = 0.0f, normalInfluence = 1.0f, randomness = 0.0f;

        public float getRadius() {
            return radius;
        }

        public float getThickness() {
            return thickness;
        }

        public float getNormalInfluence() {
            return normalInfluence;
        }

        public float getRandomness() {
            return randomness;
        }
    }

    /**
     * Starts in a box of the sizes, going outward by normalInfluence and randomly by randomness.
     */
    public static class RectangleShape {
        public float sizeX = 1.0f, sizeY = 1.0f, sizeZ = 1.0f, normalInfluence = 1.0f, randomness = 0.0f;

        public float getSizeX() {
            return sizeX;
        }

        public float getSizeY() {
            return sizeY;
        }

        public float getSizeZ() {
            return sizeZ;
        }

        public float getNormalInfluence() {
            return normalInfluence;
        }

        public float getRandomness() {
            return randomness;
        }
    }

    @InspectorField
    public float rate = 10.0f;
    @InspectorField
    public int maxParticles = 100;
    @InspectorField
    public float maxLifeSeconds = 2.0f;
    @InspectorField
    public float startSize = 0.5f;
    @InspectorField
    public float startSpeed = 1.0f;
    @InspectorField
    public float maxSpeed = 10.0f;
    @InspectorField
    public float gravityMultiplier = 0.0f;
    /**
     * The drawing order among emitters (lower first); a camera draws the emitters of its layer.
     */
    @InspectorField
    public float layer = 1.0f;
    @InspectorField
    public Space worldSpace = Space.Global;
    @InspectorField
    public EmissionShape emissionShape = EmissionShape.Cone;
    @InspectorField
    public ConeShape coneShape = new ConeShape();
    @InspectorField
    public SphereShape sphereShape = new SphereShape();
    @InspectorField
    public RectangleShape rectangleShape = new RectangleShape();
    @InspectorField
    public SizeBased sizeBased = SizeBased.Constant;
    @InspectorField
    public Curve sizeOverLifeTimeCurve = new Curve(1.0f, 0.0f);
    @InspectorField
    public SpeedBased speedBased = SpeedBased.Constant;
    @InspectorField
    public Curve speedOverLifeTimeCurve = new Curve(1.0f, 1.0f);
    @InspectorField
    public ColorBased colorBased = ColorBased.Constant;
    @InspectorField
    public ColorINT color = new ColorINT();
    @InspectorField
    public Gradient colorGradient = new Gradient();
    @InspectorField
    public AlphaBased alphaBased = AlphaBased.Constant;
    @InspectorField
    public Curve alphaOverLifeTimeCurve = new Curve(1.0f, 0.0f);
    @InspectorField
    public TransparencyMode transparencyBased = TransparencyMode.Enabled;
    @InspectorField
    public ColorMode colorMode = ColorMode.Normal;
    /**
     * The image of a particle (a path as files.FileLoader takes it); none draws white quads.
     */
    @InspectorField
    public String textureFile;
    /**
     * When set the texture gives only the shape (its alpha) and the color is the particle's.
     */
    @InspectorField
    public boolean fullWhite;

    /**
     * The live particles.
     */
    public final transient List<ParticleInstance> particles = new ArrayList<>();
    /**
     * A sphere around the live particles, in the world.
     */
    public final transient Vector3 boundsCenter = new Vector3();
    public transient float boundsRadius;
    /**
     * Expired particles wait here to be reused by the next emission, so a steady emitter stops
     * allocating once the pool has filled.
     */
    private final transient List<ParticleInstance> pool = new ArrayList<>();
    /**
     * A single mesh reused by every getMesh call; each call overwrites its contents, so a caller
     * must use it before asking again.
     */
    private final transient ParticleMesh mesh = new ParticleMesh();
    /**
     * Particles owed but not yet emitted, carried between frames as a fraction.
     */
    private transient float emission;
    /**
     * Tracks whether this emitter is in ParticleRenderer's list, so register and unregister each
     * happen once per enable cycle.
     */
    private transient boolean registered;
    private transient EngineTexture texture;
    /**
     * The file the current texture came from; comparing against it makes getTexture load only when
     * textureFile changes.
     */
    private transient String loadedTextureFile;

    public ParticleEmitter() {
        super(TYPE_NAME);
        // The default gradient has a stop at each end of the life, both the default ColorINT, so
        // it starts out as a constant color.
        colorGradient.addEntry(0.0f, new ColorINT());
        colorGradient.addEntry(1.0f, new ColorINT());
    }

    public ConeShape getConeShape() {
        return coneShape;
    }

    public SphereShape getSphereShape() {
        return sphereShape;
    }

    public RectangleShape getRectangleShape() {
        return rectangleShape;
    }

    public boolean isFullWhite() {
        return fullWhite;
    }

    /**
     * The texture of textureFile, loaded when the file changes; null without one.
     */
    public EngineTexture getTexture() {
        // A failed load leaves texture null but records loadedTextureFile, so the same file is not
        // tried again until textureFile changes.
        if (textureFile != null && !textureFile.equals(loadedTextureFile)) {
            loadedTextureFile = textureFile;
            texture = TextureLoader.load(textureFile);
            if (texture != null) {
                texture.bind();
            }
        }
        return texture;
    }

    /**
     * Emits the particles due this frame, moves the live ones and takes away those past their
     * life.
     */
    @Override
    public void onUpdate(GameObject object, boolean editing) {
        // Registering here rather than in the constructor means an emitter unregistered by
        // onDisabled joins the renderer again on its next update.
        if (!registered) {
            registered = true;
            ParticleRenderer.register(this);
        }
        float delta = Time.getDeltaTime();
        // Example: rate 10 and a 0.016 s frame add 0.16, so a particle is emitted about every
        // seventh frame and the remainder is kept.
        emission += rate * delta;
        // The counter drops even when maxParticles is reached, so particles due while the emitter
        // is full are skipped rather than emitted in a burst later.
        for (; emission >= 1.0f; emission--) {
            if (particles.size() < maxParticles) {
                // Takes from the end of the pool so the removal shifts nothing; initialize
                // receives this emitter to set the particle's starting state.
                ParticleInstance particle = pool.isEmpty() ? new ParticleInstance() : pool.remove(pool.size() - 1);
                particle.initialize(this);
                particles.add(particle);
            }
        }
        // Walks backward so remove(i) does not shift particles not yet visited; a particle emitted
        // this frame is also updated in this frame.
        for (int i = particles.size() - 1; i >= 0; i--) {
            ParticleInstance particle = particles.get(i);
            particle.update(delta, this);
            // Once its age reaches maxLifeSeconds, the particle moves from particles into the
            // pool.
            if (particle.age >= maxLifeSeconds) {
                pool.add(particles.remove(i));
            }
        }
        updateBounds();
    }

    private void updateBounds() {
        // The center is the mean of the particle positions; with no particles the divisor is 1,
        // the center stays at the zero set here and the radius stays 0.
        boundsCenter.setAll(0.0f);
        for (ParticleInstance particle : particles) {
            boundsCenter.addInPlaceVector(particle.worldPosition);
        }
        boundsCenter.divideInPlace(Math.max(1, particles.size()));
        boundsRadius = 0.0f;
        for (ParticleInstance particle : particles) {
            // Each particle's size is added to its distance from the center, so the radius also
            // covers its quad.
            boundsRadius = Math.max(boundsRadius, boundsCenter.distanceTo2(particle.worldPosition) + particle.size);
        }
    }

    @Override
    public void onDisabled(GameObject object, boolean editing) {
        // Disabling unregisters just as detaching does; the next onUpdate registers the emitter
        // again.
        onDetach();
    }

    @Override
    public void onDetach() {
        if (registered) {
            registered = false;
            ParticleRenderer.unregister(this);
        }
    }

    /**
     * The live particles as quads facing the camera, farthest first.
     */
    public ParticleMesh getMesh(Camera camera) {
        Vector3 eye = new Vector3(), right = new Vector3(), up = new Vector3();
        camera.gameObject.transform.getWorldPosition(eye);
        camera.gameObject.transform.getRight(right);
        camera.gameObject.transform.getUp(up);
        float rx = right.getXCoord(), ry = right.getYCoord(), rz = right.getZCoord(), ux = up.getXCoord(), uy = up.getYCoord(), uz = up.getZCoord();
        // Sorts a copy, so particles keeps its own order.
        List<ParticleInstance> sorted = new ArrayList<>(particles);
        for (ParticleInstance particle : sorted) {
            // The distance is stored on each particle's renderData so the comparator can read it.
            particle.renderData.cameraDistance = eye.distanceTo2(particle.worldPosition);
        }
        // Descending distance puts the farthest quads first, so nearer transparent quads blend
        // over them.
        sorted.sort(Comparator.comparingDouble((ParticleInstance particle) -> particle.renderData.cameraDistance).reversed());
        // The mesh holds exactly one quad per live particle, indexed in sorted order.
        mesh.resize(sorted.size());
        // The unit corners in order: bottom-left, bottom-right, top-right, top-left in the
        // camera's right/up plane.
        float[] cornerX = {-1, 1, 1, -1}, cornerY = {-1, -1, 1, 1};
        for (int i = 0; i < sorted.size(); i++) {
            ParticleInstance particle = sorted.get(i);
            float half = particle.size / 2.0f;
            float cos = (float) Math.cos(Math.toRadians(particle.rotation)), sin = (float) Math.sin(Math.toRadians(particle.rotation));
            Vector3 center = particle.worldPosition;
            ColorINT c = particle.color;
            for (int corner = 0; corner < 4; corner++) {
                // Rotates the unit corner by the particle's rotation in degrees and scales it to
                // half the size. Example: a rotation of 90 turns corner 0, (−1, −1), into (1, −1)
                // times half.
                float a = (cornerX[corner] * cos - cornerY[corner] * sin) * half, b = (cornerX[corner] * sin + cornerY[corner] * cos) * half;
                // a and b are laid along the camera's right and up vectors, so the quad always
                // faces the camera; alpha is scaled from 0–255 to 0–1 to match the float color
                // channels.
                mesh.setCorner(i, corner, center.getXCoord() + rx * a + ux * b, center.getYCoord() + ry * a + uy * b, center.getZCoord() + rz * a + uz * b,
                        c.getRedFloat(), c.getGreenFloat(), c.getBlueFloat(), c.getAlpha() / 255.0f);
            }
        }
        return mesh;
    }
}
