/*
 * Holds the signed-in user's UserInfo in "comic.db"; saveUser clears the table before inserting,
 * so a save leaves exactly one row. The three update methods share one pattern. Each rejects an
 * empty phone, loads the row by phone and throws if it is absent, sets one field, then writes back
 * only that column where phone matches. findFirstUser returns whichever row comes first, or null.
 */
package com.zendatec.cucomic.dao;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.entity.UserInfo;

public class UserDao {
	private DbUtils dbUtils;
	
	public UserDao(Context context){
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context, "comic.db");
			dbUtils.configAllowTransaction(true);
			dbUtils.configDebug(true);
		}
	}
	
	/**
	 * 保存用戶信息
	 * @param in
	 * @throws DbException
	 */
	public void saveUser(UserInfo in) throws DbException{
		if (in == null)
			throw new DbException("incoming data is null");
		
		// Clearing first means saving a different user replaces the previous one instead of adding
		// a second row.
		clearUsers();
		dbUtils.save(in);
		
	}
	
	/**
	 * 清除用戶信息
	 * @throws DbException
	 */
	public void clearUsers() throws DbException{
		// The deleteAll runs only when at least one row exists, so an empty table skips the call.
		if (findFirstUser() != null) {
			dbUtils.deleteAll(UserInfo.class);
		}
	}
	
	/***
	 * 更新照片索引
	 * @param phone
	 * @param photoIndex
	 * @throws DbException
	 */
	public void updatePhotoIndex(String phone,int photoIndex) throws DbException{
		if (TextUtils.isEmpty(phone))
			throw new DbException("incoming data is null");
		
		// A missing user throws the same "incoming data is null" message as an empty phone, so the
		// message can't tell the two cases apart.
		UserInfo in = findByPhone(phone);
		if (in == null)
			throw new DbException("incoming data is null");
		
		// Only photoIndex is written back; the other columns keep their stored values.
		String[] whereKeys = new String[] {"photoIndex" };
		in.setPhotoIndex(photoIndex);
		dbUtils.update(in, WhereBuilder.b("phone", "=", phone), whereKeys);
		
	}
	
	/**
	 * 更新簽名
	 * @param phone
	 * @param signName
	 * @throws DbException
	 */
	public void updateSignName(String phone,String signName) throws DbException{
		if (TextUtils.isEmpty(phone))
			throw new DbException("incoming data is null");
		
		UserInfo in = findByPhone(phone);
		if (in == null)
			throw new DbException("incoming data is null");
		
		String[] whereKeys = new String[] {"signName" };
		in.setSignName(signName);
		dbUtils.update(in, WhereBuilder.b("phone", "=", phone), whereKeys);
		
	}
	
	/**
	 * 更新昵稱
	 * @param phone
	 * @param nickName
	 * @throws DbException
	 */
	public void updateNickName(String phone,String nickName) throws DbException{
		if (TextUtils.isEmpty(phone))
			throw new DbException("incoming data is null");
		
		UserInfo in = findByPhone(phone);
		if (in == null)
			throw new DbException("incoming data is null");
		
		String[] whereKeys = new String[] {"nickName" };
		in.setNickName(nickName);
		dbUtils.update(in, WhereBuilder.b("phone", "=", phone), whereKeys);
		
	}
	
	public UserInfo findFirstUser() throws DbException{
		// This new object is overwritten, and the result is null when the table is empty.
		UserInfo in = new UserInfo();
		in = dbUtils.findFirst(UserInfo.class);
		return in;
	}

	
	public UserInfo findByPhone(String phone) throws DbException{
		// The result is null when no row has this phone, which the update methods turn into a
		// DbException.
		UserInfo in = new UserInfo();
		in = dbUtils.findFirst(Selector.from(UserInfo.class)
				.where("phone", "=", phone));
		return in;
	}
}
