/*
 * Static easing curves that map a progress value x to an eased value, with endpoint guards that
 * pin results at 0 and 1. Each method is a pure function of x plus the private constants at the
 * bottom, so there is no mutable state and no required call order. The bounce family is built on
 * easeOutBounce, which easeInBounce and easeInOutBounce both call. Ease-in-out variants split at x
 * = 0.5 and scale each half into [0, 0.5] or [0.5, 1]. Many methods compute in double through
 * Math.pow and cast back to float.
 */
package JAVARuntime;

/**
 * Provides static methods for many easing functions.
 */
@ClassCategory(cat = { "Math" })
public final class Easings
{
    /**
     * Prevents instantiation.
     */
    private Easings()
    {
    }
    
    public static @MethodArgs("x") float easeInBack(float x)
    {
        // Cubic minus quadratic term; at x = 1 this gives c3 - c1 = 2.70158 - 1.70158 = 1.
        return c3 * x * x * x - c1 * x * x;
    }
    
    public static @MethodArgs("x") float easeInBounce(float x)
    {
        // Mirrors the bounce-out curve: easeInBounce(x) = 1 - easeOutBounce(1 - x), so x = 0 maps
        // to 1 - easeOutBounce(1) = 0.
        return 1.0f - easeOutBounce(1.0f - x);
    }
    
    public static @MethodArgs("x") float easeInCirc(float x)
    {
        
        // Only defined for |x| <= 1; beyond that the square root of a negative number yields NaN.
        return (float) (1.0 - java.lang.Math.sqrt(1.0 - java.lang.Math.pow(x, 2.0)));
    }
    
    /**
     * Computes the cube of its argument.
     * 
     * @param x the value to cube
     * @return the cube of <code>x</code>
     */
    public static @MethodArgs("x") float easeInCubic(float x)
    {
        return x * x * x;
    }
    
    public static @MethodArgs("x") float easeInElastic(float x)
    {
        // Exact endpoints are returned directly because at x = 0 the formula's factor 2^-10 is not
        // zero, so the formula alone would not give exactly 0.
        if (x == 0.0f)
            return 0.0f;
        
        if (x == 1.0f)
            return 1.0f;
        
        float temp1 = x * 10.0f;
        
        return (float) (-java.lang.Math.pow(2.0, temp1 - 10.0f) * java.lang.Math.sin((temp1 - 10.75) * c4));
    }
    
    /**
     * Computes the exponential easing function. If <code>x</code> is zero, this
     * function returns zero.
     * 
     * @param x the value
     * @return <code>2^(10x - 10)</code>
     */
    public static @MethodArgs("x") float easeInExpo(float x)
    {
        // Without the guard x = 0 would give 2^-10 = 0.0009765625 instead of 0.
        return x == 0.0f ? 0.0f : (float) java.lang.Math.pow(2.0, x * 10.0f - 10.0f);
    }
    
    public static @MethodArgs("x") float easeInOutBack(float x)
    {
        double res;
        
        // At x = 0.5 the second branch runs: temp1 = -1, so res = 1 * ((c2 + 1) * -1 + c2) + 2 =
        // 1, and the result is 0.5, matching the halves.
        if (x < 0.5)
        {
            res = java.lang.Math.pow(2.0f * x, 2.0) * ((c2 + 1.0f) * 2.0f * x - c2);
        }
        else
        {
            float temp1 = x * 2.0f - 2.0f;
            res = java.lang.Math.pow(temp1, 2.0) * ((c2 + 1.0f) * temp1 + c2) + 2.0;
        }
        
        return (float) (res / 2.0);
    }
    
    public static @MethodArgs("x") float easeInOutBounce(float x)
    {
        float temp1 = x * 2.0f;
        
        // Example x = 0.5: temp1 = 1, so the else branch gives (1 + easeOutBounce(0)) / 2 = 0.5.
        // For x = 0.25 the first branch gives (1 - easeOutBounce(0.5)) / 2.
        return (x < 0.5
            ? (1.0f - easeOutBounce(1.0f - temp1))
            : (1.0f + easeOutBounce(temp1 - 1.0f))) / 2.0f;
    }
    
    public static @MethodArgs("x") float easeInOutCirc(float x)
    {
        // At x = 0.5 the second branch gives (sqrt(1 - 1) + 1) / 2 = 0.5, so both halves meet.
        return (float) (x < 0.5 ? (1.0 - java.lang.Math.sqrt(1.0 - java.lang.Math.pow(2.0f * x, 2.0))) / 2.0
            : (java.lang.Math.sqrt(1.0 - java.lang.Math.pow(2.0f * -x + 2.0f, 2.0)) + 1.0) / 2.0);
    }
    
