/*
 * Wraps one script type's GenericCallbacks in a final field, fixed at construction.
 */
package serialization;

/**
 * What a script type's static genericInterface() gives the serializer: the callbacks that save
 * and restore its values.
 */
public class GenericHandle {
    public final GenericCallbacks callbacks;

    public GenericHandle(GenericCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
