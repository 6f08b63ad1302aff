/*
 * Gives scripts access to a layout injection's settings by field name. Each method finds the field
 * in injection.getFields() and then reads or writes it on the injection itself through
 * java.lang.reflect. Anchor keys go through the anchor holder's own getters and setters, and unit
 * keys may name either the unit field or the value it belongs to. Numeric keys use Field's typed
 * getFloat/setFloat and getInt/setInt.
 */
package layout;

import com.calrarel.game01.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.HorizontalSUIAnchorObject;
import com.calrarel.game01.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.VerticalSUIAnchorObject;

import java.lang.reflect.Field;

/**
 * Reads and writes the fields of a layout injection by their names, as scripts name them
 * ("width", "leftMargin", "topAnchor"...). A key the injection's type does not declare, or a
 * field of another kind, throws.
 */
public class LayoutAccess {

    /**
     * The object the anchor field key points at.
     */
    public static GameObject getGameObject(SUILayoutInjection injection, String key) throws ReflectiveOperationException {
        // Goes through AnchorObject.getGameObject, so a missing or invalid cached object triggers
        // a world lookup by key; a field of another type fails the cast.
        return ((AnchorObject) field(injection, key).get(injection)).getGameObject();
    }

    /**
     * Points the anchor field key at target.
     */
    public static void bindGameObject(SUILayoutInjection injection, String key, GameObject target) throws ReflectiveOperationException {
        ((AnchorObject) field(injection, key).get(injection)).setGameObject(target);
    }

    /**
     * The cast fixes the kind: a key that names a vertical anchor or any other field throws
     * ClassCastException here.
     */
    public static SUIConstraintInjection.HorizontalAnchorType getHorizontalAnchor(SUILayoutInjection injection, String key) throws ReflectiveOperationException {
        return ((HorizontalSUIAnchorObject) field(injection, key).get(injection)).getConstraintTarget();
    }

    public static void setHorizontalAnchor(SUILayoutInjection injection, String key, SUIConstraintInjection.HorizontalAnchorType type) throws ReflectiveOperationException {
        ((HorizontalSUIAnchorObject) field(injection, key).get(injection)).setConstraintTarget(type);
    }

    public static SUIConstraintInjection.VerticalAnchorType getVerticalAnchor(SUILayoutInjection injection, String key) throws ReflectiveOperationException {
        return ((VerticalSUIAnchorObject) field(injection, key).get(injection)).getConstraintTarget();
    }

    public static void setVerticalAnchor(SUILayoutInjection injection, String key, SUIConstraintInjection.VerticalAnchorType type) throws ReflectiveOperationException {
        ((VerticalSUIAnchorObject) field(injection, key).get(injection)).setConstraintTarget(type);
    }

    /**
     * The unit of key: of the unit field key itself, or of the value it names ("leftMargin" gives
     * the unit in "leftMarginUnitType").
     */
    public static LayoutData.LayoutValue getLayoutValue(SUILayoutInjection injection, String key) throws ReflectiveOperationException {
        // Resolved through unitField, so "leftMargin" and "leftMarginUnitType" both reach the same
        // LayoutValue field.
        return (LayoutData.LayoutValue) unitField(injection, key).get(injection);
    }

    public static void setLayoutValue(SUILayoutInjection injection, String key, LayoutData.LayoutValue value) throws ReflectiveOperationException {
        unitField(injection, key).set(injection, value);
    }

    public static float getFloatValue(SUILayoutInjection injection, String key) throws ReflectiveOperationException {
        // Field.getFloat also reads an int field by widening, but a non-numeric field throws
        // IllegalArgumentException.
        return field(injection, key).getFloat(injection);
    }

    public static void setFloatValue(SUILayoutInjection injection, String key, float value) throws ReflectiveOperationException {
        // setFloat cannot narrow, so on an int field this throws IllegalArgumentException;
        // setIntValue is needed there.
        field(injection, key).setFloat(injection, value);
    }

    public static int getIntValue(SUILayoutInjection injection, String key) throws ReflectiveOperationException {
        return field(injection, key).getInt(injection);
    }

    public static void setIntValue(SUILayoutInjection injection, String key, int value) throws ReflectiveOperationException {
        field(injection, key).setInt(injection, value);
    }

    private static Field field(SUILayoutInjection injection, String key) throws NoSuchFieldException {
        // Linear scan by exact, case-sensitive name, repeated on every access because nothing is
        // cached; the first match wins.
        for (Field field : injection.getFields()) {
            if (field.getName().equals(key)) {
                return field;
            }
        }
        // The message names the injection's class, so it shows which layout type lacks the key.
        throw new NoSuchFieldException(injection.getInjectionClass().getSimpleName() + " has no field " + key);
    }

    private static Field unitField(SUILayoutInjection injection, String key) throws NoSuchFieldException {
        Field field = field(injection, key);
        // The key itself is looked up first, so an unknown key throws under its own name. A field
        // of another type is retried with the UnitType suffix, which throws if that field is
        // absent.
        return field.getType() == LayoutData.LayoutValue.class ? field : field(injection, key + "UnitType");
    }
}
