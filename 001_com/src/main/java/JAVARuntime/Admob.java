package JAVARuntime;

import ads.AdmobNative;

/** Admob-specific runtime interface */
public class Admob
{
	/** gets the error reported by the admob api */
	public static String getError()
	{
		// Each query first requests the engine thread before reading native state.
		Thread.requestEngineThread();
		return AdmobNative.lastError();
	}

	/** initializes the admob api */
	public static void initialize(boolean enable)
	{
		AdmobNative.setEnabled(enable);
	}

	/** checks if the api is active */
	public static boolean isActive()
	{
		Thread.requestEngineThread();
		return AdmobNative.isActive();
	}

	/** checks if the necessary permissions to use the admob api are granted */
	public static boolean isGranted()
	{
		Thread.requestEngineThread();
		return AdmobNative.isGranted();
	}

	/**
	 * Only static members; no instances are made.
	 */
	private Admob()
	{
	}
}
