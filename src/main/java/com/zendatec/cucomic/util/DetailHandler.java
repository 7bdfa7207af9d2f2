/*
 * Handles the ComicDetailTask result for its ComicDetailLoader on the handler's thread. On
 * success, detail is stored on the owner at once and then checked step by step: the detail itself,
 * its works property, the offline flag, the property's data and a non-empty episode list. The
 * first failing check reports an error string to the listener and stops. Only when all checks pass
 * are the episodes stored and loadEpisodes called. Connection, common and other failures report
 * get_series_failed.
 */
package com.zendatec.cucomic.util;

import android.os.Handler;
import android.os.Message;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.entity.WorksPropety;
import com.zendatec.cucomic.entity.ComicDetailInfo;

class DetailHandler extends Handler {

	final ComicDetailLoader owner;

	DetailHandler(ComicDetailLoader loader) {
		this.owner = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case BusinessMsg.MSG_GET_COMIC_RES_DETAIL:// 系列详情获取成功
			owner.detail = (ComicDetailInfo) msg.obj;
			if (owner.detail == null) {
				if (owner.listener != null)
					owner.listener.getDetailFailed(owner.context
							.getString(R.string.platform_data_error));
				return;
			}
			WorksPropety property = owner.detail.getWorksPropety();
			if (property == null) {
				if (owner.listener != null)
					owner.listener.getDetailFailed(owner.context
							.getString(R.string.platform_data_error));
				return;
			}
			// An offline work gets its own message, res_has_offline, instead of the generic data
			// error.
			if (property.isOffline()) {
				if (owner.listener != null)
					owner.listener.getDetailFailed(owner.context
							.getString(R.string.res_has_offline));
				return;
			}

			if (property.getData() == null) {
				if (owner.listener != null)
					owner.listener.getDetailFailed(owner.context
							.getString(R.string.platform_data_error));
				return;
			}

			// This must be set before loadEpisodes, whose marking threads iterate this list.
			owner.episodes = owner.detail.getComicDetailEpisodeList();
			if (owner.episodes == null) {
				if (owner.listener != null)
					owner.listener.getDetailFailed(owner.context
							.getString(R.string.platform_data_error));
				return;
			}
			if (owner.episodes.size() <= 0) {
				if (owner.listener != null)
					owner.listener.getDetailFailed(owner.context
							.getString(R.string.platform_data_error));
				return;
			}
			owner.loadEpisodes();
			break;
		case BusinessMsg.MSG_CONNECT_FAIL:
		case BusinessMsg.MSG_COMMON_FAIL:
		case BusinessMsg.MSG_OTHER_FAIL:
			if (owner.listener != null)
				owner.listener.getDetailFailed(owner.context
						.getString(R.string.get_series_failed));
			break;
		}
		super.handleMessage(msg);
	}
}
