/*
 * Stores the ComicAndVideoBase fields in a separate table, adding nothing.
 */
package com.zendatec.cucomic.entity;

import com.lidroid.xutils.db.annotation.Table;

@Table(name="CollectComicAndVideoInfo")
public class CollectComicAndVideoInfo extends ComicAndVideoBase{

}
