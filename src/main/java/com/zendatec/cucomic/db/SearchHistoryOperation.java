/*
 * Keeps search keywords per resType in the SearchHistoryInfo table of "comic.db", with one row per
 * type and keyword. insertSearchHistory finds an existing row with getASearchHistory, removes it
 * with deleteASearchHistory and saves the new one, so a repeated search is stored again as a fresh
 * row. The list readers return the entries with the highest id first, capped at LIMIT_NUM.
 */
package com.zendatec.cucomic.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.entity.SearchHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryOperation {
	private DbUtils mDb;
	// 查询记录最大返回条数
	public static final int LIMIT_NUM = 10;

	/**
	 * constructor.
	 * 
	 * @param context
	 */
	public SearchHistoryOperation(Context context) {
		if (mDb == null) {
			mDb = DbUtils.create(context, "comic.db");
			mDb.configAllowTransaction(true);
			mDb.configDebug(true);
		}
	}

	/**
	 * 保存数据
	 * 
	 * @param searchHistoryInfo
	 * @throws DbException
	 */
	public void insertSearchHistory(SearchHistoryInfo searchHistoryInfo)
			throws DbException {
		if (searchHistoryInfo == null) {
			throw new DbException("incoming data is null");
		}

		SearchHistoryInfo searchHistoryInfoTemp = getASearchHistory(
				searchHistoryInfo.getResType(),
				searchHistoryInfo.getResKeyWord());

		// 已存在的记录先删除再保存, 使其排在最前
		if (null != searchHistoryInfoTemp) {
			deleteASearchHistory(searchHistoryInfoTemp);
		}
		// Runs on both paths, so the incoming object always becomes the stored row.
		mDb.save(searchHistoryInfo);
	}

	/**
	 * 根据resType和关键字获取搜索历史
	 * 
	 * @param resType
	 * @param resKeyWord
	 * @return
	 * @throws DbException
	 */
	public SearchHistoryInfo getASearchHistory(int resType, String resKeyWord)
			throws DbException {
		SearchHistoryInfo searchHistoryList = new SearchHistoryInfo();
		// The allocated object is replaced by findFirst's result; both resType and keyword must
		// match, and null means there is no history for that pair.
		searchHistoryList = mDb.findFirst(Selector.from(
				SearchHistoryInfo.class).where("resType", "=", resType)
				.and("resKeyWord", "=", resKeyWord));
		return searchHistoryList;
	}

	/**
	 * 删除数据
	 * 
	 * @param searchHistoryInfo
	 * @throws DbException
	 */
	public void deleteASearchHistory(SearchHistoryInfo searchHistoryInfo)
			throws DbException {
		if (searchHistoryInfo == null) {
			throw new DbException("incoming data is null");
		}
		// Removes all rows with the same type and keyword, not only the object passed in.
		mDb.delete(SearchHistoryInfo.class,
				WhereBuilder.b("resType", "=", searchHistoryInfo.getResType())
						.and("resKeyWord", "=",
								searchHistoryInfo.getResKeyWord()));
	}

	/**
	 * 删除数据,根据resType
	 * 
	 * @throws DbException
	 */
	public void deleteSearchHistoryByType(int resType) throws DbException {
		// resType is not checked, so any value goes straight into the where clause.
		mDb.delete(SearchHistoryInfo.class,
				WhereBuilder.b("resType", "=", resType));
	}

	/**
	 * 删除全部数据
	 * 
	 * @throws DbException
	 */
	public void deleteSearchHistory() throws DbException {
		// A null where clause puts no filter on the delete, clearing rows of every type.
		mDb.delete(SearchHistoryInfo.class, null);
	}

	/**
	 * 获取指定类型的搜索历史列表
	 * 
	 * @return
	 * @throws DbException
	 */
	public List<SearchHistoryInfo> getSearHistoryLists(int resType)
			throws DbException {
		List<SearchHistoryInfo> returnList = new ArrayList<SearchHistoryInfo>();
		// Sorted by id descending and cut at LIMIT_NUM: with 15 saved keywords of one type, only
		// the 10 with the largest ids come back.
		return (returnList = mDb.findAll(Selector.from(SearchHistoryInfo.class)
				.where("resType", "=", resType).orderBy("id", true)
				.limit(LIMIT_NUM)));
	}

	/**
	 * 获取全部搜索历史列表
	 * 
	 * @return
	 * @throws DbException
	 */
	public List<SearchHistoryInfo> getSearHistoryLists() throws DbException {
		List<SearchHistoryInfo> returnList = new ArrayList<SearchHistoryInfo>();
		// Same order and limit across all types, so a single type can fill all 10 slots.
		return (returnList = mDb.findAll(Selector.from(SearchHistoryInfo.class)
				.orderBy("id", true).limit(LIMIT_NUM)));
	}

}
