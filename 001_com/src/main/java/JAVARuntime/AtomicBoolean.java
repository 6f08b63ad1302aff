/*
 * Lets scripts construct the standard atomic boolean; it adds only the editor category and the
 * argument name.
 */
package JAVARuntime;

/**
 * A boolean that threads read and set safely, for scripts and the engine alike.
 */
@ClassCategory(cat = "Platform")
public class AtomicBoolean extends java.util.concurrent.atomic.AtomicBoolean {
    @MethodArgs("value")
    public AtomicBoolean(boolean value) {
        super(value);
    }
}
