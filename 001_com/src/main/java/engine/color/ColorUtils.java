/*
 * Static helpers that compare a ColorINT with another color or with a point or vector, and blend
 * two colors linearly per channel. Every comparison returns false when either argument is null.
 * lerp allocates a new result, lerpInto writes into a result the caller supplies, and lerpInPlace
 * overwrites the first color.
 */
package engine.color;

import JAVARuntime.Point3;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.Vector.Vector2;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

public class ColorUtils {
	public static boolean equalsPoint3(ColorINT colorINT, Point3 point3) {
		// Integer channels are compared with the point's coordinates: red with x, green with y and
		// blue with z. Alpha is not compared.
		return (colorINT != null && point3 != null)  && colorINT.getRed() == point3.getX() && colorINT.getGreen() == point3.getY() && colorINT.getBlue() == point3.getZ();
	}

	public static boolean equalsColor(ColorINT colorINT, ColorINT colorINT2) {
		return (colorINT != null && colorINT2 != null)  && colorINT.intColor == colorINT2.intColor;
	}

	public static boolean equalsVector2(ColorINT colorINT, Vector2 vector2) {
		// Uses the float channel getters and compares only red and green, with x and y.
		return (colorINT != null && vector2 != null)  && colorINT.getRedFloat() == vector2.x && colorINT.getGreenFloat() == vector2.y;
	}

	public static boolean equalsVector3(ColorINT colorINT, Vector3 vector3) {
		return (colorINT != null && vector3 != null)  && colorINT.getRedFloat() == vector3.getXCoord() && colorINT.getGreenFloat() == vector3.getYCoord() && colorINT.getBlueFloat() == vector3.getZCoord();
	}

	public static ColorINT lerp(ColorINT a, ColorINT b, float t) {
		ColorINT result = new ColorINT();
		return lerpInto(a,b,t,result);
	}

	public static ColorINT lerpInto(ColorINT a, ColorINT b, float t,ColorINT result) {
		if (a != null && b != null) {
			// Each channel is a + (b - a) * t, truncated toward zero. For example, red going from
			// 100 to 200 at t 0.25 gives 125. t is not clamped here.
			int red = (int) (a.getRed() + ((float) (b.getRed() - a.getRed()) *t));
			int green = (int) (a.getGreen() + ((float) (b.getGreen() - a.getGreen()) *t));
			int blue = (int) (a.getBlue() + ((float) (b.getBlue() - a.getBlue()) *t));
			int alpha = (int) (a.getAlpha() + ((float) (b.getAlpha() - a.getAlpha()) *t));
			result.setARGB(alpha,red,green, blue);
		} else {
			// With one null input the other is copied. With both null, result is returned
			// unchanged.
			if (a != null) result.copyFrom(a);
			else if (b != null) result.copyFrom(b);
		}

		return result;
	}

	public static void lerpInPlace(ColorINT a, ColorINT b, float t) {
		if (a != null && b != null) {
			int a_r = (int) (a.getRed() + ((float) (b.getRed() - a.getRed()) *t));
			int a_g = (int) (a.getGreen() + ((float) (b.getGreen() - a.getGreen()) *t));
			int a_b = (int) (a.getBlue() + ((float) (b.getBlue() - a.getBlue()) *t));
			int a_a = (int) (a.getAlpha() + ((float) (b.getAlpha() - a.getAlpha()) *t));
			a.setARGB(a_a,a_r,a_g, a_b);
		}
	}
}
