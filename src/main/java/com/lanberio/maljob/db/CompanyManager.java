/*
 * Caches company records (id, chat id, name, avatar URL and downloaded avatar file) in the
 * im_company table of the per-user database. Both save methods build the row, fetch the avatar to
 * a local file through DownImgAndVoice, then update by companyId and insert only when no row
 * changed. saveAllCompany repeats that for each list entry. getCompanyById maps one row back to a
 * CompanyInfor, and hasCompany and deleteCompanyId work by companyId.
 */
package com.lanberio.maljob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanberio.core.tools.DownImgAndVoice;
import com.lanberio.maljob.bean.humanmsg.CompanyInfor;
import com.lanberio.maljob.ui.AppContext;

import java.util.List;

/**
 * 
 * 公司信息管理类
 */
public class CompanyManager {

	/**
	 * Built lazily by getInstance. The static destroy clears it together with the shared
	 * DBManager.
	 */
	private static CompanyManager companyManager = null;
	private static DBManager manager = null;
	private String databaseName;

	private CompanyManager(Context context) {
		
		if (AppContext.getInstance().getLoginUserInfo() != null) {
			// 打开数据库
			databaseName = AppContext.getInstance().getLoginUserInfo()
					.getUserId().toString();
		}
		manager = DBManager.getInstance(context, databaseName);
	}

	public static CompanyManager getInstance(Context context) {
		if (companyManager == null) {
			companyManager = new CompanyManager(context);
		}
		return companyManager;
	}

	public static void destroy() {
		companyManager = null;
		manager = null;
	}

	public void saveOrUpdateCompany(CompanyInfor infor) {
		// 保存或更新公司信息
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("companyId", infor.getCompanyId());
		contentValues.put("openFireId", infor.getHrOpenFireId());
		contentValues.put("name", infor.getCompanyName());
		contentValues.put("avatar", infor.getAvatar());
		
		// The avatar is downloaded on every save, before the database write, into a file named
		// after the company.
		String file = DownImgAndVoice.downImage(infor.getAvatar(), infor.getCompanyName());
		contentValues.put("avatar_file", file);
		// This is the update half of the upsert, keyed by companyId. s is the number of rows
		// changed, and 0 means the company is new.
		int s = st.update("im_company", contentValues, "companyId=?", new String[]{""+infor.getCompanyId()});
		if(s==0){
			// companyId is already in the values, so this put writes the same value again before
			// the insert.
			contentValues.put("companyId", infor.getCompanyId());
			st.insert("im_company", contentValues);
		}
		
	}
	
	public void saveOrUpdateCompany(Long companyId,Long openFireId,String companyName,String avatar) {
		// 保存或更新公司信息
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		ContentValues contentValues = new ContentValues();
		contentValues.put("companyId", companyId);
		contentValues.put("openFireId", openFireId);
		contentValues.put("name", companyName);
		contentValues.put("avatar", avatar);
		
		// Follows the same order as the object overload: the download happens first, then the
		// database write, with the file named after companyName.
		String file = DownImgAndVoice.downImage(avatar, companyName);
		contentValues.put("avatar_file", file);
		int s = st.update("im_company", contentValues, "companyId=?", new String[]{""+companyId});
		if(s==0){
			contentValues.put("companyId", companyId);
			st.insert("im_company", contentValues);
		}
		
	}

	public void saveAllCompany(List<CompanyInfor> infor) {
		// An empty list saves nothing. A null list throws on size().
		int size = infor.size();
		for (int i = 0; i < size; i++) {
			saveOrUpdateCompany(infor.get(i));
		}
	}

	public CompanyInfor getCompanyById(String companyId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Only companyId, openFireId, name and avatar are read back, so avatar_file stays unset on
		// the result.
		CompanyInfor uf = st.queryForObject(
				new SQLiteTemplate.RowMapper<CompanyInfor>() {

					@Override
					public CompanyInfor mapRow(Cursor cursor, int index) {
						CompanyInfor msg = new CompanyInfor();
						msg.setCompanyId(cursor.getLong(cursor
								.getColumnIndex("companyId")));
						msg.setHrOpenFireId(cursor
								.getLong(cursor.getColumnIndex("openFireId")));
						msg.setCompanyName(cursor.getString(cursor
								.getColumnIndex("name")));
						msg.setAvatar(cursor.getString(cursor
								.getColumnIndex("avatar")));
						return msg;
					}
				}, "select * from im_company where companyId=?",
				new String[] { companyId });
		return uf;
	}

	public int deleteCompanyId(long companyId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// Deletes rows by companyId and returns the count from deleteByField.
		return st.deleteByField("im_company", "companyId",
				String.valueOf(companyId));
	}
	
	
	public boolean hasCompany(String companyId) {
		SQLiteTemplate st = SQLiteTemplate.getInstance(manager, false);
		// The condition is embedded in the table string. Any matching row makes the result true.
		int count=st.getCount("im_company where companyId=?",new String[] { companyId });
		if(count>0){
			return  true;
		}else{
			return false;
		}
		
	}

}
