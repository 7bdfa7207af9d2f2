/*
 * Row of the bookmarkSubsetInfo table, linked to its parent BookmarkInfo through the
 * bookmarkInfoId column.
 */
package com.zendatec.cucomic.entity;

import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="bookmarkSubsetInfo")
public class BookmarkSubsetInfo extends ComicAndVideoBase {

	@Foreign(column = "bookmarkInfoId", foreign="id")
	public BookmarkInfo bookmarkInfo;		//一个对应
	
    
}
