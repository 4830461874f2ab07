/*
 * Calls a static init(Context) on each class named in the CYMEZO_EXTENSIONS meta-data, in list
 * order.
 */
package cymezo.dorletor.extension;

import android.content.Context;
import android.util.Log;

import cymezo.dorletor.agent.util.Utils;

/**
 * 扩展模块：AndroidManifest settings 中 CYMEZO_EXTENSIONS 列出的类（逗号分隔），调用其静态 init(Context)
 */
public class ExtensionHandler {

	public static void init(Context context) {
		String pNames = Utils.getMetaData(context, "CYMEZO_EXTENSIONS");
		if (pNames == null) {
			return;
		}
		// Entries are trimmed, so "a.B, c.D" gives a.B and c.D. A failing entry is logged and the
		// rest still run.
		for (String pName : pNames.split(",")) {
			try {
				Class.forName(pName.trim()).getMethod("init", Context.class).invoke(null, context);
			} catch (ReflectiveOperationException | IllegalArgumentException e) {
				Log.e("CymeZo", "无法初始化扩展：" + pName, e);
			}
		}
	}
}
