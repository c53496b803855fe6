package com.neusoft.saca.emm.develop.core.downloadmanager;

/**
 * Ordinals go to JS as taskState, so reordering or inserting constants changes the values JS
 * receives.
 */
public enum ETaskState {
	BundleTaskStateNull,
	BundleTaskInitial, // 初始化
	BundleTaskWillDownLoading, // 下载中
	BundleTaskDidDownLoad, // 下载完成
	BundleTaskWillInstall, // 安装之前
	BundleTaskDidInstall, // 安装完成
	BundleTaskDidFinished, // 任务完成
	BundleTaskDidPaused, // 下载暂停
	BundleTaskWillResume, // 下载恢复
	BundleTaskWillCancel, // 取消下载
	BundleTaskExeption // 下载异常
}
