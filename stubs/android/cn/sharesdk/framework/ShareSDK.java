// Stands in for the ShareSDK share service's entry point: connects to nothing, only logs what it was asked.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	private static final String TAG = "ShareSDK";

	public static void initSDK(Context context) {
		Log.i(TAG, "initSDK " + context.getPackageName());
	}

	public static void stopSDK(Context context) {
		Log.i(TAG, "stopSDK " + context.getPackageName());
	}
}
