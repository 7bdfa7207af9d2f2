/*
 * Shows a work's title, region, author, type and introduction text taken from a WorksInfo. The
 * data may arrive before or after the views exist. setDetailContent stores it and fills the views
 * at once only when isInited is true; otherwise initData fills them later from the stored copy. An
 * empty region, issue company or type falls back to the unknown string.
 */
package com.zendatec.cucomic.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.AbstractFragment;
import com.zendatec.cucomic.business.entity.WorksInfo;

/**
 * 详情简介
 */
public class DetailIntroductFragment extends AbstractFragment
{
    @ViewInject(value = R.id.tv_comic_title)
    private TextView mtvComicTitle;

    @ViewInject(value = R.id.tv_comic_regin)
    private TextView mtvComicRegin;

    @ViewInject(value = R.id.tv_comic_author)
    private TextView mTvComicAuthor;

    @ViewInject(value = R.id.tv_comic_type)
    private TextView mTvComicType;

    @ViewInject(value = R.id.tv_detail_content)
    private TextView mTvDetailContent;
    /**
     * Replaced by info.getRemark() in setUIMessage, the only place mTvDetailContent is set, so
     * this initial text never reaches the screen.
     */
    private String mDetailContent = "1）进入详情页，顶部title显示返回按钮和内容名称；" +
            "2）点击返回按钮，返回上一级页面；" +
            "3）右上部分显示该条内容图片，并显示相应的更新状态标签；动画：更新至xxx集；" +
            "xxx集全漫画：更新至xxx话；xxx话全4）上半部分显示：内容名称；作者名称；类型名称" +
            "5）点击收藏按钮，toast提示“收藏成功”，再次点击收藏按钮，toast提示“已取消收藏”；已收藏的内容可以在收藏位置查看；" +
            "6）点击分享按钮，显示分享窗口，默认提供“微信、微信朋友圈、QQ好友、QQ空间、更多”几种选项；点击更多时，弹出手机系统分享界面；" +
            "7）分享内容“我正在看xxx,小伙伴们一起来看吧！ 下载地址为：xxx”；xxx为当前内容名称；" +
            "8）漫画：首次播放时，点击“开始阅读”，续播时显示“继续阅读”；" +
            "9）动画：首次播放时，点击“开始播放”，续播时显示“继续播放”；" +
            "10）底部分为“选集”和“详情”两个标签；可以自由切换；" +
            "11）选集默认显示“倒序”，按倒叙排列，点击后显示“正序”，按正序排列；" +
            "12）漫画显示“第xxx话”；动画显示“第xxx集”；" +
            "13）一页显示50集（话）；" +
            "14）默认“倒序”时，显示最后一页页码；" +
            "15）可通过下拉菜单选择要显示的页码对应的集数（话数）；" +
            "16）被选中的集（话）显示选中效果；" +
            "17）最后更新时间按照“年-月-日”显示；例如：2014年11月12日" +
            "18）简介：显示该条内容的简介信息；" +
            "进入详情页，顶部title显示返回按钮和内容名称；" +
            "2）点击返回按钮，返回上一级页面；" +
            "3）右上部分显示该条内";




    @Override
    protected View initView(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.fragment_detail_introduct, null);
    }

    @Override
    protected void initView(View view)
    {
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Covers the case where setDetailContent ran before the views were created. Without this,
        // the stored work would not be shown.
        if (currentInfo != null)
        {
            setUIMessage(currentInfo);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }

    @Override
    protected void release()
    {

    }

    /**
     * Last non-null work passed to setDetailContent, read again by initData.
     */
    WorksInfo currentInfo;

    public void setDetailContent(WorksInfo model)
    {
        // A null model is ignored, so the previous work stays on screen.
        if (model != null)
        {
            this.currentInfo = model;
            if (isInited())
            {
                setUIMessage(currentInfo);
            }

        }
    }

    /**
     * 设置介绍
     */
    private void setUIMessage(WorksInfo info)
    {
        // The author line is filled from the issue company field.
        String tempAuthor = info.getIssue_Company();
        String Unknown = getResources().getString(R.string.unknown);
        String tempType = info.getWork_Type();
        String tempRegin = getResources().getString(R.string.unknown);
        if (!TextUtils.isEmpty(info.getValid_Area()))
        {
            tempRegin = info.getValid_Area();
        }

        String author = TextUtils.isEmpty(tempAuthor) ? getResources().getString(R.string.unknown) : tempAuthor;
        String comicType = TextUtils.isEmpty(tempType) ? Unknown : tempType;
        mDetailContent = info.getRemark();
        mtvComicTitle.setText(info.getName());
        mtvComicRegin.setText(getString(R.string.comic_gegin, tempRegin));
        mTvComicAuthor.setText(getString(R.string.comic_author, author));
        mTvComicType.setText(getString(R.string.comic_type, comicType));
        // The two leading ideographic spaces indent the first line of the introduction.
        mTvDetailContent.setText("　　" + mDetailContent);
    }


}
