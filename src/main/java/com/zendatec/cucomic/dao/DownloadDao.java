/*
 * Stores DownloadData rows in "comic.db" through DbUtils. delete and update match rows on the pair
 * of resType and contentId, while save inserts without looking for an existing row first. loadAll
 * reads every row in id order and drops entries that have no path or file name. It also drops
 * completed entries whose file is gone from disk, deleting those rows from the table as it goes.
 */
package com.zendatec.cucomic.dao;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.downLoad.DownloadData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDao {
	private DbUtils dbUtils;

	public DownloadDao(Context context) {
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context, "comic.db");
			dbUtils.configAllowTransaction(true);
			dbUtils.configDebug(true);
		}
	}

	/**
	 * 保存
	 * 
	 * @param data
	 * @throws DbException
	 */
	public void save(DownloadData data) throws DbException {
		if (data == null)
			throw new DbException("incoming data is null");

		dbUtils.save(data);
	}

	/**
	 * 删除
	 * 
	 * @param data
	 * @throws DbException
	 */
	public void delete(DownloadData data) throws DbException {
		if (data == null)
			throw new DbException("incoming data is null");

		dbUtils.delete(
				DownloadData.class,
				WhereBuilder.b("resType", "=", data.getResType()).and(
						"contentId", "=", data.getContentId()));
	}

	/**
	 * 更新item
	 * 
	 * @param data
	 * @throws DbException
	 */
	public void update(DownloadData data) throws DbException {
		// A null here is silently ignored, whereas save and delete throw.
		if (data != null) {
			// Only these columns are rewritten; id and any other column keep their stored values.
			String[] whereKeys = new String[] { "resType", "contentId", "name",
					"downloadUrl", "downloadPath", "fileName", "totalSize",
					"state", "type", "detail" };
			dbUtils.update(
					data,
					WhereBuilder.b("resType", "=", data.getResType()).and(
							"contentId", "=", data.getContentId()), whereKeys);
		}
	}

	/**
	 * 查询所有
	 * 
	 * @return
	 */
	public List<DownloadData> loadAll() {
		List<DownloadData> dbList = new ArrayList<DownloadData>();
		try {
			// The false flag sorts by id ascending, so the oldest row comes first.
			dbList = dbUtils.findAll(Selector.from(DownloadData.class).orderBy(
					"id", false));
			if (dbList == null) {
				dbList = new ArrayList<DownloadData>();
			}
			List<DownloadData> deleteList = new ArrayList<DownloadData>();
			for (DownloadData data : dbList) {
				// A row with no path or file name can't be checked on disk, so it is always
				// purged.
				if (TextUtils.isEmpty(data.getDownloadPath())
						|| TextUtils.isEmpty(data.getFileName())) {
					deleteList.add(data);
					continue;
				}
				File file = new File(data.getDownloadPath(), data.getFileName());
				if (!file.exists()) {
					// A missing file purges the row only when its state is COMPLETE; rows in any
					// other state are kept.
					if (data.getState() == DownloadData.COMPLETE) {
						deleteList.add(data);
					}
				}
			}

			// The removal runs after the scan, because removing from dbList inside the for-each
			// loop would throw ConcurrentModificationException.
			for (DownloadData data : deleteList) {
				dbList.remove(data);
				// The delete matches on resType and contentId, so it also removes any other row
				// sharing that pair. A DbException here ends the purge early, and the list is
				// returned with only part of it applied.
				delete(data);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dbList;
	}
}
