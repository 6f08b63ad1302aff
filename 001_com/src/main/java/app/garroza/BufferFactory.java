/*
 * Turns Java arrays, lists and vector objects into buffers for rendering. It builds direct NIO
 * buffers set to the platform's native byte order, native engine buffers filled element by
 * element, and the mesh index, texture-coordinate and vertex wrappers built on top of those. Every
 * method is static and no state is shared between calls. Each NIO method hands back a buffer at
 * position zero, and the float and int allocators retry once after a garbage collection when
 * direct memory runs out.
 */
package app.garroza;

import JAVARuntime.Point3;
import JAVARuntime.Vector2;
import JAVARuntime.Vector3;

import com.calrarel.game01.Engines.Native.Base.NativeByteBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeCharBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import mesh.FloatBufferWrapper;
import mesh.IndexBuffer;
import mesh.TexCoordBuffer;

public class BufferFactory {
	
	/**
	 * Direct memory keeps the bytes outside the Java heap, and native order makes multibyte values
	 * match the layout native code reads.
	 */
	public static ByteBuffer allocateByteBuffer(int capacity) {
		ByteBuffer itemsBuffer = ByteBuffer.allocateDirect(capacity);
	    itemsBuffer.order(ByteOrder.nativeOrder());
		return itemsBuffer;
	}
	
	public static java.nio.ByteBuffer toByteBuffer(byte[] array) {
		if(array == null)
			throw new RuntimeException("Invalid array");
		// Capacity equals the array length, so after the rewind below the position is 0 and the
		// limit covers every copied byte.
		java.nio.ByteBuffer itemsBuffer = java.nio.ByteBuffer.allocateDirect(array.length);
	    itemsBuffer.order(java.nio.ByteOrder.nativeOrder());
	    itemsBuffer.put(array);
		// Rewound after put so reading starts at the first byte.
		itemsBuffer.rewind();
		return itemsBuffer;
	}
	
	
	/**
	 * size counts floats, not bytes: 256 floats request 256 * 4 = 1024 bytes. Sizes above
	 * Integer.MAX_VALUE / 4 overflow the int byte count.
	 */
	public static java.nio.FloatBuffer allocateFloatBuffer(int size) {
		 ByteBuffer itemsBuffer;
		try {
			itemsBuffer = ByteBuffer.allocateDirect(size*Float.BYTES);
		}catch(OutOfMemoryError e) {
			// Collection can free native memory held by unreachable direct buffers. There is a
			// single retry, and a second OutOfMemoryError reaches the caller.
			System.gc();
			itemsBuffer = ByteBuffer.allocateDirect(size*Float.BYTES);
		}
		// Order must be set before asFloatBuffer, because a view takes its byte order from the
		// byte buffer when it is created.
		itemsBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer fb = itemsBuffer.asFloatBuffer();
		fb.rewind();
		fb.position(0);
		return fb;
	}
	
	
	public static java.nio.FloatBuffer toFloatBuffer(float[] array) {
		if(array == null)
			throw new RuntimeException("Invalid array");
		
		ByteBuffer itemsBuffer;
		try {
			itemsBuffer = ByteBuffer.allocateDirect(array.length*Float.BYTES);
		}catch(OutOfMemoryError e) {
			System.gc();
			itemsBuffer = ByteBuffer.allocateDirect(array.length*Float.BYTES);
		}
		
		itemsBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer fb = itemsBuffer.asFloatBuffer();
		// put advances the position to array.length, and the rewind below moves it back so readers
		// start at the first float.
		fb.put(array);
		
		fb.rewind();
		fb.position(0);
		return fb;
	}
	
	
	public static java.nio.IntBuffer allocateIntBuffer(int size) {
		ByteBuffer itemsBuffer;
		try {
			// Four bytes per int, with the same one-retry rule as the float allocator.
			itemsBuffer = ByteBuffer.allocateDirect(size*Integer.BYTES);
		}catch(OutOfMemoryError e) {
			System.gc();
			itemsBuffer = ByteBuffer.allocateDirect(size*Integer.BYTES);
		}
		itemsBuffer.order(ByteOrder.nativeOrder());
		IntBuffer intBuffer = itemsBuffer.asIntBuffer();
		intBuffer.rewind();
		intBuffer.position(0);
		return intBuffer;
	}
	
	
	public static java.nio.IntBuffer toIntBuffer(int[] array) {
		if(array == null)
			throw new RuntimeException("Invalid array");
		
		ByteBuffer itemsBuffer;
		try {
			itemsBuffer = ByteBuffer.allocateDirect(array.length*Integer.BYTES);
		}catch(OutOfMemoryError e) {
			System.gc();
			itemsBuffer = ByteBuffer.allocateDirect(array.length*Integer.BYTES);
		}
		itemsBuffer.order(ByteOrder.nativeOrder());
		IntBuffer intBuffer = itemsBuffer.asIntBuffer();
		intBuffer.put(array);
		
		intBuffer.rewind();
		intBuffer.position(0);
		return intBuffer;
	}
	
	
	public static NativeByteBuffer allocateNativeByteBuffer(int count) {
		return new NativeByteBuffer(count);
	}
	
