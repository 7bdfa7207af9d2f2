/*
 * Keeps one cached JSON string per resType in "comic.db". save updates jsonString on the existing
 * row for that resType, or inserts a new row when none exists, and findByResType reads it back.
 */
package com.zendatec.cucomic.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.entity.RecCacheInfo;

public class RecCacheDao {
	private DbUtils dbUtils;
	
	public RecCacheDao(Context context){
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context, "comic.db");
			dbUtils.configAllowTransaction(true);
			dbUtils.configDebug(true);
		}
	}
	
	/**
	 * 保存
	 * @param in
	 * @throws DbException
	 */
	public void save(RecCacheInfo in) throws DbException{
		if (in == null)
			throw new DbException("incoming data is null");
		
		// Only jsonString is rewritten; the row's other columns keep their stored values.
		if (findByResType(in.getResType()) != null) {//update
			String[] whereKeys = new String[] { "jsonString" };
			dbUtils.update(in, WhereBuilder.b("resType", "=", in.getResType()), whereKeys);
		}else{//save
			dbUtils.save(in);
		}
	}
	
	public RecCacheInfo findByResType(int resType) throws DbException{
		// This new object is thrown away; the result is whatever findFirst returns, which is null
		// when no row matches.
		RecCacheInfo in = new RecCacheInfo();
		in = dbUtils.findFirst(Selector.from(RecCacheInfo.class)
				.where("resType", "=", resType));
		
		return in;
	}
	
}
