/*
 * Popup menu built from ActionItems: each added item is inflated into the track row with its own
 * click handler, and show anchors the popup below a view. A click reports the item's position and
 * actionId to the listener, then dismisses the popup.
 */
package com.solsano.own.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsano.sxfnandroid.R;

/**
 * 快捷菜单：在点中的视图下方弹出一排ActionItem，点一项就回调并关闭
 */
public class QuickAction {
	private Context mContext;
	private PopupWindow mWindow;
	private ViewGroup mTrack;
	/**
	 * Next position to hand out; items are numbered 0, 1, 2 in the order added and never
	 * renumbered.
	 */
	private int mChildPos = 0;
	private OnActionItemClickListener mItemClickListener;

	public interface OnActionItemClickListener {
		public abstract void onItemClick(QuickAction source, int pos, int actionId);
	}

	public QuickAction(Context context) {
		mContext = context;
		View root = LayoutInflater.from(context).inflate(R.layout.quickaction, null);
		mTrack = (ViewGroup) root.findViewById(R.id.tracks);
		// Focusable so it takes key and touch input; the transparent background together with
		// outside touch lets taps outside close it.
		mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void addActionItem(final ActionItem action) {
		View container = LayoutInflater.from(mContext).inflate(R.layout.action_item, mTrack, false);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);
		img.setImageDrawable(action.getIcon());
		text.setText(action.getTitle());
		// pos is captured per item when added, so the third item added always reports 2.
		final int pos = mChildPos++;
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set after items are added; with
				// none set a click only closes the popup.
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				mWindow.dismiss();
			}
		});
		mTrack.addView(container);
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}
}
