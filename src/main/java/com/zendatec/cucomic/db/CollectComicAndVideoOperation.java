/*
 * Stores and queries favourites of comics and videos in the "comic.db" table mapped to
 * CollectComicAndVideoInfo, with each record keyed by the pair worksid and resType (1 for video, 2
 * for comic). The two builder methods turn comic details or video works info into an unsaved
 * record. A caller then passes that record to insertCollet, and checks or removes it through
 * findCollectRecord and deleteCollectRecord using the same worksid/resType pair. Lookups and
 * deletes by key reject a missing key with DbException, while insertCollet and deleteCollet
 * silently ignore null.
 */
package com.zendatec.cucomic.db;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.entity.CollectComicAndVideoInfo;
import com.zendatec.cucomic.entity.ComicDetailInfo;

import java.util.List;

public class CollectComicAndVideoOperation {
	private DbUtils mDb;

	/**
	 * Opens "comic.db" with transactions and debug logging enabled; every method below goes
	 * through this handle.
	 */
	public CollectComicAndVideoOperation(Context context) {
		if (mDb == null) {
			mDb = DbUtils.create(context, "comic.db");
			mDb.configAllowTransaction(true);
			mDb.configDebug(true);
		}
	}

	/**
	 * 保存收藏记录
	 * 
	 * @param saveRecord
	 * @throws DbException
	 */
	public void insertCollet(CollectComicAndVideoInfo saveRecord)
			throws DbException {
		// A null record is skipped without error, unlike deleteCollectRecord, which throws.
		if (saveRecord != null) {
			mDb.save(saveRecord);
		}
	}

	/**
	 * 删除单条收藏记录
	 * 
	 * @param recordInfo
	 * @throws DbException
	 */
	public void deleteCollet(CollectComicAndVideoInfo recordInfo)
			throws DbException {
		if (recordInfo != null) {
			// Deletes by the entity object itself rather than by worksid and resType; use
			// deleteCollectRecord when only the key fields are known.
			mDb.delete(recordInfo);
		}
	}

	/**
	 * 删除收藏记录
	 * 
	 * @param saveRecord
	 * @throws DbException
	 */
	public void deleteCollectRecord(CollectComicAndVideoInfo saveRecord)
			throws DbException {
		if (saveRecord == null) {
			throw new DbException("incoming data is null");
		}
		// Removes every row matching both worksid and resType, so a video and a comic sharing a
		// worksid are removed independently.
		mDb.delete(
				CollectComicAndVideoInfo.class,
				WhereBuilder.b("worksid", "=", saveRecord.getWorksid()).and(
						"resType", "=", saveRecord.getResType()));
	}

	/**
	 * 查找收藏记录
	 * 
	 * @param resType
	 * @param worksid
	 * @return
	 * @throws DbException
	 */
	public CollectComicAndVideoInfo findCollectRecord(int resType,
			String worksid) throws DbException {
		// resType 0 counts as missing, so findCollectRecord(0, "x") throws instead of querying.
		if (TextUtils.isEmpty(worksid) || resType == 0) {
			throw new DbException("incoming data is null");
		}
		// Only the first match is returned; null here means the work is not in the favourites.
		CollectComicAndVideoInfo collectComicAndVideoInfo = mDb
				.findFirst(Selector.from(CollectComicAndVideoInfo.class)
						.where(WhereBuilder.b("worksid", "=", worksid).and(
								"resType", "=", resType)));
		return collectComicAndVideoInfo;
	}

	/**
	 * 查找指定类型的全部收藏记录
	 * 
	 * @param resType
	 * @return
	 * @throws DbException
	 */
	public List<CollectComicAndVideoInfo> findAllCollectRecord(int resType)
			throws DbException {
		// Same rule: resType 0 throws rather than returning every type; the no-argument overload
		// returns all types.
		if (resType == 0) {
			throw new DbException("incoming data is null");
		}
		return mDb.findAll(Selector.from(CollectComicAndVideoInfo.class).where(
				WhereBuilder.b("resType", "=", resType)));
	}

	/**
	 * 查找漫画和视频收藏记录
	 *
	 * @return
	 * @throws DbException
	 */
	public List<CollectComicAndVideoInfo> findAllCollectRecord()
			throws DbException {
		return mDb
				.findAll(Selector.from(CollectComicAndVideoInfo.class));
	}

	/**
	 * builds a comic collect record from comic detail info
	 *
	 * @param comicDetailInfo
	 * @param workSid
	 * @return
	 * @throws DbException
	 */
	public CollectComicAndVideoInfo collectComicReaderRecord(
			ComicDetailInfo comicDetailInfo, String workSid) throws DbException {
		// Builds the record only; nothing is written until it is passed to insertCollet. A null
		// comicDetailInfo, or a null works property or data object, fails with
		// NullPointerException on the getter chain.
		CollectComicAndVideoInfo record = new CollectComicAndVideoInfo();
		record.setWorksid(workSid);
		record.setWorksname(comicDetailInfo.getWorksPropety().getData()
				.getName());
		record.setSerial_State(comicDetailInfo.getWorksPropety().getData()
				.getSerial_State());
		record.setScene_Type(comicDetailInfo.getWorksPropety().getData()
				.getScene_Type());
		record.setWork_Type(comicDetailInfo.getWorksPropety().getData()
				.getWork_Type());
		// 2 matches PlayRecordOperation.RES_TYPE_COMIC.
		record.setResType(2);
		record.setResBaseAddress(comicDetailInfo.getWorksPropety().getData()
				.getWorkpage_Two());
		return record;
	}

	/**
	 * builds a video collect record from works info
	 *
	 * @param worksInfo
	 * @param workSid
	 * @return
	 * @throws DbException
	 */
	public CollectComicAndVideoInfo collectVideo(WorksInfo worksInfo,
			String workSid) throws DbException {
		CollectComicAndVideoInfo record = new CollectComicAndVideoInfo();
		record.setWorksid(workSid);
		record.setWorksname(worksInfo.getName());
		record.setSerial_State(worksInfo.getSerial_State());
		record.setScene_Type(worksInfo.getScene_Type());
		record.setWork_Type(worksInfo.getWork_Type());
		// 1 matches PlayRecordOperation.RES_TYPE_VIDEO; as for comics, the base address comes from
		// getWorkpage_Two.
		record.setResType(1);
		record.setResBaseAddress(worksInfo.getWorkpage_Two());
		return record;
	}

}
