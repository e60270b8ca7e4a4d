/*
 * Builds a dialog through the nested Builder. The constructor is private, so a dialog comes only
 * from create(). That method uses a light theme with no title bar and lays the given view out to
 * fill the window.
 */
package com.lanberio.maljob.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

/**
 * 自定义对话框：无标题、铺满屏幕，内容由Builder设置
 */
public class CustomDialog extends Dialog {

	private CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Keeps the context and content view until create() is called.
	 */
	public static class Builder {
		private Context context;
		private View contentView;

		public Builder(Context context) {
			this.context = context;
		}

		public void setContentView(View v) {
			this.contentView = v;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context,
					android.R.style.Theme_Light_NoTitleBar);
			dialog.setContentView(contentView, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			return dialog;
		}
	}
}
