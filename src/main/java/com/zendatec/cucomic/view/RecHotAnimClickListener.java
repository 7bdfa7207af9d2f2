/*
 * Click handler for the RecHotAnimView top item. It opens the item's detail page, turning the id
 * into a string by concatenation and passing the view's context, name and type.
 */
package com.zendatec.cucomic.view;

import android.view.View;

import com.zendatec.cucomic.util.AppHelper;

class RecHotAnimClickListener implements View.OnClickListener {
	final RecHotAnimView animView;
	RecHotAnimClickListener(RecHotAnimView view){
		this.animView = view;
	}
	@Override
	public void onClick(View v) {
		AppHelper.openDetail(animView.topContent.getId()+"", animView.context, animView.topContent.getName(), animView.topContent.getType());
	}
	
}
