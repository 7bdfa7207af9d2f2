/*
 * Describes one comic work with its ID, name, form, classification, level, episode counts, update
 * state and chapter list. Unlike the detail classes, it is not Serializable, and each accessor
 * reads or writes one field directly.
 */
package com.zendatec.cucomic.entity;

import java.util.List;

public class ComicInfo {

    /**
     * The ID is a string, while form, classification and level are ints.
     */
    private String resId; // 作品ID
    private int resForm; // 作品格式，15:视频

    private String resName;// 作品名称

    private int resClassify;// 作品分类

    private int resLevel; // 作品等级，1:套餐，2:论集[章节]

    /**
     * resSubset and resTotalSubset are set separately; nothing here keeps one at or below the
     * other.
     */
    private int resSubset; // 集数

    private int resTotalSubset; // 总集

    private int resCurrentState;// 资源内容更新状态 0:分集 1:全部

    /**
     * Holds ComicEpisodeInfo items, not ComicDetailEpisodeInfo, and is null until
     * setComicChapterList is called.
     */
    private List<ComicEpisodeInfo> comicChapterList;

    public String getResId() {

	return resId;
    }

    public void setResId(String resId) {

	this.resId = resId;
    }

    public int getResClassify() {

	return resClassify;
    }

    public void setResClassify(int resClassify) {

	this.resClassify = resClassify;
    }

    public int getResForm() {

	return resForm;
    }

    public void setResForm(int resForm) {

	this.resForm = resForm;
    }

    public String getResName() {

	return resName;
    }

    public void setResName(String resName) {

	this.resName = resName;
    }

    public int getResLevel() {

	return resLevel;
    }

    public void setResLevel(int resLevel) {

	this.resLevel = resLevel;
    }

    public int getResSubset() {

	return resSubset;
    }

    public void setResSubset(int resSubset) {

	this.resSubset = resSubset;
    }

    public int getResTotalSubset() {

	return resTotalSubset;
    }

    public void setResTotalSubset(int resTotalSubset) {

	this.resTotalSubset = resTotalSubset;
    }

    public int getResCurrentState() {

	return resCurrentState;
    }

    public void setResCurrentState(int resCurrentState) {

	this.resCurrentState = resCurrentState;
    }

    public List<ComicEpisodeInfo> getComicChapterList() {

	return comicChapterList;
    }

    public void setComicChapterList(List<ComicEpisodeInfo> comicChapterList) {

	this.comicChapterList = comicChapterList;
    }
}
