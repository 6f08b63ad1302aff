/*
 * Runtime annotation on methods and constructors; value holds one name for each parameter, in
 * declaration order.
 */
package JAVARuntime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The parameter names of a script-API method or constructor, in order, as the script editor shows
 * them (compiled classes do not keep them).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodArgs {
    String[] value();
}
