/*
 * Opens web addresses in an external viewer and forwards resume and pause events to one
 * replaceable listener held in a static field.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class UrlOpener {
	public static boolean enabled;

	public static String language = Locale.getDefault().getLanguage();
	public static Locale locale = Locale.forLanguageTag(Locale.getDefault().getLanguage());
	public static UrlListener listener;

	public static void clearListener() {
		listener = null;
	}

	public static void openUrl(String url, Context context) {

		// An address without an http or https scheme gets https prepended, so a bare host name
		// becomes an https address.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "https://" + url;
		}
		Uri uri = Uri.parse(url);
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void notifyResume() {
		// The field is read once, so a concurrent clearListener between the null check and the
		// call cannot cause a NullPointerException.
		UrlListener current = listener;
		if (current != null) current.onResume();
	}

	public static void notifyPause() {
		UrlListener current = listener;
		if (current != null) current.onPause();
	}
}
