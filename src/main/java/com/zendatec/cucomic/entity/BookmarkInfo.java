package com.zendatec.cucomic.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;

import java.util.Date;
import java.util.List;

/**
 * A bookmark row for one comic or video; its subsets are kept in the bookmarkSubsetInfo table.
 */
@Table(name="bookmarkInfo")
public class BookmarkInfo extends ComicAndVideoBase {

	//一个漫画或者视频的书签
	@Column(column = "subsetNum")
	private int subsetNum;
	
	@Column(column = "markLastestDate")
    private Date markLastestDate;
	
	/**
	 * Not a column; the caller fills it and it is never written to the table.
	 */
	@Transient
	public List<BookmarkSubsetInfo> BookmarkSubsetList;//对应的另一方
	
	@Finder(targetColumn = "bookmarkInfoId", valueColumn = "id")  
	public FinderLazyLoader<BookmarkSubsetInfo> bookmarkSubsetInfo;
	

	/**
	 * @return the subsetNum
	 */
	public int getSubsetNum() {
		return subsetNum;
	}

	/**
	 * @param subsetNum the subsetNum to set
	 */
	public void setSubsetNum(int subsetNum) {
		this.subsetNum = subsetNum;
	}

	/**
	 * @return the markLastestDate
	 */
	public Date getMarkLastestDate() {
		return markLastestDate;
	}

	/**
	 * @param markLastestDate the markLastestDate to set
	 */
	public void setMarkLastestDate(Date markLastestDate) {
		this.markLastestDate = markLastestDate;
	}


	/**
	 * @return the bookmarkSubsetList
	 */
	public List<BookmarkSubsetInfo> getBookmarkSubsetList() {
		return BookmarkSubsetList;
	}

	/**
	 * @param bookmarkSubsetList the bookmarkSubsetList to set
	 */
	public void setBookmarkSubsetList(
			List<BookmarkSubsetInfo> bookmarkSubsetList) {
		BookmarkSubsetList = bookmarkSubsetList;
	}

	
	
	
}
