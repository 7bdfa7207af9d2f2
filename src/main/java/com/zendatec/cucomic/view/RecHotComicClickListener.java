/*
 * Click handler for the RecHotComicView top item. It opens the item's detail page, passing the id
 * as a string through concatenation along with the view's context, name and type.
 */
package com.zendatec.cucomic.view;

import android.view.View;

import com.zendatec.cucomic.util.AppHelper;

class RecHotComicClickListener implements View.OnClickListener {
	final RecHotComicView comicView;
	RecHotComicClickListener(RecHotComicView comicView){
		this.comicView = comicView;
	}
	@Override
	public void onClick(View v) {
		AppHelper.openDetail(comicView.topContent.getId()+"", comicView.context, comicView.topContent.getName(), comicView.topContent.getType());
	}
	
}
