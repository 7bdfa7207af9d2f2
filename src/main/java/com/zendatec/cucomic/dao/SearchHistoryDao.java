/*
 * Records search keywords per resource type in "comic.db". save deletes any earlier row with the
 * same resType and keyword and then inserts the new one, so a keyword saved this way appears at
 * most once per type. findRecent returns up to ten rows, highest id first.
 */
package com.zendatec.cucomic.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.entity.SearchHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
	private DbUtils dbUtils;
	
	public SearchHistoryDao(Context context){
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context, "comic.db");
			dbUtils.configAllowTransaction(true);
			dbUtils.configDebug(true);
		}
	}
	
	public void save(SearchHistoryInfo in) throws DbException{
		if (in == null)
			throw new DbException("incoming data is null");
		else{
			// The lookup and the delete before the insert keep at most one row per type and
			// keyword pair.
			SearchHistoryInfo oldIn = findByTypeAndKeyword(in.getResType(),in.getResKeyWord());
			if (oldIn != null) {
				delete(oldIn);
			}
			dbUtils.save(in);
		}
	}
	
	public SearchHistoryInfo findByTypeAndKeyword(int type , String keyword) throws DbException{
		SearchHistoryInfo in = new SearchHistoryInfo();
		in = dbUtils.findFirst(Selector.from(SearchHistoryInfo.class)
				.where("resType", "=", type).and("resKeyWord", "=", keyword));
		
		return in;
	}
	
	public void delete(SearchHistoryInfo in)  throws DbException{
		if (in == null)
			throw new DbException("incoming data is null");
		else{
			dbUtils.delete(SearchHistoryInfo.class, WhereBuilder.b("resType",
					"=", in.getResType()).and("resKeyWord", "=", in.getResKeyWord()));
		}
	}
	
	public void deleteAll() throws DbException{
		// With no where clause, the delete covers every SearchHistoryInfo row.
		dbUtils.delete(SearchHistoryInfo.class, null);
	}
	
	/**
	 * 获取最新记录
	 * @return
	 * @throws DbException
	 */
	public List<SearchHistoryInfo> findRecent() throws DbException{
		List<SearchHistoryInfo> listSho = new ArrayList<SearchHistoryInfo>();
		// The true flag sorts id descending, and limit caps the result at ten rows.
		listSho = dbUtils.findAll(Selector.from(SearchHistoryInfo.class)
				.orderBy("id",true).limit(10));
		return listSho;
	}
	
}
