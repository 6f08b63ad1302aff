/*
 * Runtime annotation on types; cat takes one or more category names for the class it marks.
 */
package JAVARuntime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The categories under which the script editor files a script-API class, most general first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClassCategory {
    String[] cat();
}
