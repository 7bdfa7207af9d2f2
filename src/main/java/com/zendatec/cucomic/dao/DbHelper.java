/*
 * Opens a handle on the shared "comic.db" through DbUtils, with transactions and debug output
 * turned on; no method here uses it.
 */
package com.zendatec.cucomic.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class DbHelper {
	private DbUtils dbUtils;
	/**
	 * 构造器
	 * @param context
	 */
	public DbHelper(Context context) {
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context, "comic.db");
			dbUtils.configAllowTransaction(true);
			dbUtils.configDebug(true);
		}
	}
}
