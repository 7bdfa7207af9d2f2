/*
 * Pairs a work's WorksPropety with the list of its ComicDetailEpisodeInfo episodes in one
 * Serializable object. The setters store the given references, so the list is shared with the
 * caller and may be null.
 */
package com.zendatec.cucomic.entity;

import com.zendatec.cucomic.business.entity.WorksPropety;

import java.io.Serializable;
import java.util.List;

/*
 * 漫画详细信息实体 包含作品属性、分集信息
 */
public class ComicDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private WorksPropety worksPropety; // 作品属性

    // 分集信息列表
    private List<ComicDetailEpisodeInfo> comicDetailEpisodeList;

    public WorksPropety getWorksPropety() {

	return worksPropety;
    }

    public void setWorksPropety(WorksPropety worksPropety) {

	this.worksPropety = worksPropety;
    }

    public List<ComicDetailEpisodeInfo> getComicDetailEpisodeList() {

	return comicDetailEpisodeList;
    }

    public void setComicDetailEpisodeList(List<ComicDetailEpisodeInfo> comicDetailEpisodeList) {

	this.comicDetailEpisodeList = comicDetailEpisodeList;
    }
}
