/*
 * Caches one JSON string per resType in the RecCacheInfo table of "comic.db". insertRecCache
 * checks for an existing row through getRecCacheInfo, then either overwrites that row's jsonString
 * or saves a new row, so repeated inserts for one type keep a single entry. deleteRecCache clears
 * the entry by type.
 */
package com.zendatec.cucomic.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.entity.RecCacheInfo;

public class RecCacheOperation {
	private DbUtils mDb;

	/**
	 * constructor.
	 *
	 * @param context
	 */
	public RecCacheOperation(Context context) {
		if (mDb == null) {
			mDb = DbUtils.create(context, "comic.db");
			mDb.configAllowTransaction(true);
			mDb.configDebug(true);
		}
	}

	/**
	 * 保存数据
	 *
	 * @param recCacheInfo
	 * @throws DbException
	 */
	public void insertRecCache(RecCacheInfo recCacheInfo) throws DbException {
		if (recCacheInfo == null) {
			throw new DbException("incoming data is null");
		}

		RecCacheInfo recCacheInfoTemp = getRecCacheInfo(recCacheInfo
				.getResType());

		if (null != recCacheInfoTemp) {
			// Only jsonString is rewritten; the other fields of the incoming object are ignored
			// when a row for this type already exists.
			String[] updateStr = { "jsonString" };
			mDb.update(recCacheInfo,
					WhereBuilder.b("resType", "=", recCacheInfo.getResType()),
					updateStr); // 更新操作
		} else {
			mDb.save(recCacheInfo);
		}
	}

	/**
	 * 根据resType获取缓存数据
	 *
	 * @param resType
	 * @return
	 * @throws DbException
	 */
	public RecCacheInfo getRecCacheInfo(int resType) throws DbException {
		RecCacheInfo recCacheInfo = new RecCacheInfo();
		// The object built above is discarded; the caller gets findFirst's result, and
		// insertRecCache treats null as meaning there is no cached row.
		recCacheInfo = mDb.findFirst(Selector.from(RecCacheInfo.class).where(
				"resType", "=", resType));
		return recCacheInfo;
	}

	/**
	 * 删除数据
	 *
	 * @param recCacheInfo
	 * @throws DbException
	 */
	public void deleteRecCache(RecCacheInfo recCacheInfo) throws DbException {
		if (recCacheInfo == null) {
			throw new DbException("incoming data is null");
		}
		// Deletes by resType alone, so the argument's other fields play no part.
		mDb.delete(RecCacheInfo.class,
				WhereBuilder.b("resType", "=", recCacheInfo.getResType()));
	}

}
