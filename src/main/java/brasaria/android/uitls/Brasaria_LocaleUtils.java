/*
 * Picks the locale for the SDK's screens and writes it into the context's resource configuration.
 * updateEnterLocale applies what getUserLocale chooses, and needUpdateLocale tells whether the
 * current locale differs from a given one.
 */
package brasaria.android.uitls;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Statics;

/**
 * The SDK's screens speak the language of the SDK settings ("language"), else the system's.
 */
public class Brasaria_LocaleUtils {
	public static Locale getUserLocale(Context context) {
		String language = Brasaria_Statics.get_cfg_value("language");
		// A configured "ja" gives new Locale("ja"); a value that IsNull rejects falls back to the
		// configuration's current locale.
		return Brasaria_Statics.IsNull(language) ? context.getResources().getConfiguration().locale : new Locale(language);
	}

	public static boolean needUpdateLocale(Context context, Locale locale) {
		return !locale.equals(context.getResources().getConfiguration().locale);
	}

	public static void updateEnterLocale(Context context) {
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(getUserLocale(context));
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
