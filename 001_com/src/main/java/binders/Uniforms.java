/*
 * Groups the material uniforms a program may use; each Uniform caches one program's location, so
 * one instance per program avoids repeated lookups.
 */
package binders;

/**
 * The standard material uniforms of one program.
 */
public class Uniforms {
    public final Uniform normalMapUniform = new Uniform("u_normalMap");
    public final Uniform diffuseColorUniform = new Uniform("u_diffuseColor");
    public final Uniform normalTillingUniform = new Uniform("u_normalTilling");
    public final Uniform normalOffsetUniform = new Uniform("u_normalOffset");
    public final Uniform environmentUniform = new Uniform("u_environment");
}
