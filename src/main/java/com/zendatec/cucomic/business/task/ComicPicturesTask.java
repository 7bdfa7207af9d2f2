/*
 * Reads picture pages of 999 entries each through WorksDetailFetcher, starting at page 0, whose
 * total decides how many more pages to request. After the pages are merged, each picture takes the
 * content id, works id and file type of the first page and gets a full file path; the filled list
 * is then posted as the image list message. A zero total or a missing first-page list posts a
 * common failure with a fixed text and stops. Exceptions map to failure messages by type, and the
 * task result is null in every case.
 */
package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.WorksDetailFetcher;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.CommicPicList;
import com.zendatec.cucomic.business.entity.PicturesInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches every picture of one episode (content id) page by page, fills in the shared fields from
 * the first page and posts the full list to the first handler.
 */
public class ComicPicturesTask extends AsyncTask<Handler, Object, Object> {

	private Context context;
	private String contentId;
	private int adaptationType;

	@Override
	protected Object doInBackground(Handler... params) {
		return loadPictures(params);
	}

	public ComicPicturesTask(Context context, String contentId, int adaptationType) {
		this.context = context;
		this.contentId = contentId;
		this.adaptationType = adaptationType;
	}

	protected Object loadPictures(Handler... handlers) {
		try {
			WorksDetailFetcher workDetailFetcher = new WorksDetailFetcher(
					context);

			List<PicturesInfo> pictures = new ArrayList<PicturesInfo>();
			List<PicturesInfo> filledPictures = new ArrayList<PicturesInfo>();
			CommicPicList commicPicList = workDetailFetcher.getCommicPics(
					this.contentId, this.adaptationType, 0, 999);
			// Ceiling division by 999. For 2500 pictures there are 2 full pages plus a remainder
			// of 502, so totalPages is 3. Exactly 999 pictures give 1 page.
			int totalPages = 0;
			int total = commicPicList.getTotal();
			if (total == 0 || commicPicList.getDatalist() == null) {
				AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_COMMON_FAIL,
						"获取数据错误");
				return null;
			} else {
				pictures.addAll(commicPicList.getDatalist());
				totalPages = total / 999;
				if ((total % 999) > 0) {
					totalPages++;
				}
			}
			// Page 0 is already in the list, so only pages 1 to totalPages - 1 are requested here.
			// A null data list on a later page makes addAll throw, which lands in the generic
			// failure branch.
			for (int i = 1; i <= totalPages - 1; i++) {

				CommicPicList pageList = workDetailFetcher.getCommicPics(this.contentId,
						this.adaptationType, i, 999);

				pictures.addAll(pageList.getDatalist());
			}

			// Paths and ids are taken from the first page
			String basePicPath = commicPicList.getFilebasepath();
			String contentid = String.valueOf(commicPicList.getContentid());
			String worksid = String.valueOf(commicPicList.getWorksid());
			String type = commicPicList.getFiletype();

			for (int i = 0; i < pictures.size(); i++) {
				PicturesInfo picture = pictures.get(i);

				picture.setContentid(contentid);
				picture.setWorksid(worksid);
				picture.setFiletype(type);

				String imagePath = picture.getFilepartpath();

				// The full path joins the base path, works id and the picture's part path with
				// slashes. For example, base "b", works id "7" and part "p.jpg" give "b/7/p.jpg".
				picture.setFilepath(basePicPath + "/" + worksid + "/" + imagePath);

				filledPictures.add(picture);

			}
			// This list can only be empty when the first page's list was empty, because a zero
			// total or a null list already returned above.
			if (filledPictures.size() == 0) {
				AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_COMMON_FAIL,
						"获取数据错误");
				return null;
			} else {

				AppUtils.sendMessage(handlers[0],
						BusinessMsg.MSG_GET_COMIC_IMAGE_LIST,
						filledPictures);
			}

		} catch (BusinessException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_CONNECT_FAIL,
					e.getMessage());
		} catch (ApiException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_COMMON_FAIL,
					e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_OTHER_FAIL,
					e.getMessage());
		}
		return null;
	}

}
