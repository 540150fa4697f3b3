// Stands in for the ShareSDK OnekeyShare share screen: a dialog showing what would be shared; shares nothing.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * show() opens a dialog with the title, text, comment, link and image path it was given: "分享"
 * reports onComplete to the callback and "取消" reports onCancel (no platform: null). The
 * notification icon, location and silent flag are ignored.
 */
public class OnekeyShare {

	private String title;
	private String text;
	private String comment;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String titleUrl;
	private String platform;
	private PlatformActionListener callback;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		StringBuilder message = new StringBuilder();
		for (String line : new String[] { text, comment, url != null ? url : titleUrl, imagePath != null ? imagePath : imageUrl, platform }) {
			if (line != null) {
				message.append(message.length() == 0 ? "" : "\n").append(line);
			}
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onComplete(null, 0, new HashMap<String, Object>());
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onCancel(null, 0);
						}
					}
				}).show();
	}
}
