package com.zendatec.cucomic.business.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.CartoonService;
import com.zendatec.cucomic.business.exception.BusinessException;
import com.zendatec.cucomic.business.entity.ClassifyInfo;
import com.zendatec.cucomic.error.ApiException;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.FileUtils;

import java.util.List;

/**
 * Loads the classify list for a content type and classify type off the main thread and posts the
 * result, or a failure, to the first handler given to execute.
 */
public class ClassifyTask extends AsyncTask<Handler, Object, Object> {
	private Context context;
	private int contentType;
	private int classifyType;

	@Override
	protected Object doInBackground(Handler... params) {
		// At least one handler must be given, and only the first is used.
		return loadClassifies(params);
	}

	public ClassifyTask(Context context, int contentType, int classifyType) {
		this.context = context;
		this.contentType = contentType;
		this.classifyType = classifyType;
	}

	protected Object loadClassifies(Handler... handlers) {
		try {
			CartoonService cartoonService = new CartoonService(context);
			List<ClassifyInfo> classifies = cartoonService.getClassifyList(
					this.contentType, classifyType);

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

			AppUtils.sendMessage(handlers[0], BusinessMsg.MSG_GET_CLASSIFY_LIST, classifies);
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
