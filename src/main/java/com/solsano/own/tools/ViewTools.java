/*
 * Small UI helpers: toasts, dialogs, a loading spinner, text field validation, a three-state list
 * footer, and sizing a ListView to all its rows. The dialog helpers build standard Android widgets
 * and show them at once, while the footer and sizing helpers change the views passed in.
 */
package com.solsano.own.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solsano.sxfnandroid.R;

/**
 * 界面工具：提示、对话框、加载框、列表底部
 */
public class ViewTools {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 加载框
	 */
	public static ProgressDialog showLoading(Context context, String msg) {
		return showLoading(context, null, msg);
	}

	public static ProgressDialog showLoading(Context context, String title, String msg) {
		// Indeterminate and cancelable; the caller keeps the returned dialog to dismiss it.
		return ProgressDialog.show(context, title, msg, true, true);
	}

	/**
	 * 确认对话框
	 */
	public static void showConfirm(Context context, String title, String msg,
			String positive, String negative,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener).show();
	}

	/**
	 * 提示对话框
	 */
	public static void showMessage(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 只有一个按钮、不能取消的对话框，按键交给keyListener
	 */
	public static void showMessage(Activity activity, String title, String msg,
			String button, DialogInterface.OnClickListener listener,
			DialogInterface.OnKeyListener keyListener) {
		// With cancelable false, back does not close the dialog, so keyListener decides what key
		// presses do.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(button, listener).setCancelable(false)
				.setOnKeyListener(keyListener).show();
	}

	/**
	 * 内容为空时提示“xx不能为空”并返回true
	 */
	public static boolean validateDataIsNull(Context context, EditText editText, String name) {
		// Trims first, so whitespace-only input also counts as empty; focus moves to the field.
		if (editText.getText().toString().trim().equals("")) {
			showShortToast(context, name + "不能为空");
			editText.requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * 列表底部视图：state 1 加载中，2 加载更多，4 已全部加载；footer为null时新建
	 */
	public static RelativeLayout getMoreFooterView(Context context, int state, RelativeLayout footer) {
		if (footer == null) {
			// Passing the returned footer back in reuses it instead of inflating a new one.
			footer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.loading_footer, null);
		}
		// Exactly one part shows for states 1, 2 and 4; any other state, such as 3, hides all
		// three.
		footer.findViewById(R.id.loadingRun).setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		footer.findViewById(R.id.loadingNormal).setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		footer.findViewById(R.id.loadingOut).setVisibility(state == 4 ? View.VISIBLE : View.GONE);
		return footer;
	}

	/**
	 * 按所有行的高度设置ListView的高度（ListView放在ScrollView里时用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter and measured with unspecified specs (0, 0),
			// so rows take their content height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: 3 rows of 50 with divider 2 gives 154. The
		// list must already have layout params.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
