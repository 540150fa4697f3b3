/*
 * Immutable holder for one menu entry; QuickAction shows its icon and title and passes its
 * actionId to the click listener.
 */
package com.solsano.own.view;

import android.graphics.drawable.Drawable;

/**
 * QuickAction菜单里的一项
 */
public class ActionItem {
	private int actionId;
	private String title;
	private Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
