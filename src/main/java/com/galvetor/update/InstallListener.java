/*
 * Called after the install intent for the downloaded package has been started.
 */
package com.galvetor.update;

public interface InstallListener {
	/**
	 * 开始安装的回调方法
	 */
	public void onInstallStarted();
}
