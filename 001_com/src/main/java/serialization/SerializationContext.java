package serialization;

/**
 * The state of one save or restore of script values, handed to each type's callbacks.
 */
public class SerializationContext {
}
