/*
 * Six lock flags, all false until set, which Rigidbody hands out through getFreeze.
 */
package com.calrarel.game01.Engines.Engine.ObjectOriented.Physics.Utils;

import java.io.Serializable;

/**
 * The axes on which a rigid body is held still: position (PX, PY, PZ) and rotation (RX, RY, RZ).
 */
public class Freeze implements Serializable {
    public boolean PX, PY, PZ;
    public boolean RX, RY, RZ;
}
