/*
 * Persists one record per work and resource type in the ComicAndVideoBase table of "comic.db",
 * through the DbUtils handle built in the constructor. saveComic, saveDownload and saveVideo build
 * a ComicAndVideoBase from their inputs, fix its resType (2 for comic and download entries, 1 for
 * video) and pass it to save. save inserts when findByTypeAndWorksId finds no row for that worksid
 * and resType, and otherwise updates through saveOrUpdate. save, saveOrUpdate and delete all work
 * on a field-by-field copy of the caller's object. Every stored row carries a resDate, which
 * findAllOrderByDate sorts on.
 */
package com.zendatec.cucomic.dao;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.util.DateUtils2;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.entity.ComicDetailInfo;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地缓存库表dao
 * 
 */
public class ComicAndVideoDao {
	private DbUtils dbUtils;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public ComicAndVideoDao(Context context) {
		// The field is still null in a freshly built instance, so this branch runs on every
		// construction and each DAO opens its own handle on comic.db.
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context, "comic.db");
			dbUtils.configAllowTransaction(true);
			dbUtils.configDebug(true);
		}
	}

	/**
	 * 永久保存
	 * 
	 * @param data
	 * @throws DbException
	 */
	public void save(ComicAndVideoBase data) throws DbException {
		// The timestamp is taken before the null check, and it can itself be null if currentDate
		// fails to parse the time.
		Date time = currentDate();
		if (data == null)
			throw new DbException("incoming data is null");

		// Working on a copy keeps setResDate below from touching the caller's object; only the
		// fields that copy sets reach the database.
		data = copy(data);
		DebugLog.getLogPriority("zss_tag",
				"date:" + time + "className:" + data.getClass().getName());
		// The lookup throws DbException when worksid is empty or resType is 0, so such a record is
		// never stored.
		if (findByTypeAndWorksId(data.getResType(), data.getWorksid()) == null
				|| data == null) {
			DebugLog.getLogPriority("zss_tag", "不存在此记录");
			// Only a new row gets the time captured above; an existing row is stamped again inside
			// saveOrUpdate.
			data.setResDate(time);
			dbUtils.save(data);
		} else {
			DebugLog.getLogPriority("zss_tag", "存在此记录");
			// saveOrUpdate copies again and repeats the lookup, so this update path runs the query
			// twice.
			saveOrUpdate(data);
		}
	}

	/**
	 * 查询记录
	 * 
	 * @param resType
	 * @param worksId
	 * @throws DbException
	 */
	public ComicAndVideoBase findByTypeAndWorksId(int resType, String worksId)
			throws DbException {
		// A resType of 0 counts as missing; the save helpers pass 2 for comics and downloads and 1
		// for videos.
		if (TextUtils.isEmpty(worksId) || resType == 0)
			throw new DbException("incoming data is null");

		// findFirst yields null when nothing matches, and save and saveOrUpdate use that null to
		// choose between insert and update.
		ComicAndVideoBase data = dbUtils.findFirst(Selector
				.from(ComicAndVideoBase.class)
				.where(WhereBuilder.b("worksid", "=", worksId).and("resType",
						"=", resType)));

		return data;
	}

	/**
	 * 更新或插入记录
	 * 
	 * @param data
	 * @throws DbException
	 */
	public void saveOrUpdate(ComicAndVideoBase data) throws DbException {
		if (data == null)
			throw new DbException("incoming data is null");

		// The copy is stamped with the current time before the branch, so both the update and the
		// insert record it.
		data = copy(data);
		ComicAndVideoBase oldData = findByTypeAndWorksId(data.getResType(),
				data.getWorksid());
		data.setResDate(currentDate());
		if (oldData != null) {
			LogUtils.d("更新记录" + data.getResDescribe());
			// Only the columns named here are rewritten on update; any other column keeps its
			// stored value. The list includes resDate, so each update refreshes the row's date.
			String[] whereKeys = new String[] { "worksid", "contentid",
					"worksname", "serial_State", "scene_Type",
					"work_Type", // 作品
					"resType", "resForm", "resStorePos", "resLevel",
					"resSubset", // 作品详情
					"resTotalSubset", "resBaseAddress", "resAddress",
					"resAddressTag", // 作品详情
					"dpi", "resDate", "resIcon", "markProgress", // 作品详情
					"resDescribe", "markCurrentNum", "markTotalNum", "contentFee", "productId", "insertFrom" };
			// The update is matched on worksid and resType.
			dbUtils.update(data, WhereBuilder.b("worksid", "=",
					data.getWorksid()).and("resType", "=", data.getResType()), whereKeys);
		} else {
			// Insert path, taken when no row exists yet for this worksid and resType.
			dbUtils.save(data);
		}

	}

	/**
	 * 按日期排序 查表
	 * 
	 * @return
	 * @throws DbException
	 */
	public List<ComicAndVideoBase> findAllOrderByDate(boolean desc) throws DbException {
		List<ComicAndVideoBase> listCav = new ArrayList<ComicAndVideoBase>();
		// With desc true the newest resDate comes first.
		listCav = dbUtils.findAll(Selector.from(ComicAndVideoBase.class)
				.orderBy("resDate", desc));
		return listCav;
	}

	/**
	 * 删除记录
	 *
	 **/
	public void delete(ComicAndVideoBase data) throws DbException {
		if (data == null)
			throw new DbException("incoming data is null");

		data = copy(data);
		// Rows are removed by worksid and resType; copy is only read for those values.
		dbUtils.delete(ComicAndVideoBase.class, WhereBuilder.b("worksid", "=",
				data.getWorksid()).and("resType", "=", data.getResType()));
	}

	/**
	 * 删除所有的记录
	 * 
	 * @throws DbException
	 */
	public void deleteAll() throws DbException {

		// Clears every row of the table, comics and videos alike.
		dbUtils.deleteAll(ComicAndVideoBase.class);
	}

	// 复制方法，构造器，复制out对象
	public ComicAndVideoBase copy(ComicAndVideoBase data) {
		// data must be non-null; save, saveOrUpdate and delete check this before calling. Any
		// field not set below keeps the new object's default in the copy, and so in what gets
		// stored.
		ComicAndVideoBase out = new ComicAndVideoBase();
		out.setWorksname(data.getWorksname());
		out.setSerial_State(data.getSerial_State());
		out.setScene_Type(data.getScene_Type());
		out.setWork_Type(data.getWork_Type());

		out.setWorksid(data.getWorksid());
		out.setContentid(data.getContentid());
		out.setContentFee(data.getContentFee());
		out.setProductId(data.getProductId());
		out.setInsertFrom(data.getInsertFrom());

		out.setResType(data.getResType());
		out.setResForm(data.getResForm());
		out.setResStorePos(data.getResStorePos());
		out.setResLevel(data.getResLevel());
		out.setResSubset(data.getResSubset());

		out.setResTotalSubset(data.getResTotalSubset());
		out.setResBaseAddress(data.getResBaseAddress());
		out.setResAddress(data.getResAddress());
		out.setResAddressTag(data.getResAddressTag());

		out.setDpi(data.getDpi());
		out.setResDate(data.getResDate());
		out.setResIcon(data.getResIcon());
		out.setMarkProgress(data.getMarkProgress());
		out.setResDescribe(data.getResDescribe());
		out.setMarkCurrentNum(data.getMarkCurrentNum());
		out.setMarkTotalNum(data.getMarkTotalNum());
		return out;

	}

	/**
	 * 漫画保存数据库
	 * 
	 * @param info
	 *            漫画详情本地保存
	 * @param size
	 * @throws DbException
	 */
	public void saveComic(ComicDetailInfo info, int size, String dpi,
			String downloadUrl, String contentId, float fee, int insertFrom)
			throws DbException {
		// Id, name, serial state, scene type and work type all come from info's works property
		// data.
		ComicAndVideoBase comicAndVideoBase = new ComicAndVideoBase();
		comicAndVideoBase.setWorksid(info.getWorksPropety().getData()
				.getWorksid());
		// The downloadUrl argument goes into contentid, while the contentId argument goes into
		// productId.
		comicAndVideoBase.setContentid(downloadUrl);
		comicAndVideoBase.setWorksname(info.getWorksPropety().getData()
				.getName());
		comicAndVideoBase.setSerial_State(info.getWorksPropety().getData()
				.getSerial_State());
		comicAndVideoBase.setScene_Type(info.getWorksPropety().getData()
				.getScene_Type());
		comicAndVideoBase.setWork_Type(info.getWorksPropety().getData()
				.getWork_Type());
		comicAndVideoBase.setContentFee(fee);
		comicAndVideoBase.setProductId(contentId);
		comicAndVideoBase.setInsertFrom(insertFrom);

		// resType 2 marks this as a comic row; dpi is kept in resSubset and size in
		// markCurrentNum.
		comicAndVideoBase.setResType(2);
		comicAndVideoBase.setResSubset(dpi);
		// This value never reaches the database, because save always stamps the copy with its own
		// time, either directly or through saveOrUpdate.
		comicAndVideoBase.setResDate(this.currentDate());

		comicAndVideoBase.setMarkCurrentNum(size);
		save(comicAndVideoBase);
	}

	/**
	 * 下载保存数据库
	 * 
	 * @param downloadData
	 *            下载实体
	 * @throws DbException
	 */
	public void saveDownload(DownloadData downloadData, int localSize,
			String dpi, String downloadUrl, String contentId, float fee, int size, int insertFrom)
			throws DbException {
		// This also uses resType 2, so a download and a comic detail with the same worksid share
		// one row.
		ComicAndVideoBase comicAndVideoBase = new ComicAndVideoBase();
		comicAndVideoBase.setWorksid(downloadData.getWorkId());
		comicAndVideoBase.setContentid(downloadUrl);
		comicAndVideoBase.setWorksname(downloadData.getWorkName());
		comicAndVideoBase.setContentFee(fee);
		comicAndVideoBase.setProductId(contentId);
		comicAndVideoBase.setInsertFrom(insertFrom);
		
		comicAndVideoBase.setResType(2);
		comicAndVideoBase.setResSubset(dpi);
		// The path is joined with a slash; for example "dir" and "f.jpg" give "dir/f.jpg".
		comicAndVideoBase.setResBaseAddress(downloadData.getDownloadPath()
				+ "/" + downloadData.getFileName());
		// resForm is fixed to "jpg". localSize is kept as progress in markCurrentNum and size as
		// the total in markTotalNum.
		comicAndVideoBase.setResForm("jpg");
		comicAndVideoBase.setResDate(this.currentDate());
		comicAndVideoBase.setMarkCurrentNum(localSize);
		comicAndVideoBase.setMarkTotalNum(size);
		save(comicAndVideoBase);
	}

	/**
	 * 视频保存数据库
	 * 
	 * @param worksInfo
	 *            影片详情
	 * @param size
	 * @throws DbException
	 */
	public void saveVideo(WorksInfo worksInfo, VideoEpisodeInfo videoEpInfo,
			String dpi, int size, String downloadUrl, String contentId, float fee, int insertFrom)
			throws DbException {
		ComicAndVideoBase comicAndVideoBase = new ComicAndVideoBase();
		// The episode's worksid is turned into a string so it can match the string worksid column
		// used in lookups.
		comicAndVideoBase.setWorksid(String.valueOf(videoEpInfo.getWorksid()));
		comicAndVideoBase.setContentid(downloadUrl);
		comicAndVideoBase.setWorksname(worksInfo.getName());
		comicAndVideoBase.setSerial_State(videoEpInfo.getSerialtype());
		comicAndVideoBase.setScene_Type(worksInfo.getScene_Type());
		comicAndVideoBase.setWork_Type(worksInfo.getWork_Type());
		comicAndVideoBase.setContentFee(fee);
		comicAndVideoBase.setProductId(contentId);
		comicAndVideoBase.setInsertFrom(insertFrom);

		// resType 1 marks video rows, and markTotalNum holds the episode's video_totaltime.
		comicAndVideoBase.setResType(1);
		comicAndVideoBase.setResSubset(dpi);
		comicAndVideoBase.setResBaseAddress(videoEpInfo.getVideo_file());
		comicAndVideoBase.setResForm(videoEpInfo.getVideo_format());
		comicAndVideoBase.setResDate(this.currentDate());
		comicAndVideoBase.setMarkCurrentNum(size);
		comicAndVideoBase.setMarkTotalNum(videoEpInfo.getVideo_totaltime());
		save(comicAndVideoBase);
	}

	/**
	 * 获取当前Date型日期
	 * 
	 * @return Date() 当前日期
	 */
	public Date currentDate() {
		// The time is read through DateUtils2 with the pattern "yyyy-MM-dd HH:mm:ss". On a
		// ParseException the trace is printed and null is returned, so callers can end up storing
		// a null resDate.
		Date currentTime = null;
		try {
			currentTime = DateUtils2.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currentTime;
	}
}
