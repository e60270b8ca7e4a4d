/*
 * Edits a personal signature of up to 40 characters. The "Singnature" extra is shown in the field
 * with a remaining-character count, and the edited text is returned as the "Singnature" extra with
 * RESULT_OK. The save button stays disabled and grey until the text changes.
 */
package com.lanberio.maljob.ui.personcenter;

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

@SuppressLint("ValidFragment")
public class Singnature extends BaseActivityManager implements View.OnClickListener {
	private Button 			btn_save;
	private EditText		editText;
	private String 			Singnature_2;
	private TextView 		tv_hint;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_singnature);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		getIntentData();
		initView();
	}
	
	private void initView() {
		initActionBarView("修改个性签名");
		
		btn_save				= (Button) findViewById(R.id.person_singnature_save);
		editText				= (EditText) findViewById(R.id.person_singnature_input);
		tv_hint					= (TextView) findViewById(R.id.signatrue_hint);
		if(!StringUtils.isEmpty(Singnature_2)){
			editText.setText(Html.fromHtml(Singnature_2));
			editText.setSelection(editText.length());
			// For example, a 12-character signature shows 28.
			tv_hint.setText((40 - editText.length())+""); // 最多写40个字符 ，显示剩余可写字符数
		}else{
			tv_hint.setText("40");
		}
		editText.setClickable(true);
		editText.addTextChangedListener(watcher);
		btn_save.setEnabled(false);
		btn_save.setBackgroundResource(R.drawable.btn_hui);
		btn_save.setOnClickListener(this);
	}
	
	private void getIntentData() {
		// Appending "" keeps the field non-null for the endsWith check in the watcher; a missing
		// extra becomes the text "null".
		Singnature_2		= getIntent().getStringExtra("Singnature")	+ "";	
	}
	
	@Override
	public void onClick(View v) {
		// The view id is not checked; only btn_save registers this listener.
		Intent intent = new Intent();
		intent.putExtra("Singnature", editText.getText().toString());
		
		setResult(RESULT_OK, intent);
		
		finish();
		
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enables saving once the typed text is no longer a suffix of the original. With
			// "hello", deleting down to "llo" keeps the button disabled, while "hellox" enables
			// it. Once enabled, the button is never disabled again here.
			if (!Singnature_2.endsWith(s.toString())) {
				btn_save.setEnabled(true);
				btn_save.setBackgroundResource(R.drawable.btn_orange_selector);
			}
			// Shows 40 minus the current length, refreshed after every edit.
			tv_hint.setText(40 - s.toString().length() + "");
		}
	};
	
}
