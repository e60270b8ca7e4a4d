/*
 * Edits the personal signature received under the "Singnature" extra and returns the edited text
 * under the same key. The field is pre-filled from HTML, a counter shows 40 minus the current
 * length, and the save button stays disabled and grey until the text differs from the original.
 * Saving only returns RESULT_OK with the text; nothing is sent to a server here.
 */
package com.lanberio.maljob.ui.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.ui.BaseActivityManager;

/**
 * 修改个性签名
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class Singnature extends BaseActivityManager implements View.OnClickListener {
	private Button btn_save;
	private EditText editText;

	private String Singnature_2;// 签名

	private TextView tv_hint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_singnature);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setUmeng();
		// getIntentData must run before initView so the field can be pre-filled.
		getIntentData();
		initView();
	}

	private void setUmeng() {
		mPageName = "修改个性签名页";
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initActionBarView("修改个性签名");
		btn_save = (Button) findViewById(R.id.person_singnature_save);
		editText = (EditText) findViewById(R.id.person_singnature_input);
		tv_hint = (TextView) findViewById(R.id.signatrue_hint);
		if (!StringUtils.isEmpty(Singnature_2)) {
			editText.setText(Html.fromHtml(Singnature_2));
			editText.setSelection(editText.length());
			// Example: a 12-character signature shows 28.
			tv_hint.setText((40 - editText.length())+"");
		}else {
			tv_hint.setText("40");
		}
		editText.setClickable(true);
		editText.addTextChangedListener(watcher);
		// The save button starts disabled; only the text watcher enables it.
		btn_save.setEnabled(false);
		btn_save.setBackgroundResource(R.drawable.btn_hui);
		btn_save.setOnClickListener(this);
	}

	/**
	 * 获取传过来的 数据
	 */
	private void getIntentData() {
		// A missing extra becomes an empty string, so Singnature_2 is never null and nothing is
		// shown.
		String extra = getIntent().getStringExtra("Singnature");
		Singnature_2 = extra == null ? "" : extra;
	}

	@Override
	public void onClick(View v) {
		// The result carries the plain edited text, not HTML.
		Intent intent = new Intent();
		intent.putExtra("Singnature", editText.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Once enabled, the button stays enabled even if the text is changed back to the
			// original.
			if(!Singnature_2.equals(s.toString())){
				btn_save.setEnabled(true);
				btn_save.setBackgroundResource(R.drawable.btn_green_selector);
			}
			
			// Recomputed on every change; for example, 30 characters shows 10.
			tv_hint.setText((40-s.toString().length())+"");
		}
	};
}