    public static @MethodArgs("x") float easeInOutCubic(float x)
    {
        return x < 0.5 ? 4.0f * x * x * x : (float) (1.0 - java.lang.Math.pow(2.0f * -x + 2.0f, 3.0) / 2.0);
    }
    
    public static @MethodArgs("x") float easeInOutElastic(float x)
    {
        float res = 0.0f;
        
        // res starts at 0, so x = 0 falls through and returns 0 without evaluating the formula.
        if (x != 0.0f)
        {
            if (x == 1.0f)
                res = 1.0f;
            else
            {
                double temp1 = 1.0;
                
                if (x < 0.5)
                {
                    float temp2 = 20.0f * x;
                    // Rising half: the oscillation is scaled by 2^(20x - 10) and halved, so its
                    // amplitude stays small until x nears 0.5.
                    temp1 = -(java.lang.Math.pow(2.0, temp2 - 10.0f) * java.lang.Math.sin((temp2 - 11.125) * c5)) / 2.0;
                }
                else
                {
                    double temp2 = -20.0f * x + 10.0f;
                    // Falling half mirrors the first: 2^(-20x + 10) decays as x goes to 1 and the
                    // result settles toward 1.
                    temp1 = 1.0 + java.lang.Math.pow(2.0, temp2) * java.lang.Math.sin((x * 20.0f - 11.125) * c5) / 2.0;
                }
                
                res = (float) temp1;
            }
        }
        
        return res;
    }
    
    public static @MethodArgs("x") float easeInOutExpo(float x)
    {
        double res = 0.0;
        
        if (x != 0.0f)
        {
            res = 1.0;
            
            if (x != 1.0f)
            {
                // Example x = 0.25: temp2 = -5, 2^-5 = 0.03125, halved to 0.015625. For x = 0.75,
                // 2 - 0.03125 = 1.96875, halved to 0.984375.
                if (x < 0.5)
                {
                    double temp2 = x * 20.0f - 10.0f;
                    res = java.lang.Math.pow(2.0, temp2);
                }
                else
                {
                    double temp2 = -20.0f * x + 10.0f;
                    res = 2.0 - java.lang.Math.pow(2.0, temp2);
                }
                
                res /= 2.0;
            }
        }
        
        return (float) res;
    }
    
    public static @MethodArgs("x") float easeInOutQuad(float x)
    {
        return x < 0.5 ? 2.0f * x * x : (float) (1.0 - java.lang.Math.pow(-2.0f * x + 2.0f, 2.0) / 2.0);
    }
    
    public static @MethodArgs("x") float easeInOutQuart(float x)
    {
        return x < 0.5 ? 8.0f * x * x * x * x : (float) (1.0 - java.lang.Math.pow(-2.0f * x + 2.0f, 4.0) / 2.0);
    }
    
    public static @MethodArgs("x") float easeInOutQuint(float x)
    {
        return x < 0.5 ? 16.0f * x * x * x * x * x : (float) (1.0 - java.lang.Math.pow(-2.0f * x + 2.0f, 5.0) / 2.0);
    }
    
    public static @MethodArgs("x") float easeInOutSine(float x)
    {
        // At x = 0.5, cos(PI / 2) = 0, so the result is (0 + 1) / 2 = 0.5.
        return (float) (-(java.lang.Math.cos(java.lang.Math.PI * x) - 1.0) / 2.0);
    }
    
    /**
     * Computes the quadratic easing function.
     * 
     * @param x the value
     * @return <code>x^2</code>
     */
    public static @MethodArgs("x") float easeInQuad(float x)
    {
        return x * x;
    }
    
    /**
     * Computes the quartic easing function.
     * 
     * @param x the value
     * @return <code>x^4</code>
     */
    public static @MethodArgs("x") float easeInQuart(float x)
    {
        return x * x * x * x;
    }
    
    /**
     * Computes the quintic easing function.
     * 
     * @param x the value
     * @return <code>x^5</code>
     */
    public static @MethodArgs("x") float easeInQuint(float x)
    {
        return x * x * x * x * x;
    }
    
