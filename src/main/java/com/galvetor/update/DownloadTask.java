/*
 * Streams the update package from updateInfo.url into apkPath on a background thread. It writes
 * progress into shared UpdateManager fields and reports through the manager's handler, throttled
 * to one progress message per 200 ms. When the stream ends, the file is installed if the byte
 * count matches the Content-Length; otherwise msgError is sent. stop() only ends the loop, so a
 * cancelled download sends neither result.
 */
package com.galvetor.update;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

	class DownloadTask implements Runnable {
		final UpdateManager owner;
		/**
		 * Declared volatile so that a stop() from the UI thread is seen by the download loop
		 * without extra locking.
		 */
		private volatile boolean running;
		
		DownloadTask(UpdateManager owner){
			this.owner = owner;
			running = true;
		}
		
		public void stop(){
			running = false;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			FileOutputStream fos = null;
			try {
				Log.e(owner.logTag, owner.updateInfo.url);
				URL url = new URL(owner.updateInfo.url);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();

				owner.totalSize = conn.getContentLength();
				
				// getContentLength returns -1 when the server sends no length. Completion is
				// judged against this size, so in that case nothing is written and an error is
				// reported.
				if(owner.totalSize != -1){
					File file = new File(owner.downloadDir);
					if (!file.exists()){
						file.mkdirs();
					}
					File apkFile = new File(owner.apkPath);
					if (apkFile.exists()){
						apkFile.delete();
					}
					apkFile.createNewFile();
					// 安装程序要能读取应用目录里的安装包
					apkFile.setReadable(true, false);
					fos = new FileOutputStream(apkFile);
					
	                byte[] buffer = new byte[1024];  
	                owner.progress = 0;
	                int numread;
	                do {  
	                    numread = is.read(buffer);  
	                    if (numread != -1) { 
	                        owner.progress += numread;
	                        fos.write(buffer, 0, numread);
	                        long diff = System.currentTimeMillis() - owner.lastProgressTime;
	                        // Bytes arriving every 50 ms produce about one progress message per
	                        // 200 ms, which keeps the UI message queue from flooding.
	                        if(diff > 200){
	                        	owner.handler.sendEmptyMessage(owner.msgProgress);
	                        	owner.lastProgressTime = System.currentTimeMillis();
	                        }
	                    }else{
	                    	// A short body, for example 900 of 1000 bytes, takes the error branch
	                    	// instead of installing a truncated package.
	                    	if(owner.totalSize == owner.progress && owner.totalSize != 0){
	                    		owner.installApk();//安装当前包
	                    	}else{
	                    		owner.handler.sendEmptyMessage(owner.msgError);
	                    	}
	                    }
	                    
	                } while (numread != -1 && running); 
	                
	                fos.close();                  
	                is.close();  
				}else{
					owner.handler.sendEmptyMessage(owner.msgError);
				}
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
				owner.handler.sendEmptyMessage(owner.msgError);
			} catch (IOException e) {
				e.printStackTrace();
				owner.handler.sendEmptyMessage(owner.msgError);
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
