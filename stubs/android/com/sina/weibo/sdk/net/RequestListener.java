// Stands in for the Sina Weibo SDK's request callback.
package com.sina.weibo.sdk.net;

public interface RequestListener {
	void onComplete(String response);

	void onError(String message);
}
