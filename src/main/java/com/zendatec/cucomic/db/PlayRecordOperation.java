/*
 * Keeps one reading or playback history row per work and type in the ComicAndVideoBase table of
 * "comic.db", and serves that history filtered by type and sorted by time. saveComicReaderRecord
 * and saveVideoPlayerRecord fill a record from comic or video details plus the current position,
 * then hand it to insertComicAndVideoRecord. That method looks up the existing row by worksid and
 * resType and either updates it or saves a new one. Writes go through copyToComicAndVideoBase, so
 * the caller's object is never the one stamped with a time. The list readers order on resDate,
 * which both the insert and update paths set to the current time, so the newest entries come first
 * when isDes is true.
 */
package com.zendatec.cucomic.db;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.zendatec.cucomic.business.entity.PicturesSpecialInfo;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.entity.ComicAndVideoBase;
import com.zendatec.cucomic.entity.ComicDetailInfo;
import com.zendatec.cucomic.entity.VideoEpisodeInfo;
import com.zendatec.cucomic.util.DateUtils2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayRecordOperation {
	/**
	 * resType values stored in each row; 0 is rejected as missing by getComicAndVideoRecord.
	 */
	public static final int RES_TYPE_COMIC = 2;
	public static final int RES_TYPE_VIDEO = 1;
	private DbUtils mDb;

	public PlayRecordOperation(Context context) {
		if (mDb == null) {
			mDb = DbUtils.create(context, "comic.db");
			mDb.configAllowTransaction(true);
			mDb.configDebug(true);
		}
	}

	/**
	 * 添加play操作
	 * 
	 * @param saveRecord
	 * @throws DbException
	 */
	public void insertComicAndVideoRecord(ComicAndVideoBase saveRecord)
			throws DbException {
		// Captured before the null check so that a new row gets the time of this call; it is null
		// when getCurrentTime fails.
		Date date = getCurrentTime();//获取当前时间
		if (saveRecord == null) {
			throw new DbException("incoming data is null");
		}
		// Working on a copy keeps setResDate below from changing the caller's object.
		ComicAndVideoBase comic = copyToComicAndVideoBase(saveRecord);
		LogUtils.d("date:" + date + "className:"
				+ comic.getClass().getName());
		// Throws DbException when the worksid is empty or resType is 0, so such records can never
		// be inserted.
		ComicAndVideoBase ComicAndVideoDb = getComicAndVideoRecord(
				comic.getResType(), comic.getWorksid());
		if (ComicAndVideoDb != null) {
			LogUtils.d("存在此记录");
			// The update repeats the copy and lookup and stamps a fresh time, so an existing row
			// has its resDate moved forward, which pushes it to the front of the time-ordered
			// lists.
			updateComicAndVideoRecord(comic);
		} else {
			LogUtils.d("不存在此记录");
			comic.setResDate(date);
			mDb.save(comic);
		}

	}

	/**
	 * 获取某条漫画或视频的浏览记录
	 *
	 * @param resType
	 * @param workSid
	 * @return
	 * @throws DbException
	 */
	public ComicAndVideoBase getComicAndVideoRecord(int resType, String workSid)
			throws DbException {
		if (TextUtils.isEmpty(workSid) || resType == 0) {
			throw new DbException("incoming data is null");
		}
		ComicAndVideoBase comicAndVideo = mDb.findFirst(Selector.from(
				ComicAndVideoBase.class).where(
				WhereBuilder.b("worksid", "=", workSid).and("resType", "=",
						resType)));
		return comicAndVideo;
	}

	/**
	 * 更新数据
	 *
	 * @param saveRecord
	 * @throws DbException
	 */
	public void updateComicAndVideoRecord(ComicAndVideoBase saveRecord)
			throws DbException {
		if (saveRecord == null) {
			throw new DbException("incoming data is null");
		}
		// Copied again because this method is public and can be called directly, not only from
		// insertComicAndVideoRecord.
		ComicAndVideoBase comic = copyToComicAndVideoBase(saveRecord);
		ComicAndVideoBase comicAndVideo = getComicAndVideoRecord(
				comic.getResType(), comic.getWorksid());
		// Set on every path, replacing any resDate the caller supplied.
		comic.setResDate(getCurrentTime());//更新时 需要更新操作时间
		if (comicAndVideo != null) {
			LogUtils.d("更新记录" + comic.getResDescribe());
			// Only these columns are written; a field added to ComicAndVideoBase must be listed
			// here, and copied in copyToComicAndVideoBase, to be kept current on update.
			String[] updateStr = { "worksid", "contentid", "worksname",
					"serial_State", "scene_Type", "work_Type", "resType",
					"resForm", "resStorePos", "resLevel", "resSubset",
					"resTotalSubset", "resBaseAddress", "resAddress",
					"resAddressTag", "dpi", "resDate", "resIcon",
					"markProgress", "resDescribe", "markCurrentNum",
					"markTotalNum" };
			// The where clause uses the same worksid and resType key as the lookup above, so the
			// rows found there are the ones rewritten.
			mDb.update(comic,
					WhereBuilder.b("worksid", "=", comic.getWorksid()).and(
							"resType", "=", comic.getResType()),
					updateStr);
		} else {
			// No row exists for this key, so a new one is saved with the fresh time.
			mDb.save(comic);
		}
	}

	/**
	 * 获取全部记录
	 * 
	 * @return
	 * @throws DbException
	 */
	public List<ComicAndVideoBase> getComicAndVideoRecordList()
			throws DbException {
		List<ComicAndVideoBase> returnList = new ArrayList<ComicAndVideoBase>();
		// findAll's result is returned directly, so the empty list created above is not what
		// callers receive.
		return (returnList = mDb.findAll(ComicAndVideoBase.class));
	}

	/**
	 * 根据浏览操作的时间排序查询列表
	 *
	 * @return
	 * @throws DbException
	 */
	public List<ComicAndVideoBase> getComicAndVideoListToTime(boolean isDes)
			throws DbException {
		List<ComicAndVideoBase> returnList = new ArrayList<ComicAndVideoBase>();
		// isDes true sorts resDate descending, newest first; in SQLite, null resDate values sort
		// last in descending order.
		return (returnList = mDb.findAll(Selector.from(
				ComicAndVideoBase.class).orderBy("resDate", isDes)));
	}
	/**
	 * 根据浏览的类型获取记录列表
	 * @return
	 * @throws DbException
	 */
	public List<ComicAndVideoBase> getComicOrVideoList(int resType) throws DbException {
		List<ComicAndVideoBase> returnList = new ArrayList<ComicAndVideoBase>();
		// Unlike getComicAndVideoRecord, resType is not validated here.
		return (returnList = mDb.findAll(Selector.from(
				ComicAndVideoBase.class).where("resType", "=", resType)));
	}
	/**
	 * 根据浏览操作的时间排序与浏览类型查询列表
	 *
	 * @return
	 * @throws DbException
	 */
	public List<ComicAndVideoBase> getComicOrVideoListToTime(int resType,boolean isDes) throws DbException {
		List<ComicAndVideoBase> returnList = new ArrayList<ComicAndVideoBase>();
		// Combines the type filter of getComicOrVideoList with the time order of
		// getComicAndVideoListToTime.
		return (returnList = mDb.findAll(Selector.from(ComicAndVideoBase.class).where("resType", "=", resType).orderBy("resDate", isDes)));
	}
	/**
	 * 获取最新播放或浏览记录
	 * 
	 * @return
	 * @throws DbException
	 */
	public ComicAndVideoBase getLastestComicAndVideoBase() throws DbException {
		// Loads the whole history sorted newest first and keeps only the head; returns null when
		// there is no history.
		List<ComicAndVideoBase> returnList = getComicAndVideoListToTime(true);
		ComicAndVideoBase saveRecord = null;
		if (returnList != null && returnList.size() != 0) {
			saveRecord = returnList.get(0);
		}
		return saveRecord;
	}

	/**
	 * 按时间排序 获取指定数量的播放和浏览记录
	 *
	 * @param listnum
	 * @return
	 * @throws DbException
	 */
	public List<ComicAndVideoBase> getComicAndVideoListForNum(int listnum)
			throws DbException {
		// Loads the full history newest first, then trims it. Example: with 5 rows and listnum 3,
		// the 3 newest are copied; with listnum 8, the whole list of 5 is returned as is.
		List<ComicAndVideoBase> returnList = getComicAndVideoListToTime(true);
		List<ComicAndVideoBase> listReturn = new ArrayList<ComicAndVideoBase>();
		if (returnList != null && returnList.size() != 0) {
			int len = returnList.size();
			if (listnum >= len) {
				listReturn = returnList;
			} else if (listnum < len) {
				// A zero or negative listnum runs no iterations and yields an empty list, not
				// null.
				for (int i = 0; i < listnum; i++) {
					listReturn.add(returnList.get(i));
				}
			}
		} else {
			// No history gives null rather than an empty list, so callers must check for both.
			listReturn = null;
		}
		return listReturn;
	}

	/**
	 * 删除指定给记录
	 * 
	 * @param saveRecord
	 * @throws DbException
	 */
	public void deleteComicAndVideoRecord(ComicAndVideoBase saveRecord)
			throws DbException {
		if (saveRecord == null) {
			throw new DbException("incoming data is null");
		}
		ComicAndVideoBase comic = copyToComicAndVideoBase(saveRecord);
		// Only worksid is matched, so a comic and a video sharing this worksid are both deleted.
		mDb.delete(ComicAndVideoBase.class,
				WhereBuilder.b("worksid", "=", comic.getWorksid()));
	}

	/**
	 * 删除全部记录
	 * 
	 * @throws DbException
	 */
	public void deleteAllComicAndVideoRecord() throws DbException {
		mDb.deleteAll(ComicAndVideoBase.class);
	}

	/**
	 * copy实例对象
	 */
	public ComicAndVideoBase copyToComicAndVideoBase(ComicAndVideoBase obj) {
		// Copies each persisted field into a fresh ComicAndVideoBase; obj must not be null. The
		// copy's runtime class is always ComicAndVideoBase, which is what the log in
		// insertComicAndVideoRecord prints.
		ComicAndVideoBase saveInfo = new ComicAndVideoBase();
		saveInfo.setWorksname(obj.getWorksname());
		saveInfo.setSerial_State(obj.getSerial_State());
		saveInfo.setScene_Type(obj.getScene_Type());
		saveInfo.setWork_Type(obj.getWork_Type());
		saveInfo.setWorksid(obj.getWorksid());
		saveInfo.setContentid(obj.getContentid());
		saveInfo.setResType(obj.getResType());
		saveInfo.setResForm(obj.getResForm());
		saveInfo.setResStorePos(obj.getResStorePos());
		saveInfo.setResLevel(obj.getResLevel());
		saveInfo.setResSubset(obj.getResSubset());
		saveInfo.setResTotalSubset(obj.getResTotalSubset());
		saveInfo.setResBaseAddress(obj.getResBaseAddress());
		saveInfo.setResAddress(obj.getResAddress());
		saveInfo.setResAddressTag(obj.getResAddressTag());
		saveInfo.setDpi(obj.getDpi());
		saveInfo.setResDate(obj.getResDate());
		saveInfo.setResIcon(obj.getResIcon());
		saveInfo.setMarkProgress(obj.getMarkProgress());
		saveInfo.setResDescribe(obj.getResDescribe());
		saveInfo.setMarkCurrentNum(obj.getMarkCurrentNum());
		saveInfo.setMarkTotalNum(obj.getMarkTotalNum());
		return saveInfo;
	}

	/**
	 * 保存漫画浏览操作
	 *
	 * @param comicDetailInfo
	 * @param picturesSpecialInfo
	 * @param currentPage
	 * @param contentNum
	 * @param contentid
	 * @throws DbException
	 */
	public void saveComicReaderRecord(ComicDetailInfo comicDetailInfo,
			PicturesSpecialInfo picturesSpecialInfo, int currentPage,
			String contentNum, String contentid) throws DbException {
		ComicAndVideoBase saveRecord = new ComicAndVideoBase();
		// The worksid comes from picturesSpecialInfo; comicDetailInfo supplies only the name and
		// type fields.
		saveRecord.setWorksid(picturesSpecialInfo.getWorksid());
		saveRecord.setContentid(contentid);
		saveRecord.setWorksname(comicDetailInfo.getWorksPropety().getData()
				.getName());
		saveRecord.setSerial_State(comicDetailInfo.getWorksPropety().getData()
				.getSerial_State());
		saveRecord.setScene_Type(comicDetailInfo.getWorksPropety().getData()
				.getScene_Type());
		saveRecord.setWork_Type(comicDetailInfo.getWorksPropety().getData()
				.getWork_Type());
		saveRecord.setResType(RES_TYPE_COMIC);
		saveRecord.setResSubset(contentNum);
		saveRecord.setResBaseAddress(picturesSpecialInfo.getFilepath());
		saveRecord.setResForm(picturesSpecialInfo.getFiletype());
		// This time is overwritten inside insertComicAndVideoRecord on both the save path and the
		// update path.
		saveRecord.setResDate(getCurrentTime());
		// 更新浏览阅读进度
		saveRecord.setMarkCurrentNum(currentPage);
		saveRecord.setMarkTotalNum(picturesSpecialInfo.getPicNum());// 设置总页数
		insertComicAndVideoRecord(saveRecord);
	}

	/**
	 * Records a video play position: currentTime goes to markCurrentNum and the episode's total
	 * time to markTotalNum, the same fields the comic reader uses for page and page count.
	 */
	public void saveVideoPlayerRecord(WorksInfo worksInfo,
			VideoEpisodeInfo videoEpisodeInfo, String contentNum,
			int currentTime, String contentid) throws DbException {
		ComicAndVideoBase saveRecord = new ComicAndVideoBase();
		// The episode's worksid is converted to the String key used for lookups.
		saveRecord.setWorksid(String.valueOf(videoEpisodeInfo.getWorksid()));
		saveRecord.setContentid(contentid);
		saveRecord.setWorksname(videoEpisodeInfo.getName());
		saveRecord.setSerial_State(videoEpisodeInfo.getSerialtype());
		saveRecord.setScene_Type(worksInfo.getScene_Type());
		saveRecord.setWork_Type(worksInfo.getWork_Type());
		saveRecord.setResType(RES_TYPE_VIDEO);
		saveRecord.setResSubset(contentNum);
		saveRecord.setResBaseAddress(videoEpisodeInfo.getVideo_file());
		saveRecord.setResForm(videoEpisodeInfo.getVideo_format());
		saveRecord.setResDate(getCurrentTime());
		// 更新浏览阅读进度
		saveRecord.setMarkCurrentNum(currentTime);// 设置当前阅读进度
		saveRecord.setMarkTotalNum(videoEpisodeInfo.getVideo_totaltime());
		insertComicAndVideoRecord(saveRecord);
	}

	/**
	 * Returns null when DateUtils2 throws ParseException. The exception is only printed, so callers
	 * can store a null resDate.
	 */
	public Date getCurrentTime() {
		Date currentDate = null;
		try {
			currentDate = DateUtils2.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currentDate;
	}
}
