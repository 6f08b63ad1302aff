/*
 * One implementation per script type. Each call gets the SerializationContext of the save or
 * restore in progress, and save and restore convert between live values and named Variables.
 */
package serialization;

import com.calrarel.game01.Engines.Utils.Variable;

/**
 * How values of one script type are made, saved as a Variable and restored from one.
 */
public interface GenericCallbacks {
    Class<?> getCls();

    String getFullName();

    boolean isRestorable();

    Object newInstance(SerializationContext context);

    /**
     * The value the variable holds, or null when it holds none of this type.
     */
    Object restore(Variable variable, SerializationContext context);

    Variable save(String name, Object value, SerializationContext context);
}
