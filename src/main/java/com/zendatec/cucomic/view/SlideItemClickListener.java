/*
 * Click handler for one slideshow page, bound to its HomePageContentInfo. It logs the id through
 * the owning view's logger, then either opens the detail page or shows a data error toast.
 */
package com.zendatec.cucomic.view;

import android.text.TextUtils;
import android.view.View;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.business.entity.HomePageContentInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;

class SlideItemClickListener implements View.OnClickListener{
	private final HomePageContentInfo contentInfo; 
	final SlideShowView.SlideShowAdapter adapterOwner;
	
	SlideItemClickListener(SlideShowView.SlideShowAdapter owner, HomePageContentInfo contentInfo){
		this.adapterOwner = owner;
		this.contentInfo = contentInfo;
	}
	
	@Override
	public void onClick(View v) {
		adapterOwner.slideShowView.logger.logDebug("homePageContentInfo.getId():"+contentInfo.getId());
		
		// Only types 1 and 2 with a non-empty url open a page, and the url is passed in the id
		// slot. For example, type 3, or type 1 with an empty url, shows the toast.
		if (((contentInfo.getType() == 1)||contentInfo.getType() == 2) && !TextUtils.isEmpty(contentInfo.getUrl())){
			AppHelper.openDetail(contentInfo.getUrl(), adapterOwner.slideShowView.context, contentInfo.getName(), contentInfo.getType());
		} else {
			AppUtils.showToast(adapterOwner.slideShowView.context, adapterOwner.slideShowView.context.getString(R.string.data_error));
		}
	}
}
