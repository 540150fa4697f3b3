// Stands in for the VLC video player screen: shows the "itemTitle" extra and plays the Intent's URI with Android's VideoView.
package org.videolan.vlc.gui.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

public class VideoPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("itemTitle"));
		layout.addView(title);
		VideoView video = new VideoView(this);
		video.setMediaController(new MediaController(this));
		layout.addView(video, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		video.setVideoURI(getIntent().getData());
		video.start();
	}
}
