/*
 * Starts the news, picture-gallery and video screens through intents that carry the news id,
 * title, type and a notification flag.
 */
package com.solsano.own.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solsano.own.bean.NNewsBean;
import com.solsano.sxfnandroid.ui.NewsDetailActivity;
import com.solsano.sxfnandroid.ui.ShowPicsActivity;

import org.videolan.vlc.gui.video.VideoPlayerActivity;

import cn.goso.utility.NumberTools;

public class JumpTools {
	
	/**
	 * An explicit datatype picks the screen: "0" opens the article view and "1" opens the gallery.
	 * When datatype is null, the bean's type id decides, and the gallery is chosen when the id
	 * contains the picture type code. bean must be non-null on every path, because its id and
	 * title are always read.
	 */
	public static void JumpToShowView(Context context, String datatype, NNewsBean bean,int notifyflag) {
			Intent intent = new Intent();
			if(datatype!=null){
				if (datatype.equals("0")){
					intent.setClass(context, NewsDetailActivity.class);
				}
				if (datatype.equals("1")){
					intent.setClass(context, ShowPicsActivity.class);
					intent.putExtra(CommonData.INTENT_ACTIVITY, CommonData.INTENT_PICITEM);
				}
			}else{
				if(bean.getNewstypeid()!= null && bean.getNewstypeid().contains(String.valueOf(CommonNewsType.Pic))){
					intent.setClass(context, ShowPicsActivity.class);
					intent.putExtra(CommonData.INTENT_ACTIVITY, CommonData.INTENT_PICITEM);
				}else{
					intent.setClass(context, NewsDetailActivity.class);
				}
			}
			intent.putExtra(CommonData.INTENT_ISNOTIFY, notifyflag);
			intent.putExtra(CommonData.INTENT_NEWS_ID, bean.getId());
			intent.putExtra(CommonData.INTENT_NEWS_TITLE, bean.getNewstitle());
			// The type id string goes through NumberTools so it can be stored as an int extra.
			intent.putExtra(CommonData.INTENT_NEWSTYPE, NumberTools.stringToInt(bean.getNewstypeid()));
			context.startActivity(intent);
		}
	
	/**
	 * Opens the article view directly from an id and a title; no news type extra is added.
	 */
	public static void JumpToShowView(Context context, int newsid, String newstitle,int notifyflag) {
		Intent intent = new Intent();
		intent.setClass(context, NewsDetailActivity.class);
		intent.putExtra(CommonData.INTENT_ISNOTIFY, notifyflag);
		intent.putExtra(CommonData.INTENT_NEWS_ID, newsid);
		intent.putExtra(CommonData.INTENT_NEWS_TITLE, newstitle);
		context.startActivity(intent);
	}
	
	//播放影音视频
	public static void JumpToPlayVideo(Context context, String video, String title) {
		Intent commonIntent = new Intent(context, VideoPlayerActivity.class);
		commonIntent.setAction(Intent.ACTION_VIEW);
		// The video string becomes the intent's data URI, so it must be a path or URL the player
		// can open.
		commonIntent.setData(Uri.parse(video));
		commonIntent.putExtra("itemTitle", title);
		context.startActivity(commonIntent);
	}
	
}
