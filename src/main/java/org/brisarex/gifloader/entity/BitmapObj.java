/*
 * Plain holder pairing a bitmap's resource size with its stored file path.
 */
package org.brisarex.gifloader.entity;

public class BitmapObj {
	/** bitmap资源大小 */
	public int size;
	/**图片的存储路径*/
	public String fileName;
}
