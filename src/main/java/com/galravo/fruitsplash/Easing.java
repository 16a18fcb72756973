package com.galravo.fruitsplash;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Each curve takes elapsed time t, start value b, change c and duration d. It gives b at t = 0 and
 * b + c at t = d. Nothing clamps t, so callers keep it within 0..d.
 */
public class Easing
{

	public static float easeOutBounce(double t, float b, float c, double d)
	{
		// With t normalised, the curve reaches c at each split point and dips back to 0.75, 0.9375
		// and 0.984375 of c between them. 7.5625 is 2.75 squared, so 7.5625 × (1/2.75)² = 1.
		if ((t/=d) < (1/2.75))
		{
			return (float) (c*(7.5625f*t*t) + b);
		}
		else if (t < (2/2.75))
		{
			return (float) (c*(7.5625f*(t-=(1.5/2.75))*t + .75f) + b);
		}
		else if (t < (2.5/2.75))
		{
			return (float) (c*(7.5625f*(t-=(2.25/2.75))*t + .9375f) + b);
		}
		else
		{
			return (float) (c*(7.5625f*(t-=(2.625/2.75))*t + .984375f) + b);
		}
	}

	// Ease-in-out cubic; looked up by name in registerMethods
	public static float easeInOutCubic(double t, float b, float c, double d)
	{
		// t is measured in half-durations: the first half eases in to b + c/2, and the second
		// eases out to b + c.
		if ((t/=d/2f) < 1) return (float)(c/2f*t*t*t + b);
		return (float)(c/2f*((t-=2)*t*t + 2) + b);
	}

	// Ease-out cubic; looked up by name in registerMethods
	public static float easeOutCubic(double t, float b, float c, double d)
	{
		return (float)(c*((t=t/d-1)*t*t + 1) + b); 
	}

	// Ease-in cubic; looked up by name in registerMethods
	public static float easeInCubic(double t, float b, float c, double d)
	{
		return (float)(c*(t /= d)*t*t + b);
	}

	// Ease-out back; looked up by name in registerMethods
	public static float easeOutBack(double t, float b, float c, double d)
	{
		double s = 1.70158;
		// The curve passes beyond b + c before settling on it at t = d.
		return (float)(c*((t=t/d-1)*t*((s+1)*t + s) + 1) + b); 
	}

	// Ease-out quad; looked up by name in registerMethods
	public static float easeOutQuad(double t, float b, float c, double d)
	{
		// E.g. at t = d/2 this gives b + 0.75c.
		return (float)(-c *(t/=d)*(t-2) + b);
	}

	// Ease-in-out quart; looked up by name in registerMethods
	public static float easeInOutQuart(double t, float b, float c, double d)
	{
	  if ((t/=d/2f) < 1) return (float)(c/2f*t*t*t*t + b);
	  return (float)(-c/2f * ((t-=2)*t*t*t - 2) + b);
	}

	// Ease-in quart; looked up by name in registerMethods
	public static float easeInQuart(double t, float b, float c, double d)
	{
		return (float)(c*(t /= d)*t*t*t + b);
	}

	// Ease-in quad; looked up by name in registerMethods
	public static float easeInQuad(double t, float b, float c, double d)
	{
		return (float)(c*(t/=d)*t + b);
	}
	
	public static float easeInOutQuad(double t, float b, float c, double d)
	{
		if ((t/=d/2f) < 1) return (float)(c/2f*t*t + b);
		return (float)(-c/2f * ((t-=1)*(t-2) - 1) + b);
	}

	// Ease-out quart; looked up by name in registerMethods
	public static float easeOutQuart(double t, float b, float c, double d)
	{
		return (float)(-c * ((t=t/d-1)*t*t*t - 1) + b);
	}
	  
	public static float easeInBack(double t, float b, float c, double d)
	{
		double s = 1.70158;
		return (float)(c*(t /= d)*t*((s+1)*t - s) + b);
	}

	// Linear; looked up by name in registerMethods
	public static float linear(double t, float b, float c, double d)
	{
		// E.g. at t = d/2 this gives b + c/2.
		return (float) (c * t / d + b);
	}

