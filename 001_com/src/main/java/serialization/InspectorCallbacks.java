/*
 * One implementation per script type the inspector shows. match is how the inspector picks the
 * implementation for a stored type name; newInstance, save and restore then work on that type's
 * values, all with the current SerializationContext.
 */
package serialization;

import com.calrarel.game01.Engines.Utils.Variable;

/**
 * How the inspector recognises a script type by name, makes its values, saves them as a Variable
 * and restores them from one.
 */
public interface InspectorCallbacks {
    String getSimpleName(SerializationContext context);

    boolean isRestorable();

    /**
     * True when the type name names this type.
     */
    boolean match(String typeName, SerializationContext context);

    Object newInstance(SerializationContext context);

    /**
     * The value the variable holds, or null when it holds none of this type.
     */
    Object restore(Variable variable, SerializationContext context);

    Variable save(String name, Object value, SerializationContext context);
}
