/*
 * UpdateManager calls this both when a download fails and when the user cancels.
 */
package com.galvetor.update;

public interface DownloadFailListener {
	/**
	 * 下载出错或更新取消的回调方法
	 */
	public void onDownloadFail();
}
