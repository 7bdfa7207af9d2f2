/*
 * Callback whose single method reports whether loading ended in success.
 */
package com.zendatec.cucomic.entity;

/**
 * 进度条完成、下载失败接口
 * 
 */
public interface LoadingViewResult {

    public void loadingFinish(boolean isSuccess);

}
