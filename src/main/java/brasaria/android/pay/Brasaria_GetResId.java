package brasaria.android.pay;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; 0 when there is none.
 */
public class Brasaria_GetResId {
	public static int GetId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String GetString(Context context, String name) {
		return context.getString(GetId(context, name, "string"));
	}
}
