/*
 * Lets the user pick phone contacts that have mobile numbers and invite them by SMS. On creation a
 * background task reads the device contacts into the contacts list and hands that list to the
 * adapter when it finishes. List taps toggle one contact's check flag, the all-check button sets
 * or clears every flag, and the OK button joins the checked numbers into one smsto address and
 * opens the SMS composer with a preset body. The contacts field is shared state: the task fills
 * it, getNumbers replaces it with the adapter's data, and setHasCheckAll replaces it with a
 * rebuilt list.
 */
package com.lanberio.maljob.ui.jobfriends;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanberio.R;
import com.lanberio.core.common.UIHelper;
import com.lanberio.core.utils.StringUtils;
import com.lanberio.maljob.adapter.circle.AddMoblieContactAdapter;
import com.lanberio.maljob.bean.circle.Contact;
import com.lanberio.maljob.ui.BaseActivityManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddMobileContact extends BaseActivityManager implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private Button btn_allcheck, btn_ok;

	private AddMoblieContactAdapter addMoblieContactAdapter;
	/**
	 * Filled on the background thread by getPhoneContacts and only handed to the adapter in
	 * onPostExecute.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	private List<Contact> copycontacts;

	/**
	 * Tracks the all-check toggle; the button label shows the action the next tap will perform.
	 */
	private boolean isCheckAll = false;
	private Contact contact;

	private contactAsyncTask asyncTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_mobile_contact);
		setUmeng();
		initView();
		setLisenter();
		// The task is kept in a field so onDestroy can cancel it.
		asyncTask = new contactAsyncTask();
		asyncTask.execute("");

	}
	
	private void setUmeng(){
		mPageName = "邀请通讯录好友页";
	}

	private void initView() {
		initActionBarView("邀请通讯录好友");
		listView = (ListView) findViewById(R.id.add_mobile_list);
		btn_allcheck = (Button) findViewById(R.id.add_mobile_btn_allcheck);
		btn_ok = (Button) findViewById(R.id.add_mobile_btn_ok);
		addMoblieContactAdapter = new AddMoblieContactAdapter(mContext,
				R.layout.add_mobile_item);
		listView.setAdapter(addMoblieContactAdapter);

	}

	private void setLisenter() {
		btn_allcheck.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_mobile_btn_ok:
			// An empty result means no contact is checked, so only a toast is shown.
			String number = getNumbers();
			if (StringUtils.isEmpty(number)) {
				UIHelper.showToast(mContext, "您还没有选中联系人!");
			} else {
				sendSmsWithBody(mContext, number, getResources().getString(
						R.string.smsbody));
			}

			break;
		case R.id.add_mobile_btn_allcheck:
			if (isCheckAll) {
				isCheckAll = false;
				btn_allcheck.setText("全选");
			} else {
				isCheckAll = true;
				btn_allcheck.setText("清除");
			}
			// Example: the first tap sets isCheckAll to true, relabels the button to clear, and
			// checks every contact; the second tap reverses all three.
			setHasCheckAll(isCheckAll);

			break;
		}
	}

	// 短信内容
	private void sendSmsWithBody(Context context, String number, String body) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		// The whole string from getNumbers is passed, semicolons included; the sms_body extra
		// prefills the message text.
		sendIntent.setData(Uri.parse("smsto:" + number));
		sendIntent.putExtra("sms_body", body);
		context.startActivity(sendIntent);
	}

	// 取出选择的联系人的电话号码
	private String getNumbers() {
		// Starts empty and gets a separator before every number, so checked contacts A and B give
		// ";A;B", and no checked contact gives an empty string.
		String numbers = "";
		String split = ";";
		// The adapter's list becomes the field, so later taps work on what the adapter holds.
		contacts = addMoblieContactAdapter.getData();
		for (Contact contact : contacts) {
			if (contact.isCheck()) {
				numbers = numbers + split + contact.getMobile();
			}
		}
		return numbers;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		contact = getContact(v);
		Boolean isCheck = getCheck(v);

		// The contact is taken by position from the field list, and its new flag is the inverse of
		// the row checkbox's tag.
		contact = contacts.get(position);
		contact.setCheck(!isCheck);

		// Removing and reinserting at the same index keeps the list order unchanged.
		contacts.remove(position);
		contacts.add(position, contact);

		addMoblieContactAdapter.setData(contacts, true);
	}

	private Contact getContact(View v) {
		Contact contact;
		if (v instanceof TextView) {
			contact = (Contact) v.getTag();
		} else {
			TextView tv = (TextView) v.findViewById(R.id.add_mobile_item_name);
			contact = (Contact) tv.getTag();
		}
		return contact;
	}

	private boolean getCheck(View v) {
		Boolean isCheck;
		if (v instanceof CheckBox) {
			isCheck = (Boolean) v.getTag();
		} else {
			CheckBox ck = (CheckBox) v
					.findViewById(R.id.add_mobile_item_check);
			isCheck = (Boolean) ck.getTag();
		}
		return isCheck;
	}

	// 设置是否全选
	private void setHasCheckAll(boolean isCheck) {
		// Builds a new list holding the same Contact objects, each with its flag set to isCheck,
		// and swaps it in for the field before refreshing the adapter.
		copycontacts = new ArrayList<Contact>();
		for (Contact contact : contacts) {
			contact.setCheck(isCheck);
			copycontacts.add(contact);
		}
		contacts = copycontacts;
		addMoblieContactAdapter.setData(contacts, false);
	}

	// 获取通讯录所有联系人
	private void getPhoneContacts() {
		ContentResolver resolver = mContext.getContentResolver();
		Cursor phoneCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null,
				null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 得到联系人名称
				Long ContactId = phoneCursor.getLong(phoneCursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = phoneCursor
						.getString(phoneCursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				// 得到联系人ID
				String PhoneId = phoneCursor
						.getString(phoneCursor
								.getColumnIndex(ContactsContract.Contacts._ID));
				Bitmap contactPhoto;
				Long photoid = phoneCursor.getLong(phoneCursor
						.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
				// A positive PHOTO_ID means the contact has a photo, which is decoded from the
				// contact's photo stream; otherwise the bundled default image is used.
				if (photoid > 0) {
					Uri uri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, ContactId);
					InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(resolver, uri);
					contactPhoto = BitmapFactory.decodeStream(input);
				} else {
					contactPhoto = BitmapFactory.decodeResource(getResources(),
							R.drawable.contact_photo);
				}

				// 得到联系人电话
				Cursor phone = resolver
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ "=" + PhoneId, null, null);
				while (phone.moveToNext()) {
					String phoneNumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					phoneNumber = StringUtils.replaceMobile(phoneNumber); // 电话号码的特殊字符处理
					// Each number that passes the mobile check becomes its own Contact, so a
					// person with two mobile numbers yields two entries that share a name and
					// photo.
					if (StringUtils.isMobileNO(phoneNumber)) { // 判断是不是手机号码
						contact = new Contact();
						contact.setName(name);
						contact.setMobile(phoneNumber);
						contact.setBitmap(contactPhoto);
						contact.setCheck(false);
						contacts.add(contact);
					}
				}
				phone.close();
			}

			phoneCursor.close();
		}
	}

	@Override
	public void onDestroy() {
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the list is not
		// handed to the adapter after this.
		asyncTask.cancel(true); // 取消该线程
		super.onDestroy();
	}

	// 查数据库的异步线程
	class contactAsyncTask extends
			AsyncTask<String, AddMoblieContactAdapter, List<Contact>> {
		final ProgressDialog dialog = UIHelper.progressDialog(mContext,
				"正在查找中..");

		@Override
		protected void onPreExecute() {
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected List<Contact> doInBackground(String... params) {
			getPhoneContacts(); // 读取联系人
			// The return value is not used; the contacts field carries the data to onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(List<Contact> result) {
			if (dialog != null && dialog.isShowing())
				dialog.cancel();
			addMoblieContactAdapter.setData(contacts, false);
			super.onPostExecute(result);
		}

	}

}
