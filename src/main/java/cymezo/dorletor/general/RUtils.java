/*
 * Looks up a resource ID by type and name; getIdentifier returns 0 when none exists.
 */
package cymezo.dorletor.general;

import android.content.Context;

/**
 * 按名称取资源ID
 */
public class RUtils {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
