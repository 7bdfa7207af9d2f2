package com.zendatec.cucomic.utils;

public interface CheckVersionInterface {
	/** 当前为最新版本不需要更新 */
	public static final int STATE_NO_UPDATE = 0;
	/** 普通更新 */
	public static final int STATE_NORMAL_UPDATE = 1;
	/** 强制更新 */
	public static final int STATE_FORCED_UPDATE = 2;
	/** 检查失败 */
	public static final int STATE_CHECKED_FAILED = 3;

	/**
	 * 获取更新状态
	 * 
	 * @param currentVersion
	 *            当前版本编号
	 */
	public void getUpdateState(String currentVersion);

	/**
	 * 根据状态值分别跳转到不同的操作方法
	 * 
	 * @param updateCode
	 *            当前服务器上需要更新的版本号
	 * @param updateContent
	 *            版本更新内容
	 * @param state
	 *            操作状态
	 * @param downloadUrl
	 *            apk下载的地址
	 */
	public void operatByState(String updateCode, String updateContent,
			int state, String downloadUrl);

	/**
	 * 操作当前为最新版本的情况
	 */
	public void operatForNoUpdate();

	/**
	 * 操作普通更新的情况
	 * 
	 * @param updateCode
	 *            服务器上最新版本编号
	 * @param updateContent
	 *            更新内容
	 * @param downloadUrl
	 *            apk下载的地址
	 */
	public void operatForNormalUpdate(String updateCode, String updateContent,
			String downloadUrl);

	/**
	 * 操作强制更新的情况
	 * 
	 * @param updateCode
	 *            服务器上最新版本编号
	 * @param updateContent
	 *            更新内容
	 * @param downloadUrl
	 *            apk下载的地址
	 */
	public void operatForForcedUpdate(String updateCode, String updateContent,
			String downloadUrl);

	/**
	 * 检查更新失败
	 */
	public void checkedFailed();

}