	public static float zigzag(double time, float startValue, float valueChange, double duration, int zigzag)
	{
		// Splits duration into zigzag legs that alternate between rising and falling. With
		// duration 1 and 4 legs, time 0.3 falls in odd leg 1 and is mirrored to 0.2. An even leg
		// count ends back at startValue.
		double singleZigzagDuration = duration / (double)zigzag;
		int currentZigzag = (int)(time / singleZigzagDuration);
		return (currentZigzag % 2) == 0
				? easeOutQuad(time - currentZigzag * singleZigzagDuration, startValue, valueChange, singleZigzagDuration)
				: easeOutQuad((currentZigzag+1) * singleZigzagDuration - time, startValue, valueChange, singleZigzagDuration);
	}

	/**
	 * Returns the Value of an easing curve, smoothly going up to the set value and then back to the beginning.
	 * @param time Pass in a timer that goes from 0 to duration
	 * @param start Start Value
	 * @param change Change Value, e.g. 0 -> 1 = 1 / 0 -> 0.25 = 0.25 / 1 -> 0 = -1
	 * @param duration Duration Timer
	 */
	public static float pingPong(double time, float start, float change, double duration)
	{
		// Reaches start + change at duration/2 and returns to start at duration.
		if (time < duration/2f) return easeOutQuad(time, start, change, duration/2f);
		else return easeOutQuad(duration-time, start, change, duration/2f);
	}

	public static float easeOutElastic(double time, float start, float overshootChange, double duration)
	{
		// Both ends return exact values instead of going through the sine term.
		if (time==0)
			return start;

		if ((time/=duration)==1)
			return (start+overshootChange);

		double p = duration*.3;
		double a = overshootChange;
		double s;
		if (a == 0 || overshootChange < Math.abs(overshootChange))
		{
			s = p/4f; a=overshootChange;
		}
		else
			s = p/(2*Math.PI) * Math.asin (overshootChange/overshootChange);

		return (float)(a*Math.pow(2,-10*time) * Math.sin( (time*duration-s)*(2*Math.PI)/p ) + overshootChange + start);
	}



	private static java.util.HashMap<EaseType, Method> methodMap;

	/**
	 * getMethod finds public methods by name and parameter types, so renaming a curve or making it
	 * non-public breaks its entry. The failure is only printed, and every entry after it is
	 * skipped.
	 */
	public static void registerMethods()
	{
		// A new map is made on every call, so calling again rebuilds all entries.
		methodMap = new HashMap<>();
		try
		{
			methodMap.put(EaseType.EaseInQuad, Easing.class.getMethod("easeInQuad", double.class, float.class, float.class, double.class));
			methodMap.put(EaseType.EaseOutQuad, Easing.class.getMethod("easeOutQuad", double.class, float.class, float.class, double.class));
			methodMap.put(EaseType.EaseInCubic, Easing.class.getMethod("easeInCubic", double.class, float.class, float.class, double.class));
			methodMap.put(EaseType.EaseOutCubic, Easing.class.getMethod("easeOutCubic", double.class, float.class, float.class, double.class));
			methodMap.put(EaseType.EaseInOutCubic, Easing.class.getMethod("easeInOutCubic", double.class, float.class, float.class, double.class));
			methodMap.put(EaseType.EaseInQuart, Easing.class.getMethod("easeInQuart", double.class, float.class, float.class, double.class));
			methodMap.put(EaseType.EaseOutQuart, Easing.class.getMethod("easeOutQuart", double.class, float.class, float.class, double.class));
			methodMap.put(EaseType.EaseInOutQuart, Easing.class.getMethod("easeInOutQuart", double.class, float.class, float.class, double.class));
			methodMap.put(EaseType.EaseOutBack, Easing.class.getMethod("easeOutBack", double.class, float.class, float.class, double.class));
			methodMap.put(EaseType.Linear, Easing.class.getMethod("linear", double.class, float.class, float.class, double.class));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public enum EaseType
	{
		/**
		 * EaseInOutQuad has no entry in methodMap.
		 */
		EaseInQuad,	EaseOutQuad, EaseInOutQuad, EaseInCubic, EaseOutCubic, EaseInOutCubic,
		EaseInQuart,
		EaseOutQuart,
		EaseInOutQuart,
		EaseOutBack, Linear
	}

}
