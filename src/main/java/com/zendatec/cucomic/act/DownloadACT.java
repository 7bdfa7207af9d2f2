/*
 * Hosts two fragments, HasDownloadFragment and IsDownloadFragment, switched by two tab labels,
 * with an edit button in the top bar. The IDs set in initFragment are the keys later given to
 * replace and changeUi. mClickTab records the active tab so the edit button toggles editing in the
 * right fragment. Each fragment reports back through its listener, which keeps isEditState, the
 * edit button text and the tabs' clickability in step with that fragment's data.
 */
package com.zendatec.cucomic.act;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseLevelFragmentACT;
import com.zendatec.cucomic.fragment.HasDownloadFragment;
import com.zendatec.cucomic.fragment.IsDownloadFragment;

public class DownloadACT extends BaseLevelFragmentACT {

    @ViewInject(R.id.top_backBtn)
    private ImageButton mbtnBack;
    @ViewInject(R.id.top_title)
    private TextView mtvTopTitle;
    @ViewInject(R.id.mbtnEdit)
    Button mbtnEdit;
    /**
     * 已经下载
     */
    @ViewInject(R.id.hasDownload)
    TextView mtvHasDownload;
    /**
     * 未下载
     */
    @ViewInject(R.id.isDownload)
    TextView mtvIsDownload;
    
    private HasDownloadFragment hasDownloadFragment;

    boolean isEditState = false;

    private IsDownloadFragment isDownloadFragment;
    /**
     * 已下载碎片唯一ID
     */
    private static final int hasDownload = 9004;
    /**
     * 未下载碎片唯一ID
     */
    private static final int isDownload = 9005;
    /**
     * 已下载选项卡
     */
    private static final int TAB_HAS_D = 1;
    /**
     * 未下载选项卡
     */
    private static final int TAB_IS_D = 2;