	public static NativeCharBuffer allocateNativeCharBuffer(int count) {
		return new NativeCharBuffer(count);
	}
	
	
	/**
	 * Chars are copied one put at a time in index order; a null array throws NullPointerException
	 * at array.length.
	 */
	public static NativeCharBuffer toNativeCharBuffer(char[] array) {
		NativeCharBuffer nativeBuffer = new NativeCharBuffer(array.length);
		for(int i=0;i<array.length;i++) {
			nativeBuffer.put(array[i]);
		}
		return nativeBuffer;
	}
	
	
	public static NativeFloatBuffer allocateNativeFloatBuffer(int count) {
		NativeFloatBuffer wrap = null;
		wrap = new NativeFloatBuffer(count);
		wrap.position(0);
		return wrap;
	}
	
	/**
	 * Copies with absolute get(i) over the whole capacity and ignores the source's limit, so a
	 * buffer of capacity 6 with limit 3 still yields 6 floats. The source's position is left at 0.
	 */
	public static NativeFloatBuffer toNativeFloatBuffer(FloatBuffer buffer) {
		if(buffer == null)
			throw new RuntimeException("Invalid array");
		
		NativeFloatBuffer nativeBuffer = new NativeFloatBuffer(buffer.capacity());
		buffer.position(0);
		for(int i=0;i<buffer.capacity();i++) {
			nativeBuffer.put(buffer.get(i));
		}	
		return nativeBuffer;
	}
	
	
	public static NativeFloatBuffer listToNativeFloatBuffer(List<Float> buffer) {
		if(buffer == null)
			throw new RuntimeException("Invalid array");
		
		NativeFloatBuffer nativeBuffer = new NativeFloatBuffer(buffer.size());
		for(int i=0;i<buffer.size();i++) {
			nativeBuffer.put(buffer.get(i));
		}
		return nativeBuffer;
	}
	
	
	/**
	 * Passes the array itself to the NativeFloatBuffer constructor instead of copying it element
	 * by element as the to* methods do.
	 */
	public static NativeFloatBuffer wrapFloatArray(float[] array) {
		if(array == null)
			throw new RuntimeException("Invalid array");
		
		
		return new NativeFloatBuffer(array);
	}

	
	
	public static NativeFloatBuffer intArrayToNativeFloatBuffer(int[] array) {
		if(array == null)
			throw new RuntimeException("Invalid array");
		
		NativeFloatBuffer nativeBuffer = new NativeFloatBuffer(array.length);
		for(int i=0;i<array.length;i++) {
			nativeBuffer.put(array[i]);
		}
		return nativeBuffer;
	}
	
	public static NativeIntBuffer allocateNativeIntBuffer(int count) {
		return new NativeIntBuffer(count);
	}
	
	/**
	 * Same capacity-wide absolute copy as toNativeFloatBuffer, also leaving the source's position
	 * at 0.
	 */
	public static NativeIntBuffer toNativeIntBuffer(IntBuffer buffer) {
		if(buffer == null)
			throw new RuntimeException("Invalid array");
		
		NativeIntBuffer nativeBuffer = new NativeIntBuffer(buffer.capacity());
		buffer.position(0);
		for(int i=0;i<buffer.capacity();i++) {
			nativeBuffer.put(buffer.get(i));
		}	
		return nativeBuffer;
	}
	
	
	
	public static NativeIntBuffer wrapIntArray(int[] array) {
		if(array == null)
			throw new RuntimeException("Invalid array");
		
		return new NativeIntBuffer(array);
	}
	
	
	/**
	 * Three ints per entry: a vectorCount of 4 reserves 12 ints.
	 */
	public static IndexBuffer allocateIndexBuffer(int vectorCount) {
		return new IndexBuffer(new NativeIntBuffer(vectorCount*3));
	}

	
	
	
	public static IndexBuffer toIndexBuffer(Point3[] points) {
		if(points == null)
			throw new RuntimeException("Invalid array");
		
		
		// Points are flattened as x, y, z in array order, each cast to int: 3 points fill 9 ints.
		NativeIntBuffer buffer = new NativeIntBuffer(points.length*3);
		for(Point3 vec:points) {
			buffer.put((int)vec.vector.getXCoord());
			buffer.put((int)vec.vector.getYCoord()); 	
			buffer.put((int)vec.vector.getZCoord());
		}
		return new IndexBuffer(buffer);
	}
	
	public static TexCoordBuffer allocateTexCoordBuffer(int vectorCount) {
		return new TexCoordBuffer(new NativeFloatBuffer(vectorCount*2));
	}


	public static TexCoordBuffer toTexCoordBuffer(Vector2[] vectors) {
		if(vectors == null)
			throw new RuntimeException("Invalid array");
		
		// Two floats per vector, written x then y: 10 vectors fill 20 floats.
		NativeFloatBuffer buffer = new NativeFloatBuffer(vectors.length*2);
		for(Vector2 vec:vectors) {
			buffer.put(vec.instance.x);
			buffer.put(vec.instance.y); 
		}
		return new TexCoordBuffer(buffer);
	}
	
	public static FloatBufferWrapper allocateVertexBuffer(int vectorCount) {
		return new FloatBufferWrapper(new NativeFloatBuffer(vectorCount*3));
	}

	
	public static FloatBufferWrapper toVertexBuffer(Vector3[] vectors) {
		if(vectors == null)
			throw new RuntimeException("Invalid array");
		
		// Three floats per vector, interleaved x, y, z, so vectors[i] starts at float i * 3.
		NativeFloatBuffer buffer = new NativeFloatBuffer(vectors.length*3);
		for(Vector3 vec:vectors) {
			buffer.put(vec.instance.getXCoord());
			buffer.put(vec.instance.getYCoord()); 	
			buffer.put(vec.instance.getZCoord());
		}
		
		return new FloatBufferWrapper(buffer);
	}
	
}
