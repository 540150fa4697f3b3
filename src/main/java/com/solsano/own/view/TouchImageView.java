/*
 * Pinch-zoom and drag image view built around one Matrix. While the scale is 1, onMeasure fits the
 * drawable to the view and centres it; the touch listener pans, ScaleListener zooms, and both end
 * in fixTrans, which clamps the translation and updates onLeftSide and onRightSide. saveScale is
 * the zoom relative to the fitted size and stays within 1–3, and origWidth and origHeight hold
 * that fitted size, so origWidth * saveScale is the width actually drawn. A touch that moves less
 * than 3 px on both axes counts as a tap and calls performClick.
 */
package com.solsano.own.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片。未放大时pagerCanScroll()为true；放大后onLeftSide/onRightSide
 * 表示图片已拖到左/右边缘，GalleryViewPager据此决定是否翻页。轻点仍触发点击。
 */
public class TouchImageView extends ImageView {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * This is used only as the tap distance threshold in pixels, not as a mode value.
	 */
	private static final int CLICK = 3;

	/**
	 * Set by fixTrans: true when the image's left edge is at or within 1 px of the view's left
	 * edge. Both flags stay true whenever the image fits inside the view.
	 */
	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private Matrix matrix = new Matrix();
	private int mode = NONE;
	private PointF last = new PointF();
	private PointF start = new PointF();
	private float minScale = 1f;
	private float maxScale = 3f;
	private float saveScale = 1f;
	/**
	 * Scratch buffer for Matrix.getValues, reused on every fixTrans call.
	 */
	private float[] m = new float[9];
	private float viewWidth, viewHeight, origWidth, origHeight;
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		super.setClickable(true);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The scale detector sees each event first, so onScaleBegin can switch mode to
				// ZOOM before a move is handled as a drag.
				mScaleDetector.onTouchEvent(event);
				PointF curr = new PointF(event.getX(), event.getY());
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					last.set(curr);
					start.set(curr);
					mode = DRAG;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						// Panning on an axis is switched off while the scaled image fits that
						// axis; for example, width 400 at scale 1 in a 400 px view gives dx 0.
						float dx = origWidth * saveScale <= viewWidth ? 0 : curr.x - last.x;
						float dy = origHeight * saveScale <= viewHeight ? 0 : curr.y - last.y;
						matrix.postTranslate(dx, dy);
						fixTrans();
						last.set(curr);
					}
					break;
				case MotionEvent.ACTION_UP:
					mode = NONE;
					// Compares against the ACTION_DOWN position, so a finger that wanders away and
					// returns within 3 px still counts as a tap.
					if (Math.abs(curr.x - start.x) < CLICK && Math.abs(curr.y - start.y) < CLICK) {
						performClick();
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting one finger of a pinch ends the gesture; the remaining finger does
					// not pan until a new ACTION_DOWN.
					mode = NONE;
					break;
				}
				setImageMatrix(matrix);
				invalidate();
				// Every event is consumed here, so clicks come only from the performClick call
				// above.
				return true;
			}
		});
	}

	/**
	 * 未放大时可以翻页
	 */
	public boolean pagerCanScroll() {
		// The exact comparison holds because onScale clamps with Math.max(minScale, …), which
		// yields minScale itself once zoomed fully out.
		return saveScale == minScale;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			float origScale = saveScale;
			// The factor is recomputed from the clamped result; for example, saveScale 2.8 with
			// factor 1.2 would give 3.36, which is clamped to 3, so the matrix is scaled by 3/2.8
			// ≈ 1.071.
			saveScale = Math.max(minScale, Math.min(maxScale, saveScale * factor));
			factor = saveScale / origScale;
			// While the image is smaller than the view on either axis, zooming pivots on the view
			// centre; otherwise it pivots on the fingers' focus point.
			if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight) {
				matrix.postScale(factor, factor, viewWidth / 2, viewHeight / 2);
			} else {
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			}
			fixTrans();
			return true;
		}
	}

	/**
	 * 不让图片拖出视图，并记下是否到了左右边缘
	 */
	private void fixTrans() {
		matrix.getValues(m);
		float fixX = getFixTrans(m[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
		float fixY = getFixTrans(m[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
		if (fixX != 0 || fixY != 0) {
			matrix.postTranslate(fixX, fixY);
		}
		matrix.getValues(m);
		// The 1 px tolerance absorbs float rounding, so an image pushed flush against an edge
		// still reports that edge.
		onLeftSide = m[Matrix.MTRANS_X] >= -1;
		onRightSide = m[Matrix.MTRANS_X] + origWidth * saveScale <= viewWidth + 1;
	}

	private float getFixTrans(float trans, float viewSize, float contentSize) {
		float minTrans, maxTrans;
		// Allowed translation range; for example, view 400 and content 600 give a range of −200 to
		// 0, so a translation of 50 returns −50 and −250 returns +50. Content that fits may sit
		// anywhere from 0 to viewSize − contentSize.
		if (contentSize <= viewSize) {
			minTrans = 0;
			maxTrans = viewSize - contentSize;
		} else {
			minTrans = viewSize - contentSize;
			maxTrans = 0;
		}
		if (trans < minTrans)
			return -trans + minTrans;
		if (trans > maxTrans)
			return -trans + maxTrans;
		return 0;
	}

	/**
	 * 未放大时把图片缩放到视图内并居中
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		Drawable drawable = getDrawable();
		// Refits only while unzoomed and with a drawable of known size, so a zoomed image keeps
		// the user's matrix across later measures.
		if (saveScale != 1 || drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float bmWidth = drawable.getIntrinsicWidth();
		float bmHeight = drawable.getIntrinsicHeight();
		// Fits the whole image; for example, a 400×800 view with a 200×100 bitmap gives min(2, 8)
		// = 2, a fitted size of 400×200, and a vertical offset of 300.
		float scale = Math.min(viewWidth / bmWidth, viewHeight / bmHeight);
		matrix.setScale(scale, scale);
		origWidth = scale * bmWidth;
		origHeight = scale * bmHeight;
		matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
		fixTrans();
		setImageMatrix(matrix);
	}
}