    /**
     * Starts on the has-download tab to match the fragment added in onCreate. onClick updates it
     * on every tab switch, and the edit button reads it.
     */
    private int mClickTab = TAB_HAS_D;
    
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         // requestWindowFeature has to be called before any content is added, so it comes ahead of
         // super.onCreate.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         super.onCreate(savedInstanceState);
         // Paired with removeActivity in onDestroy, so the application's activity list drops this
         // screen when it is destroyed.
         CuComicApplication.instance.addActivity(this);
         // Opens on the has-download fragment and styles its tab as selected to match mClickTab's
         // start value.
         add(states.get(hasDownload));
         changeUi(hasDownload);
     }
    
     @OnClick(R.id.top_backBtn)
     public void onClickBack(View view){
         finish();
     }
    
     @Override
     public int getRootContentId() {
     return R.id.center;
     }
    
     @Override
     public int preContentView() {
     return R.layout.activity_download;
     }
    
     @Override
     protected void onDestroy() {
         super.onDestroy();
         CuComicApplication.instance.removeActivity(this);
     }
    
     /**
      * Each fragment gets its ID through setRootId before putFragment; these are the same IDs
      * later passed to replace and changeUi.
      */
     @Override
     protected void initFragment() {
         hasDownloadFragment = new HasDownloadFragment();
         hasDownloadFragment.setRootId(hasDownload);
         isDownloadFragment = new IsDownloadFragment();
         isDownloadFragment.setRootId(isDownload);
         putFragment(hasDownloadFragment);
         putFragment(isDownloadFragment);
         // When this fragment reports, its tab is treated as current: its label is locked and the
         // other is unlocked. The button text follows isEdit, and the button is clickable only
         // when there is data.
         hasDownloadFragment.setHasDownloadDelListener(new HasDownloadFragment.HasDownloadDelListener() {
            
             @Override
             public void updateTopUI(boolean isHasData, boolean isEdit) {
                 isEditState = isEdit;
                 mtvHasDownload.setClickable(false);
                 mtvIsDownload.setClickable(true);
                 if (isEdit) {
                     mbtnEdit.setText(getString(R.string.cancel));
                 } else {
                     mbtnEdit.setText(getString(R.string.edit_text));
                 }
                 if (isHasData) {
                     mbtnEdit.setClickable(true);
                 } else {
                     mbtnEdit.setClickable(false);
                 }
             }
         });
        
         // Mirrors the listener above for the other tab, except that the button text is always
         // reset to edit_text whatever isEdit is.
         isDownloadFragment.setIsDownloadDelListener(new IsDownloadFragment.IsDownloadDelListener() {
            
             @Override
             public void updateTopUI(boolean isHasData, boolean isEdit) {
                 isEditState = isEdit;
                 mtvHasDownload.setClickable(true);
                 mtvIsDownload.setClickable(false);
                 mbtnEdit.setText(getString(R.string.edit_text));
                 if (isHasData) {
                     mbtnEdit.setClickable(true);
                 } else {
                     mbtnEdit.setClickable(false);
                 }
             }
         });
     }
    
     /**
      * Highlights the tab for the given fragment ID and un-highlights the other one. An unknown ID
      * changes nothing.
      */
     private void changeUi(int rootId) {
         switch (rootId) {
         case hasDownload:
             changeUi(true, mtvHasDownload);
             changeUi(false, mtvIsDownload);
             break;
        
         case isDownload:
             changeUi(false, mtvHasDownload);
             changeUi(true, mtvIsDownload);
             break;
         default:
         break;
         }
     }
    
     /**
      * A true flag marks tv as the selected tab: orange text, the selected background, and not
      * clickable, so it can't be picked again. False restores the gray, clickable look.
      */
     private void changeUi(boolean clickEnable, TextView tv) {
         if (clickEnable) {
         tv.setTextColor(getResources().getColor(R.color.text_color_orange));
         tv.setBackgroundResource(R.drawable.title_selected);
         tv.setClickable(false);
         } else {
         tv.setTextColor(getResources().getColor(R.color.text_color_gray_black));
         tv.setBackgroundResource(R.color.transparent);
         tv.setClickable(true);
         }
     }
    
     @OnClick({ R.id.hasDownload, R.id.isDownload, R.id.mbtnEdit })
     public void onClick(View v) {
         switch (v.getId()) {
         case R.id.hasDownload:
             // Switches the fragment, restyles the tabs, records the tab, then asks that fragment
             // to refresh its data.
             replace(hasDownload);
             changeUi(hasDownload);
             mClickTab = TAB_HAS_D;
             hasDownloadFragment.updateHasDownloadData();
             break;
        
         case R.id.isDownload:
             replace(isDownload);
             changeUi(isDownload);
             mClickTab = TAB_IS_D;
             isDownloadFragment.updateIsDownloadData();
             break;
        
         case R.id.mbtnEdit:
             // Entering edit mode locks both tabs, so the tab can't change mid-edit. Leaving it
             // unlocks only the tab that isn't shown, matching what changeUi set.
             isEditState = !isEditState;
             if (isEditState) {
             mtvHasDownload.setClickable(false);
             mtvIsDownload.setClickable(false);
             if (mClickTab == TAB_HAS_D)
                 hasDownloadFragment.editDataList(true);
             else
                 isDownloadFragment.editDataList(true);
             mbtnEdit.setText(getString(R.string.cancel));
             } else {
             if (mClickTab == TAB_IS_D) {
                 mtvHasDownload.setClickable(true);
                 mtvIsDownload.setClickable(false);
                 isDownloadFragment.editDataList(false);
             } else {
                 mtvHasDownload.setClickable(false);
                 mtvIsDownload.setClickable(true);
                 hasDownloadFragment.editDataList(false);
            
             }
             mbtnEdit.setText(getString(R.string.edit_text));
            
             }
             break;
         default:
         break;
         }
     }
    
     @Override
     protected void initView() {
         mtvTopTitle.setText(getString(R.string.download_title));
         mbtnEdit.setVisibility(View.VISIBLE);
         // Pads each label with a full-width space on both sides.
         mtvHasDownload.setText("　" + getString(R.string.has_download_title) + "　");
         mtvIsDownload.setText("　" + getString(R.string.is_download_title) + "　");
     }
    
}
