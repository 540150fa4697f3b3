/*
 * Draws a caller-supplied string centred over the normal progress bar. setText and setTextSize
 * change the text or the shared paint and then invalidate, and onDraw paints the bar first with
 * the text on top.
 */
package com.solsano.own.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 中间写着文字（如百分比）的进度条
 */
public class TextProgressBar extends ProgressBar {
	private String text = "";
	private Paint paint;

	public TextProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
	}

	public synchronized void setText(String text) {
		this.text = text;
		invalidate();
	}

	/**
	 * 文字大小，单位sp
	 */
	public void setTextSize(int size) {
		// The size is given in sp and multiplied by scaledDensity; for example, 14 with a
		// scaledDensity of 2.0 becomes 28 px.
		paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		// Centring uses integer division on the measured bounds; for example, a 200×40 view with
		// 60×10 text draws at x 70 with its baseline at y 25.
		canvas.drawText(text, (getWidth() - rect.width()) / 2, (getHeight() + rect.height()) / 2, paint);
	}
}
