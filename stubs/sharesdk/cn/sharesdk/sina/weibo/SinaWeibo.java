/*
 * Plain stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk.sina.weibo, 新浪微博): only its name.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
