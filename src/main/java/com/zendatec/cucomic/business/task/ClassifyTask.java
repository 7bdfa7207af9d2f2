package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.CartoonService;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.FileUtils;

import java.util.List;

/**
 * Loads one page of a category's classify list off the main thread and posts the result, or a
 * failure, to the first handler given to execute.
 */
public class ClassifyTask extends AsyncTask<Handler, Object, Object> {
	private Context context;
	private int categoryId;
	private int page;

	@Override
	protected Object doInBackground(Handler... params) {
		// The cast holds because execute(Handler...) passes a Handler array; at least one handler
		// must be given, and only the first is used.
		return loadClassifies((Handler[]) params);
	}

	public ClassifyTask(Context context, int categoryId, int page) {
		this.context = context;
		this.categoryId = categoryId;
		this.page = page;
	}

	protected Object loadClassifies(Handler... handlers) {
		try {
			CartoonService cartoonService = new CartoonService(context);
			List<ClassifyInfo> classifies = cartoonService.getClassifyList(
					this.categoryId, page);

			// 图片尺寸替换
			for (ClassifyInfo classifyInfo : classifies) {
				String path = classifyInfo.getPath();
				if (path != null) {
					// Entries with a null path are left as they are; the others get their name
					// segment replaced with the 525X320 size.
					path = FileUtils.replaceNameSegment(path, "525X320");
					classifyInfo.setPath(path);
				}
			}

			AppUtils.sendMessage(handlers[0], 100009, classifies);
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
