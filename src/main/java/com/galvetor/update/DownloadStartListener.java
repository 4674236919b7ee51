/*
 * Called at the start of startDownload, before the progress dialog appears.
 */
package com.galvetor.update;

public interface DownloadStartListener {
	/**
	 * 开始下载的回调方法
	 */
	public void onDownloadStart();
}
