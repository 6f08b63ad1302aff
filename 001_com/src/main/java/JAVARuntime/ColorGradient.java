package JAVARuntime;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.Gradient.Entry;
import com.calrarel.game01.Engines.Engine.Gradient.Gradient;
import com.calrarel.game01.Engines.Utils.Variable;

import java.util.Objects;

import api.ExposedMember;

import files.FileLoader;

import math.MathUtils;

import text.StringNormalizer;

import serialization.InspectorHandle;
import serialization.InspectorCallbacks;
import serialization.GenericHandle;
import serialization.GenericCallbacks;
import serialization.SerializationContext;

/**
 * Wraps a Gradient. Saving and restoring go through the two handle factories below, which store
 * the gradient as one JSON string.
 */
@ClassCategory(cat = "Vector")
public final class ColorGradient {

    /**
     * Transient, so default field serialization leaves it out. Only the JSON written by the
     * handles' save methods keeps it.
     */
    @ExposedMember
    public transient Gradient instance;

    /**
     * Construct an empty gradient
     */
    public ColorGradient() {
        instance = new Gradient();
        // A freshly built Gradient goes through initDefaults before this wrapper exposes it.
        instance.initDefaults();
    }

    /**
     * Encapsulate an existing gradient instance
     */
    @ExposedMember
    public ColorGradient(Gradient gradient) {
        // Keeps the given reference with no copy and no null check. Edits made through this
        // wrapper reach whoever else holds the same Gradient.
        this.instance = gradient;
    }

    @ExposedMember
    public static GenericHandle genericInterface() {
        // Captured once so that every callback reports this exact class.
        final Class thisClass = ColorGradient.class;
        return new GenericHandle(new GenericCallbacks() {
            @Override
            public Class getCls() {
                return thisClass;
            }

            @Override
            public String getFullName() {
                return thisClass.getName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object newInstance(SerializationContext d_context) {
                return new ColorGradient();
            }

            @Override
            public Object restore(Variable var, SerializationContext d_context) {
                // Only String variables are read. Any other type, or JSON that Gradient.fromJson
                // rejects, restores as null.
                if (var.type == Variable.Type.String) {
                    Gradient gradient_instance = Gradient.fromJson(var.str_value, FileLoader.getGson());
                    if (gradient_instance != null) {
                        return gradient_instance.toColorGradient();
                    }
                }
                return null;
            }

            @Override
            public Variable save(String id, Object real_obj, SerializationContext d_context) {
                ColorGradient cgrad = (ColorGradient) real_obj;
                // A null object is still saved under its id as a String-typed variable with no
                // JSON value.
                if (cgrad != null) {
                    return new Variable(id, cgrad.instance.toJson(FileLoader.getGson()));
                } else {
                    return new Variable(id, Variable.Type.String);
                }
            }
        });
    }

    @ExposedMember
    public static InspectorHandle inspectorController() {
        final Class thisClass = ColorGradient.class;
        return new InspectorHandle(new InspectorCallbacks() {
            @Override
            public String getSimpleName(SerializationContext d_context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public boolean match(String type, SerializationContext d_context) {
                // Both names are normalized first, so type strings that differ only in what
                // StringNormalizer removes still match.
                return StringNormalizer.normalize(thisClass.getName()).equals(StringNormalizer.normalize(type));
            }

            @Override
            public Object newInstance(SerializationContext d_context) {
                return new ColorGradient();
            }

            @Override
            public Object restore(Variable var, SerializationContext d_context) {
                // Same rules as the generic handle: non-String or unparseable input gives null.
                if (var.type == Variable.Type.String) {
                    Gradient gradient_instance = Gradient.fromJson(var.str_value, FileLoader.getGson());
                    if (gradient_instance != null) {
                        return gradient_instance.toColorGradient();
                    }
                }
                return null;
            }

            @Override
            public Variable save(String id, Object real_obj, SerializationContext d_context) {
                ColorGradient cgrad = (ColorGradient) real_obj;
                if (cgrad != null) {
                    return new Variable(id, cgrad.instance.toJson(FileLoader.getGson()));
                } else {
                    return new Variable(id, Variable.Type.String);
                }
            }
        });
    }

    /**
     * Adds point to gradient.
     *
     * @param location
     * @param color
     * @return
     */
    @MethodArgs({
            "location",
            "color"
    })
    public Point addPoint(float location, Color color) {
        // Fails with NullPointerException before the gradient is touched, so no entry is added.
        Objects.requireNonNull(color, "Color can't be null");
        return instance.addEntry(location, color.instance).toPoint();
    }

    /**
     * Clears all points from the gradient.
     */
    public void clear() {
        instance.clear();
    }

    /**
     * Returns the color at the given location, or null if none could be evaluated.
     */
    @MethodArgs({
            "location"
    })
    public Color evaluate(float location) {
        location = MathUtils.sanitize(location);
        ColorINT rc = instance.evaluate(location);
        // The gradient may yield no color, and callers then receive null rather than a Color.
        return rc != null ? rc.getRuntime() : null;
    }

    /**
     * Instanciates a new gradient from the JSON data (if possible).
     *
     * @param json to built the gradient from
     * @return the instanciated gradient or null if the JSON data couldn't be
     * interpreted as a gradient.
     */
    public ColorGradient fromJson(String json) {
        // Ignores this object's gradient and builds a separate wrapper, or returns null when
        // parsing fails.
        Gradient gradient = Gradient.fromJson(json, FileLoader.getGson());
        return gradient != null ? gradient.toColorGradient() : null;
    }

    /**
     * Returns the point (as {@link Point}) at specified position.
     *
     * @param index
     * @return
     */
    @MethodArgs({
            "index"
    })
    public Point pointAt(int index) {
        return instance.getEntry(index).toPoint();
    }

    public int pointsCount() {
        return instance.getPointCount();
    }

    @MethodArgs({
            "index"
    })
    public void removePointAt(int index) {
        // Looks up the entry by index, then removes that entry object rather than removing by
        // position.
        instance.removeEntry(instance.getEntry(index));
    }

    /**
     * Serializes the ColorGradient to JSON data (String).
     *
     * @return a String containing JSON data with all pertinent informations.
     */
    public String toJson() {
        return instance.toJson(FileLoader.getGson());
    }

    /**
     * Describes a point of a gradient. Each point is a position on the gradient
     * area associated with a color.
     */
    public static class Point {

        /**
         * The instance.
         */
        private Entry entry;

        /**
         * Creates a new ColorGradient point.
         */
        public Point() {
            entry = new Entry();
        }

        /**
         * Stores the entry by reference, so the setters below change that Entry directly.
         */
        public Point(Entry entry) {
            this.entry = entry;
        }

        /**
         * Returns the color used by that point.
         *
         * @return a {@link Color}.
         */
        public Color getColor() {
            return entry.getColor().getRuntime();
        }

        /**
         * The point's location on the gradient line.
         *
         * @return the point's location on the gradient line.
         */
        public float getLocation() {
            return entry.getLocation();
        }

        /**
         * Sets the point's color
         *
         * @param color the color of the point.
         */
        @MethodArgs({
                "color"
        })
        public void setColor(Color color) {
            Objects.requireNonNull(color, "Color can't be null");
            entry.setColor(color.instance);
        }

        /**
         * Sets the point's location on the gradient.
         *
         * @param location the position of the gradient that point occupies.
         */
        @MethodArgs({
                "location"
        })
        public void setLocation(float location) {
            // Passed on as given; evaluate sanitizes its location, but this method does not.
            entry.setLocation(location);
        }
    }
}
