/*
 * Describes one comic page with its path parts and pixel size; Gson fills it from the reply,
 * setters let code build or change entries, and it is Java-serializable.
 */
package com.zendatec.cucomic.business.entity;

import java.io.Serializable;

/**
 * One comic page, with its size. For Gson the field names are the JSON keys.
 */
public class PicturesInfo implements Serializable {

	/**
	 * Fixed at 1 so serialized copies keep deserializing after compatible field changes instead of
	 * failing on a computed UID mismatch.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has a getter but no setter, so it comes only from JSON; per CommicPicList it is the tail of
	 * filebasepath/worksid/filepartpath.
	 */
	private String filepartpath;
	private String filepath;
	private String filetype;
	private String contentid;
	private String worksid;
	/**
	 * width and height stay 0 when the reply omits them.
	 */
	private int width;
	private int height;

	public String getFilepartpath() {
		return filepartpath;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public void setWorksid(String worksid) {
		this.worksid = worksid;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
