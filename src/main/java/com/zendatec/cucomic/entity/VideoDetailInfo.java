/*
 * The video counterpart of ComicDetailInfo: it pairs a work's WorksPropety with its
 * VideoEpisodeInfo list in one Serializable object. The setters keep the given references, so the
 * list may be null.
 */
package com.zendatec.cucomic.entity;

import com.zendatec.cucomic.business.entity.WorksPropety;

import java.io.Serializable;
import java.util.List;

/*
 * 视频详细信息实体 包含作品属性、分集信息
 */
public class VideoDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private WorksPropety worksPropety; // 作品属性

    // 分集信息
    private List<VideoEpisodeInfo> videoEpisodeList;

    public WorksPropety getWorksPropety() {

        return worksPropety;
    }

    public void setWorksPropety(WorksPropety worksPropety) {

        this.worksPropety = worksPropety;
    }

    public List<VideoEpisodeInfo> getVideoEpisodeList() {

        return videoEpisodeList;
    }

    public void setVideoEpisodeList(List<VideoEpisodeInfo> videoEpisodeList) {

        this.videoEpisodeList = videoEpisodeList;
    }

}
