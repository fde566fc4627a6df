/*
 * Checks two DBUtils helpers under Robolectric: the form a password hash takes, and that rows
 * written by insertUserMsg come back through getUserInfo from a table shaped like the app's
 * userinfo table.
 */
package com.soldevik.dgweathers.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.soldevik.dgweathers.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBUtilsTest {

	@Test
	public void passwordsTravelAsLowerCaseHexMd5() {
		// The expected value fixes the hash as 32 lowercase hex digits of the MD5 of the default
		// password, so hashes stored and sent keep matching.
		assertEquals("f379eaf3c831b04de153469d1bec345e", DBUtils.MD5Encrypt("666666"));
	}

	@Test
	public void theUserDatabaseKeepsTheLastSignedInUser() {
		// create(null) opens an in-memory database, so each run starts empty and leaves nothing on
		// disk.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// The userinfo columns that DatabaseHelper creates and DBUtils uses.
		db.execSQL("create table userinfo (_id integer primary key autoincrement, user_id text, user_num text, user_name text, login_name text, password text)");
		// An empty table yields null rather than an empty UserInfo.
		assertNull(DBUtils.getUserInfo(db));

		DBUtils.insertUserMsg(db, "张三", "13800000000", "old", "7");
		DBUtils.insertUserMsg(db, "张三", "13800000000", "new", "7");
		// Both rows share one number, and the user read back carries the second password, so
		// callers see the latest sign-in.
		UserInfo user = DBUtils.getUserInfo(db);
		assertEquals("13800000000", user.getUserNum());
		assertEquals("new", user.getPassWord());
		assertEquals("7", user.getUserId());
		db.close();
	}
}
