package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.WorksDetailFetcher;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.CommicPicList;
import com.zendatec.cucomic.business.entity.PicturesInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches every picture of a work page by page, fills in the shared fields from the first page and
 * posts the full list to the first handler.
 */
public class ComicPicturesTask extends AsyncTask<Handler, Object, Object> {

	private Context context;
	private String contentKey;
	private int worksType;

	@Override
	protected Object doInBackground(Handler... params) {
		return loadPictures((Handler[]) params);
	}

	public ComicPicturesTask(Context context, String contentKey, int worksType) {
		this.context = context;
		this.contentKey = contentKey;
		this.worksType = worksType;
	}

	protected Object loadPictures(Handler... handlers) {
		try {
			WorksDetailFetcher workDetailFetcher = new WorksDetailFetcher(
					context);

			List<PicturesInfo> comicEpisodes = new ArrayList<PicturesInfo>();
			List<PicturesInfo> comicEpisodes2 = new ArrayList<PicturesInfo>();
			// Page 0 is fetched first because its total decides how many more pages to request.
			CommicPicList commicPicList = workDetailFetcher.getCommicPics(
					this.contentKey, this.worksType, 0, 999);
			int toalPage = 0;
			int total = commicPicList.getTotal();
			// A zero total or a null first-page list is reported as a data error, and no further
			// pages are requested.
			if (total == 0 || commicPicList.getDatalist() == null) {
				AppUtils.sendMessage(handlers[0], 100005,
						"获取数据错误");
				return null;
			} else {
				comicEpisodes.addAll(commicPicList.getDatalist());
				// Ceiling division: a total of 2000 gives 2 full pages plus a remainder of 2, so 3
				// pages, and the loop below fetches pages 1 and 2.
				toalPage = total / 999;
				if ((total % 999) > 0) {
					toalPage++;
				}
			}
			for (int i = 1; i <= toalPage - 1; i++) {

				CommicPicList pageList = workDetailFetcher.getCommicPics(this.contentKey,
						this.worksType, i, 999);

				comicEpisodes.addAll(pageList.getDatalist());
			}

			// Paths and ids are taken from the first page
			String basePicPath = commicPicList.getFilebasepath();
			String contentid = String.valueOf(commicPicList.getContentid());
			String worksid = String.valueOf(commicPicList.getWorksid());
			String type = commicPicList.getFiletype();

			for (int i = 0; i < comicEpisodes.size(); i++) {
				PicturesInfo owkc = comicEpisodes.get(i);

				owkc.setContentid(contentid);
				owkc.setWorksid(worksid);
				owkc.setFiletype(type);

				String imagePath = owkc.getFilepartpath();

				// The path is base path, works id and part path joined by slashes, for example
				// "base/42/p1.jpg".
				owkc.setFilepath(basePicPath + "/" + worksid + "/" + imagePath);

				comicEpisodes2.add(owkc);

			}
			// A data error is still reported if every fetched page came back with an empty list.
			if (comicEpisodes2.size() == 0) {
				AppUtils.sendMessage(handlers[0], 100005,
						"获取数据错误");
				return null;
			} else {

				AppUtils.sendMessage(handlers[0],
						100014,
						comicEpisodes2);
			}

		} catch (BusinessException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], 100003,
					e.getMessage());
		} catch (ApiException e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], 100005,
					e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.sendMessage(handlers[0], 100006,
					e.getMessage());
		}
		return null;
	}

}
