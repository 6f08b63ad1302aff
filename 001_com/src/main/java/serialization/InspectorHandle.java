/*
 * Wraps one script type's InspectorCallbacks in a final field, fixed at construction, for the
 * inspector to call.
 */
package serialization;

/**
 * What a script type's static inspectorController() gives the inspector: the callbacks that match,
 * save and restore its values.
 */
public class InspectorHandle {
    public final InspectorCallbacks callbacks;

    public InspectorHandle(InspectorCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
