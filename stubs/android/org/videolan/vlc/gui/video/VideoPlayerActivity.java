// Stands in for the VLC video player screen: shows the "itemTitle" extra and the address it was asked to play, and opens no stream.
package org.videolan.vlc.gui.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VideoPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("itemTitle"));
		layout.addView(title);
		TextView address = new TextView(this);
		address.setText(getIntent().getDataString());
		layout.addView(address);
		setContentView(layout);
	}
}
