/*
 * Enumerates three shader vertex attributes, each pairing a fixed integer handle with the
 * attribute's name string.
 */
package app.gl.shader;

public enum ShaderAttribute
{
	A_Position(1, "a_Position"),
	A_TexCoordinate(2, "a_TexCoordinate"),
	A_MVPMatrixIndex(3, "a_MVPMatrixIndex");

	private int mHandle;
	private String mName;

	ShaderAttribute(int handle, String name)
	{
		mHandle = handle;
		mName = name;
	}

	public int getHandle()
	{
		return mHandle;
	}

	public String getName()
	{
		return mName;
	}

	/**
	 * Builds a new array on each call, listing the constants in declaration order.
	 */
	public static ShaderAttribute[] allAttributes()
	{
		return new ShaderAttribute[]{
			A_Position,
			A_TexCoordinate,
			A_MVPMatrixIndex
		};
	}
}
