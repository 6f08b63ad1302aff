/*
 * Pairs a weak reference to an owner with the native handle it holds; the handle stays readable
 * after the owner is collected and get() returns null.
 */
package buffers;

import java.lang.ref.WeakReference;

/**
 * Ties a native buffer to the object that owns it, so the buffer can be freed once the owner is
 * gone. A reference made with releaseOnCollect false only tracks the owner.
 */
public class NativeBufferReference extends WeakReference<Object> {
    public final long handle;
    public final boolean releaseOnCollect;

    public NativeBufferReference(Object owner, long handle, boolean releaseOnCollect) {
        super(owner);
        this.handle = handle;
        this.releaseOnCollect = releaseOnCollect;
    }
}
