/*
 * Holds the geometry of one UI rectangle on a GameObject. It turns local position, size, rotation
 * and scale into a column-major 4x4 matrix, a screen position, a world rotation and an
 * axis-aligned world bounding box. updateLayout is the core: a parent passes its transformMatrix
 * down, and each rect recomputes only when layoutDirty is set, the caller forces it, or its cached
 * last-known state differs. Pending translate offsets are folded in once and then cleared. Layout
 * rules live in an injected SUILayoutInjection, and the key-based getters and setters forward to
 * LayoutAccess.
 */
package com.calrarel.game01.Engines.Engine.SupremeUI.Components.Rect;

import JAVARuntime.Point2;

import android.content.Context;
import android.opengl.Matrix;
import android.view.View;

import inspector.InspectorField;

import com.calrarel.game01.Engines.Engine.ObjectOriented.Components.Component;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.google.gson.JsonObject;

import geometry.BoundsAccumulator;
import geometry.Vector2Utils;

import layout.LayoutAccess;

import layout.LayoutData;

import files.FileLoader;

import math.FloatArrays;
import math.MathUtils;

import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;
import org.json.JSONException;

import quaternions.QuaternionUtils;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import registry.JsonLoadException;

import shapes.ShapeOutline;

import views.RectView;

public class SUIRect extends Component {

    /**
     * Defaults to a coordinator injection so layoutInjection is not null after this constructor;
     * the injection is bound to this rect only later, when onAttach or attachLayoutInjection calls
     * setRect.
     */
    public SUIRect() {
        super("SUIRect");
        layoutInjection=new SUICoordinatorInjection();
    }

    /**
     * The injection is stored as given; callers must pass a non-null one because onAttach
     * dereferences layoutInjection.
     */
    public SUIRect(SUILayoutInjection injection) {
        super("SUIRect");
        this.layoutInjection = injection;
    }

    @InspectorField
    public SUILayoutInjection layoutInjection;

    public static final String TYPE_NAME = "SUIRect";
    public static final Class TYPE_CLASS = SUIRect.class;

    // Registers the JSON factory for this component type
    static {
        // Runs once when the class is initialised, so the registry maps TYPE_NAME to this factory
        // only after SUIRect has been loaded.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return TYPE_NAME;
            }

            @Override
            public Class getComponentClass() {
                return TYPE_CLASS;
            }