    /**
     * Computes the sine easing function.
     * 
     * @param x the value
     * @return <code>1 - cos(PI * x / 2)</code>
     */
    public static @MethodArgs("x") float easeInSine(float x)
    {
        return (float) (1.0 - java.lang.Math.cos((java.lang.Math.PI * x) / 2.0));
    }
    
    public static @MethodArgs("x") float easeOutBack(float x)
    {
        double temp1 = x - 1.0f;
        
        return (float) (1.0 + c3 * java.lang.Math.pow(temp1, 3.0) + c1 * java.lang.Math.pow(temp1, 2.0));
    }
    
    public static @MethodArgs("x") float easeOutBounce(float x)
    {
        // Four parabolic segments split at 1/d1, 2/d1 and 2.5/d1. The first reaches n1 / d1^2 =
        // 7.5625 / 7.5625 = 1 at its boundary.
        if (x < 1.0f / d1)
            return n1 * x * x;
        
        double res;
        
        if (x < 2.0f / d1)
        {
            // Each later segment centres its parabola on the midpoint of its interval (1.5 between
            // 1 and 2, 2.25 between 2 and 2.5, 2.625 between 2.5 and 2.75) and adds a rising
            // floor.
            float temp1 = (float) (x - 1.5 / d1);
            res = n1 * temp1 * temp1 + 0.75;
        }
        else if (x < 2.5 / d1)
        {
            float temp1 = (float) (x - 2.25 / d1);
            res = n1 * temp1 * temp1 + 0.9375;
        }
        else
        {
            float temp1 = (float) (x - 2.625 / d1);
            // Example x = 1: temp1 = 1 - 2.625 / 2.75 = 0.0454545, and n1 * temp1^2 = 0.015625,
            // plus 0.984375 gives exactly 1.
            res = n1 * temp1 * temp1 + 0.984375;
        }
        
        return (float) res;
    }
    
    /**
     * Calculates the circular ease-out function.
     * 
     * @param x the value
     * @return <code>sqrt(1 - (x - 1)^2)</code>
     */
    public static @MethodArgs("x") float easeOutCirc(float x)
    {
        return (float) java.lang.Math.sqrt(1.0 - java.lang.Math.pow(x - 1.0f, 2.0));
    }
    
    public static @MethodArgs("x") float easeOutCubic(float x)
    {
        return (float) (1.0 - java.lang.Math.pow(1.0f - x, 3.0));
    }
    
    public static @MethodArgs("x") float easeOutElastic(float x)
    {
        if (x == 0.0f)
            return 0.0f;
        
        if (x == 1.0f)
            return 1.0f;
        
        // Starts at 1 and adds an oscillation scaled by 2^(-10x); at x = 0.5 that scale is 1/32,
        // so the curve settles toward 1.
        double temp1 = 1.0f;
        
        temp1 += java.lang.Math.pow(2.0, -10.0f * x) * java.lang.Math.sin((x * 10.0f - 0.75) * c4);
        
        return (float) temp1;
    }
    
    public static @MethodArgs("x") float easeOutExpo(float x)
    {
        // Without the guard x = 1 would give 1 - 2^-10 rather than exactly 1.
        return (float) (x == 1.0f ? 1.0f : 1.0 - java.lang.Math.pow(2.0, -10.0f * x));
    }
    
    /**
     * Calculates the easing function for a quadratic.
     * 
     * @param x the value
     * @return <code>1 - (1 - x)^2</code>
     */
    public static @MethodArgs("x") float easeOutQuad(float x)
    {
        // Example x = 0.5: temp1 = 0.5, so the result is 1 - 0.25 = 0.75.
        float temp1 = 1.0f - x;
        
        return 1.0f - temp1 * temp1;
    }
    
    public static @MethodArgs("x") float easeOutQuart(float x)
    {
        return (float) (1.0 - java.lang.Math.pow(1.0f - x, 4.0));
    }
    
    public static @MethodArgs("x") float easeOutQuint(float x)
    {
        return (float) (1.0 - java.lang.Math.pow(1.0f - x, 5.0));
    }
    
    public static @MethodArgs("x") float easeOutSine(float x)
    {
        return (float) java.lang.Math.sin((java.lang.Math.PI * x) / 2.0);
    }
    
    private static final float c1 = 1.70158f;
    private static final float c2 = 2.5949094f;
    private static final float c3 = 2.70158f;
    private static final float c4 = 2.0943952f;
    private static final float c5 = 1.3962634f;
    private static final float n1 = 7.5625f;
    private static final float d1 = 2.75f;
}
