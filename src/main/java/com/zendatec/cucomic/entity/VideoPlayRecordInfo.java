/*
 * Adds no members to ComicAndVideoBase; the xUtils @Table annotation stores it as table
 * videoPlayRecordInfo.
 */
package com.zendatec.cucomic.entity;

import com.lidroid.xutils.db.annotation.Table;

@Table(name="videoPlayRecordInfo")
public class VideoPlayRecordInfo extends ComicAndVideoBase{

}
