// Stands in for the GFan analytics agent: sends nothing, only logs the screens it was told about.
package com.gfan.sdk.statitistics;

import android.app.Activity;
import android.util.Log;

public class GFAgent {

	private static final String TAG = "GFAgent";

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity.getClass().getName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity.getClass().getName());
	}
}
