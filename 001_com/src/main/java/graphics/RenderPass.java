package graphics;

/**
 * How debug shapes are drawn: filled triangles, or the triangles' edges.
 */
public enum RenderPass { Fill, Outline }
