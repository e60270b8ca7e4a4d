/*
 * Lets the user edit a nickname, starting from the text in the "NickName" extra. A text watcher
 * enables the save button only when the trimmed input is not empty and differs from the starting
 * name. Pressing save returns the trimmed input with RESULT_OK and closes the screen.
 */
package com.lanberio.maljob.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanberio.R;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.ui.BaseActivityManager;

/**
 * 修改昵称：新昵称放在"NickName"里返回给调用页面，由调用页面保存
 */
public class NickName extends BaseActivityManager implements View.OnClickListener {
	private Button btn_save;
	private EditText editText;
	/**
	 * Starting name from the intent; it may be null, and the watcher compares against it.
	 */
	private String nickName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center_nickname);
		// Opens the soft keyboard together with the screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mPageName = "修改昵称页";
		nickName = getIntent().getStringExtra("NickName");
		initView();
	}

	private void initView() {
		initActionBarView("修改昵称");
		btn_save = (Button) findViewById(R.id.person_nickname_save);
		editText = (EditText) findViewById(R.id.person_nickname_input);
		if (!StringUtils.isEmpty(nickName)) {
			editText.setText(nickName);
			// Puts the cursor after the last character.
			editText.setSelection(editText.length());
		}
		editText.addTextChangedListener(watcher);
		// 昵称改动且不为空才能保存
		btn_save.setEnabled(false);
		btn_save.setBackgroundResource(R.drawable.btn_hui);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Trimmed, so input "  abc " is returned as "abc".
		intent.putExtra("NickName", editText.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString().trim();
			// With a starting name "abc", typing "abc " trims back to "abc" and keeps save
			// disabled; when the starting name is null, any non-empty text enables it.
			boolean canSave = text.length() > 0 && !text.equals(nickName);
			btn_save.setEnabled(canSave);
			btn_save.setBackgroundResource(canSave ? R.drawable.btn_green_selector : R.drawable.btn_hui);
		}
	};
}
