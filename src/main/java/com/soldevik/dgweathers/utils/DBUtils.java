package com.soldevik.dgweathers.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.soldevik.dgweathers.bean.UserInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The signed-in user in table userinfo of the user's own database (<userNum>.db, opened by
 * ApplicationUtils.initDB), so that the user can sign in again without a network; and the MD5
 * that passwords travel as.
 */
public class DBUtils {
	/**
	 * MD5 of the UTF-8 text as 32 lower-case hex digits.
	 */
	public static String MD5Encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Stores the user of this database, replacing the one stored before. The login name is the
	 * user number.
	 */
	public static void insertUserMsg(SQLiteDatabase db, String userName, String loginName, String password, String userId) {
		ContentValues values = new ContentValues();
		values.put("user_name", userName);
		values.put("login_name", loginName);
		values.put("user_num", loginName);
		values.put("password", password);
		values.put("user_id", userId);
		db.delete("userinfo", null, null);
		db.insert("userinfo", null, values);
	}

	/**
	 * The user stored in this database, or null.
	 */
	public static UserInfo getUserInfo(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("select * from userinfo", null);
		UserInfo user = null;
		if (cursor.moveToNext()) {
			user = new UserInfo();
			user.setUserNum(cursor.getString(cursor.getColumnIndex("user_num")));
			user.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
			user.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
			user.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		}
		cursor.close();
		return user;
	}
}
