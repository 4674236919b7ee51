/*
 * Told whether a newer version with a non-empty download URL was found.
 */
package com.galvetor.update;

public interface UpdateCheckCallback {
	/**
	 * 检查到是否有新版本的回调
	 * @param hasNewVersion 是否有新版本
	 */
	public void onCheckResult(boolean hasNewVersion);
}
