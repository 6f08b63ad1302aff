/*
 * Kept at runtime so reflection can read idx from a field and sort by it.
 */
package JAVARuntime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where the inspector lists a field among its class's fields, lowest idx first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Order {
    int idx();
}
