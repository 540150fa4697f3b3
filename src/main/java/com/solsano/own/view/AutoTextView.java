/*
 * TextView that plays a slide-in from below each time its text is set while it is visible.
 */
package com.solsano.own.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 首页底部滚动播报：每换一次文字，新文字由下向上滚入
 */
public class AutoTextView extends TextView {

	public AutoTextView(Context context) {
		super(context);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Skipped while not shown, such as before the view is attached.
		if (isShown()) {
			// Y moves from one full view height below to its place over 400 ms; X stays fixed.
			Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			in.setDuration(400);
			startAnimation(in);
		}
	}
}