            @Override
            public Component fromJson(JsonObject json) {
                return SUIRect.fromJson(json);
            }
        });
    }

    /**
     * Builds the rect in two passes: the "layoutInjection" member is parsed on its own by
     * SUILayoutInjection.fromJson, then Gson fills the remaining fields, and the separately parsed
     * injection replaces whatever Gson put there. A null injection falls back to a coordinator
     * injection. Only org.json's JSONException is turned into JsonLoadException; other runtime
     * exceptions pass through unchanged.
     */
    public static SUIRect fromJson(JsonObject json) {
        try {
            SUILayoutInjection injection = SUILayoutInjection.fromJson(json.get("layoutInjection").getAsJsonObject());
            SUIRect suiRect = FileLoader.getGson().fromJson(json, SUIRect.class);
            suiRect.layoutInjection = injection;
            if (suiRect.layoutInjection == null) {
                suiRect.layoutInjection = new SUICoordinatorInjection();
            }
            return suiRect;
        } catch (JSONException e) {
            throw new JsonLoadException(e);
        }

    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Stays zero until getOrCreateView assigns a generated Android view id.
     */
    public int viewId;
    @InspectorField
    public int layer =1;

    /**
     * width and height are the unscaled size; a child's offset from its parent is its
     * localX/localY minus the parent's localX/localY.
     */
    public int width,height,localX,localY;
    /**
     * Outputs of updateLayout: the translation of the composed matrix, truncated to int.
     */
    public int screenX, screenY;
    public int screenWidth, screenHeight;
    /**
     * Pending translation accumulated by translate, then consumed and zeroed by the next
     * updateLayout that actually recomputes.
     */
    public int offsetX,offsetY;

    @InspectorField
    public Quaternion rotation=new Quaternion();

    @InspectorField
    public InspectorEditor rotationEditor=new InspectorEditor();

    @InspectorField
    public InspectorEditor layersEditor=new InspectorEditor();

    @InspectorField
    public Vector2 scale =new Vector2(1.0F);
    /**
     * dirty is set by onAttach and cleared only through clearDirty; it is separate from
     * layoutDirty, which is what updateLayout reads.
     */
    public boolean dirty = false;
    public boolean initialized = false;

    public int order=0;

    /**
     * Filled by updateLayout from the composed matrix, so it includes the rotation of the whole
     * parent chain.
     */
    public final Quaternion worldRotation = new Quaternion();
    public JAVARuntime.Component runtimeComponent;
    public RectView rectView = null;
    /**
     * Column-major array in android.opengl.Matrix layout, returned by reference from
     * getTransformMatrix so children can use it as their parent matrix.
     */
    public final float[] transformMatrix = new float[16];


    /**
     * Scratch jME objects reused on every updateLayout call instead of allocating; their contents
     * only mean something during that call.
     */
    public final Matrix4f transform = new Matrix4f();
    public final  float[] rotationMatrix=new float[16];
    public final  Vector3f tempPoint = new Vector3f();
    public final com.jme3.math.Quaternion tempRotation = new com.jme3.math.Quaternion();

    /**
     * The last-seen state starts at -99999 so that, for ordinary values, the first updateLayout
     * reports a change and builds the matrix.
     */
    public final Vector2 lastPosition = new Vector2(-99999.0F);
    public final Vector2 lastSize = new Vector2(-99999.0F);
    public final Quaternion lastRotation = new Quaternion(-99999.0F, -99999.0F, -99999.0F, -99999.0F);
    public final Vector2 lastScale = new Vector2(-99999.0F);


    /**
     * bounds is shared by updateLayout and computeSize, and each of them resets it; minCorner and
     * maxCorner keep the result from updateLayout.
     */
    public final ShapeOutline shape = new ShapeOutline();
    public final BoundsAccumulator bounds = new BoundsAccumulator();
    public final Vector2 minCorner = new Vector2();
    public final Vector2 maxCorner = new Vector2();
    /**
     * Set by translate and cleared by updateLayout.
     */
    public boolean layoutDirty =false;

    /**
     * Used by clone; stores the layer and injection without binding the injection to this rect.
     */
    public SUIRect(int layer,SUILayoutInjection injection) {
        super("SUIRect");
        this.layer = layer;
        this.layoutInjection = injection;
    }
    /**
     * Offsets accumulate across calls: translate(5,0) twice gives offsetX 10, which is applied
     * once at the next updateLayout. The same delta is pushed down the subtree so descendants move
     * with this rect, and each of them marks itself layoutDirty.
     */
    public void translate(int dx, int dy) {
        this.offsetX += dx;
        this.offsetY += dy;
        layoutDirty =true;

        // Also translate children recursively
        if(null!= gameObject) {
            for (int i = 0; i < gameObject.getChildCount(); i++) {
                // Children without an SUIRect are skipped, and the children below them are not
                // visited.
                SUIRect childRect = (SUIRect) gameObject.getChild(i).findComponent(ComponentType.SUIRect);
                if (childRect != null) childRect.translate(dx, dy);
            }
        }

    }
    @Override
    public ComponentType getComponentType() {
        return ComponentType.SUIRect;
    }

    /**
     * Updates the transformation matrix based on current position, size, rotation, and parent matrix.
     *
     * @param parentTransformMatrix the parent's cumulative transformation matrix (or null for root)
     * @return true if the matrix was updated due to changes, false if no update was needed
     */

    public boolean updateLayout(float[] parentTransformMatrix,boolean forceUpdate,SUIRect parent) {

        // Recomputes if there is a pending translate, the caller forces it, or the cached
        // position, size, rotation or scale differs from the current one; position and size
        // compare the int fields against the float snapshot.
        boolean needsUpdate = layoutDirty ||
                forceUpdate ||
                !Vector2Utils.isNear(lastPosition, localX,localY)||
                !Vector2Utils.isNear(lastSize, width,height)||
                !QuaternionUtils.isEqual(lastRotation, rotation)||
                !Vector2Utils.nearlyEquals(lastScale, scale);

        if (!needsUpdate) {
            return false; // No update needed, transforms remain unchanged
        }

        // Update last known states
        lastPosition.set(localX,localY);
        lastSize.set(width,height);
        lastRotation.copyFrom(rotation);
        lastScale.setFrom(scale);
        layoutDirty =false; // Reset dirty flag after update

        // Apply pending translation offset
        localX += offsetX;
        screenX+=offsetX;

        localY += offsetY;
        screenY+=offsetY;

        // Compute rotation matrix for this view
        Matrix.setIdentityM(rotationMatrix, 0);
        // The rotation is built in its own array and multiplied in after the translation, so the
        // rect rotates about its own translated origin rather than the parent's.
        MathUtils.toRotationMatrix(rotation, rotationMatrix, true);

        // Compute transformation matrix
        Matrix.setIdentityM(transformMatrix, 0);

        // With a parent, the matrix becomes parent * translate(local - parent.local). For example,
        // a parent localX of 100 and a child localX of 130 shift the child 30 along the parent's x
        // axis, so a rotated parent carries the child with it. If either the parent matrix or the
        // parent is null, the rect is translated by its raw localX/localY as a root.
        if(null!=parentTransformMatrix&& null!=parent) {
            FloatArrays.multiply(transformMatrix, transformMatrix,parentTransformMatrix );
            Matrix.translateM(transformMatrix, 0,localX-parent.localX,localY-parent.localY, 0);
        } else  Matrix.translateM(transformMatrix, 0,localX,localY, 0);

        // The final order is parent * translate * rotate * scale, so a vertex is scaled first,
        // then rotated, then positioned.
        FloatArrays.multiply(transformMatrix, transformMatrix, rotationMatrix);
        Matrix.scaleM(transformMatrix, 0, scale.x, scale.y, 1);

        // Initialize transform with the new matrix
        transform.set(transformMatrix, false); // Use column-major order

        // Compute world position (translation component)
        transform.toTranslationVector(tempPoint);

        // The (int) cast truncates toward zero, so 12.7 becomes 12 and -3.5 becomes -3.
        // screenWidth and screenHeight stay the unscaled size, so only minCorner and maxCorner
        // reflect scale and rotation.
        screenX= (int) tempPoint.x;
        screenY= (int) tempPoint.y;
        screenWidth=width;
        screenHeight=height;
        // Compute world rotation
        transform.toRotationQuat(tempRotation);
        worldRotation.setFromJme(tempRotation);
        // Reset bounds for this view only
        bounds.reset();
        bounds.started = true;
        // Apply transformation to each local vertex and compute bounds
        shape.build(screenWidth,screenHeight);

         // The buffer is read as x, y, z triples, hence the stride of 3; each vertex goes through
         // the full matrix before being added to bounds.
         NativeFloatBuffer vertices = shape.getBuffer();
        for (int i = 0; i < vertices.size(); i += 3) {
            // Set point for local coordinates
            tempPoint.x = vertices.get(i);
            tempPoint.y = vertices.get( i + 1);
            tempPoint.z = vertices.get(i + 2);

            // Transform to world coordinates
            transform.mult(tempPoint, tempPoint);

            // Update bounds with world coordinates
            bounds.addPoint(tempPoint.x, tempPoint.y, tempPoint.z);

        }
        // The corners take only the x and y of the computed box; z is dropped.
        bounds.compute();
        minCorner.setX(bounds.getMin()[0]);
        minCorner.setY(bounds.getMin()[1]);

        maxCorner.setX( bounds.getMax()[0]);
        maxCorner.setY(bounds.getMax()[1]);


        // Clearing the offsets after they are applied keeps a later recompute from adding them a
        // second time.
        offsetX = 0;
        offsetY = 0;

        return true;
    }


    public void debugPrint(String tag){
        System.out.println(tag + " rect: " + localX + ", " + localY + ", " + width + ", " + height);
    }

    /**
     * Forwards to LayoutAccess and wraps any exception in IllegalArgumentException with the
     * original as its cause. The other key-based accessors below follow the same pattern.
     */
    public GameObject findGameObject(String key) {
        try {
            return LayoutAccess.getGameObject(this.layoutInjection, key);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Vector2 getMaxCorner() {
        return maxCorner;
    }

    public Vector2 getMinCorner() {
        return minCorner;
    }


    public RectView getView() {
        return rectView;
    }

    /**
     * Creates the view only on the first call, initialises it with the given Context and gives its
     * Android view a generated id, which is stored in viewId. Later calls return the same view and
     * ignore the context.
     */
    public RectView getOrCreateView(Context context) {
        if(rectView==null){
            rectView=new RectView(this);
            rectView.init(context);
            viewId = View.generateViewId();
            rectView.getView().setId(viewId);
        }
        return rectView;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public Quaternion getWorldRotation() {
        return worldRotation;
    }

    public  SUIConstraintInjection.HorizontalAnchorType getHorizontalAnchor(String key) {
        try {
            return LayoutAccess.getHorizontalAnchor(this.layoutInjection, key);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Unchecked cast: the caller chooses T, and a mismatch shows up as ClassCastException where
     * the result is used, not here.
     */
    public <T extends SUILayoutInjection> T getLayoutInjection() {
        return (T) layoutInjection;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public int getOrder() {
        return order;
    }

    public LayoutData.LayoutValue getLayoutProperty(String key) {
        try {
            return LayoutAccess.getLayoutValue(this.layoutInjection, key);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public SUIConstraintInjection.VerticalAnchorType getVerticalAnchor(String key) {
        try {
            return LayoutAccess.getVerticalAnchor(this.layoutInjection, key);

        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Unlike setLayoutInjection, this also binds the injection to this rect and calls refresh.
     */
    public void attachLayoutInjection(SUILayoutInjection layoutInjection) {
        this.layoutInjection = layoutInjection;
        layoutInjection.setRect(this);
        refresh();
    }


    /**
     * Allocates a new Point2 on each call; computeSize fills one the caller owns.
     */
    public Point2 getBoundsSize() {

        return computeSize(new Point2());
    }

    /**
     * Measures the box around the direct children's screen rectangles, using their last
     * updateLayout values and unscaled sizes. Each child adds its top-left corner and the point at
     * screenX+screenW, screenY+screenH. For example, children at (10,20) with size 30x40 and at
     * (50,0) with size 10x10 span x 10..60 and y 0..60, giving 50x60.
     */
    public Point2 computeSize( Point2 outSize) {
        try {
            // Resetting the shared bounds discards the box from updateLayout, but minCorner and
            // maxCorner already hold copies of it.
            bounds.reset();
            bounds.started = true;

            for (int i = 0; i < gameObject.getChildCount(); i++) {

                SUIRect childRect = (SUIRect) gameObject.getChild(i).findComponent(ComponentType.SUIRect);

                if (childRect == null) continue;

                bounds.addPoint(childRect.getScreenX(), childRect.getScreenY(), 0f);
                bounds.addPoint(childRect.getScreenX() + childRect.getScreenW(), childRect.getScreenY() + childRect.getScreenH(), 0f);

            }
            bounds.compute();
            // Both differences are truncated to int.
            outSize.set((int) (bounds.getMax()[0] - bounds.getMin()[0]),
                    (int) (bounds.getMax()[1] - bounds.getMin()[1]));

        } catch (Exception e) {

            // Failures, such as a null gameObject, are printed and swallowed, and outSize is
            // returned unchanged.
            e.printStackTrace();

        }

        return outSize;

    }

    public void clearDirty() {
        this.dirty = false;
    }

    public void bindObject(String key, GameObject target) {
        try {
            LayoutAccess.bindGameObject(this.layoutInjection, key, target);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public int getViewId() {
        return viewId;
    }

    public void setHorizontalAnchor(String key, SUIConstraintInjection.HorizontalAnchorType type) {
        try {
            LayoutAccess.setHorizontalAnchor(this.layoutInjection, key, type);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public float getFloat(String key) {
        try {
            return LayoutAccess.getFloatValue(this.layoutInjection, key);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int getInt(String key) {
        try {
            return LayoutAccess.getIntValue(this.layoutInjection, key);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }


    public int getLayer() {
        return layer;
    }

    public int getScreenH() {
        return screenHeight;
    }

    public int getScreenW() {
        return screenWidth;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }


    public void clearInitialized() {
        this.initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }



    /**
     * Rebinds any existing view and the injection to this rect, resets the injection's anchors,
     * then marks the rect dirty and initialized.
     */
    @Override
    public void onAttach(GameObject newOwner, boolean editing) {
        super.onAttach(newOwner, editing);

        if (rectView != null) {

            rectView.setRect(this);
            rectView.update();
        }
        layoutInjection.setRect(this);
        layoutInjection.resetAnchors();

        dirty = true;
        initialized = true;
    }


    public void setLayoutInjection(SUILayoutInjection injection) {
        this.layoutInjection = injection;
    }

    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    /**
     * Copies only the layer and a clone of the injection. Rotation, scale, order, offsets and
     * geometry start at their defaults, and neither the view nor the runtime wrapper is carried
     * over.
     */
    @Override
    public Component clone(){
        return new SUIRect(layer,layoutInjection.clone());
    }

    /**
     * Caches this rect, its view and its injection on the GameObject, and onDetach clears the same
     * three references. The view stored is whatever rectView holds at this moment, which is null
     * if getOrCreateView has not run yet.
     */
    @Override
    public void onAttachGameObject(GameObject gameObject, boolean editing) {
        super.onAttachGameObject(gameObject, editing);
        gameObject.suiRectView=rectView;
        gameObject.layoutInjection=getLayoutInjection();
        gameObject.suiRect=this;

    }

    public void setOrder(int order) {
        this.order = order;
    }


    public void setLayoutProperty(String key, LayoutData.LayoutValue value) {
        try {
            LayoutAccess.setLayoutValue(this.layoutInjection, key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setVerticalAnchor(String key, SUIConstraintInjection.VerticalAnchorType value) {
        try {
            LayoutAccess.setVerticalAnchor(this.layoutInjection, key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(null!=this.gameObject){
            this.gameObject.suiRect=null;
            this.gameObject.suiRectView=null;
            this.gameObject.layoutInjection=null;
        }

    }

    public void setFloat(String key, float value) {
        try {
            LayoutAccess.setFloatValue(this.layoutInjection, key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setInt(String key, int value) {
        try {

            LayoutAccess.setIntValue(this.layoutInjection, key, value);

        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.runtimeComponent=component;

    }

    /**
     * Creates the JAVARuntime.SUIRect wrapper on the first request and caches it, so later calls
     * return the same instance unless setRuntimeComponent replaces it.
     */
    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        JAVARuntime.Component result =this.runtimeComponent;
        if(result == null) {
            result=new JAVARuntime.SUIRect(this);
            this.runtimeComponent=result;
        }
        return result;
    }
}
