package text3d;

/**
 * What draws a text in the 3D scene; each 3D text (a Text3D component, a gizmo text) has its own.
 */
public class Text3DRender {
}
