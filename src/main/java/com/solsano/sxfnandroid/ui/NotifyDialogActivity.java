/*
 * Shows a one-screen reminder that a booked program on a station has started, built from the
 * stationName and programName intent extras; the confirm button closes it.
 */
package com.solsano.sxfnandroid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsano.sxfnandroid.R;

public class NotifyDialogActivity extends Activity {
	
	private TextView tvContent = null;
	private Button btnConfirm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_notify);
		
		tvContent = (TextView)findViewById(R.id.tvContent);
		btnConfirm = (Button)findViewById(R.id.btnConfirm);
		
		Intent mIntent = getIntent(); 
		
		// A missing extra appears as the text "null" in the message.
		String content = "温馨提示：您预订的"+mIntent.getStringExtra("stationName")+"节目  "+mIntent.getStringExtra("programName")+" 开始了";
		
		// The extras are removed after being read, so later getIntent() calls in this activity no
		// longer find them.
		mIntent.removeExtra("stationName");
		mIntent.removeExtra("programName");
		
		tvContent.setText(content);
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	

}
