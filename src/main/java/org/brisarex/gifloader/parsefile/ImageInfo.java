package org.brisarex.gifloader.parsefile;

/**
 * One frame of a sequence: the path of its image file.
 */
public class ImageInfo {

	/** 图片的存储路径 */
	private String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
