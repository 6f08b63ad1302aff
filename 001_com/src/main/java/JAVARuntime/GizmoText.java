/*
 * Debug gizmo that stores the settings for drawing a piece of text at a transform: the text, font,
 * scale, resolution and color. Each constructor only forwards position, rotation and scale to
 * GizmoTransform. The renderer and the measured-size holder are created once per instance and
 * handed out by their getters, never replaced. The fields marked transient are excluded from Java
 * serialization, while textScale, resolution and font are not.
 */
package JAVARuntime;

import text3d.Text3DRender;

@ClassCategory(cat = "Debug")
public class GizmoText extends GizmoTransform
{
    public GizmoText()
    {
    }

    @MethodArgs("position")
    public GizmoText(Vector3 position)
    {
        super(position);
    }

    @MethodArgs({"position","rotation"})
    public GizmoText(Vector3 position, Quaternion rotation)
    {
        super(position,rotation);
    }

    @MethodArgs({"position","rotation","scale"})
    public GizmoText(Vector3 position, Quaternion rotation, Vector3 scale)
    {
        super(position,rotation,scale);
    }

    /**
     * Transient like the other overridden members, so a deserialized gizmo starts with false here.
     */
    private transient boolean scaleBasedCamera;
    @Override
    @HideGetSet
    public boolean isScaleBasedCamera() {return scaleBasedCamera;}
    @HideGetSet
    public void setScaleBasedCamera(boolean scaleBasedCamera) {this.scaleBasedCamera = scaleBasedCamera;}

    private transient String text;
    public String getText() {return text;}
    public void setText(String text) {this.text = text;}

	/**
	 * Final and built eagerly, so callers configure this one renderer in place rather than
	 * swapping it.
	 */
	private final Text3DRender text3DRender = new Text3DRender();
	public Text3DRender getText3DRender() {return this.text3DRender;}

	/**
	 * Also final: whoever measures the text writes into this shared Size object, and readers see
	 * those updates through the getter.
	 */
	private final com.calrarel.game01.Engines.Engine.ComponentsV2.Text3D.Text3D.Size measuredSize = new com.calrarel.game01.Engines.Engine.ComponentsV2.Text3D.Text3D.Size();
    public com.calrarel.game01.Engines.Engine.ComponentsV2.Text3D.Text3D.Size getMeasuredSize() {return this.measuredSize;}

	/**
	 * Defaults are 0.2 for scale, 50 for resolution and no font.
	 */
	private float textScale = 0.2f;
	public float getTextScale() {return this.textScale;}
	public void setTextScale(float textScale) {this.textScale = textScale;}

	private int resolution = 50;
	public int getResolution() {return this.resolution;}
	public void setResolution(int resolution) {this.resolution = resolution;}

	private Font font = null;
	public Font getFont() {return font;}
	public void setFont(Font font) {this.font = font;}

    private transient Color color = new Color();
    @Override
    @HideGetSet
    public Color getColor() {return color;}
    @HideGetSet
    @MethodArgs("color")
    public void setColor(Color color) {this.color = color;}
    public void randomizeColor()
    {
        // Assigns a new Color instead of changing the old one, so a Color obtained earlier from
        // getColor keeps its previous components.
        color = new Color(Random.range(0f,1f),Random.range(0f,1f),Random.range(0f,1f));
    }

    private transient Object userPointer = null;
    @Override
    @HideGetSet
    public Object getUserPointer() {return userPointer;}
    @Override
    @HideGetSet
    @MethodArgs("userPointer")
    public void setUserPointer(Object userPointer) {this.userPointer = userPointer;}
}
