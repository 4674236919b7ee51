/*
 * Runs on the UpdateManager's handler thread and acts on the three message codes sent by the
 * manager and DownloadTask. A progress message refreshes the dialog, a version message decides
 * whether to prompt, and an error closes the dialog and notifies the fail listener.
 */
package com.galvetor.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.sytavik.wbpalmstar.widgetone.uexyulele.CQApp;

class UpdateHandler extends Handler{
	final UpdateManager owner;
     
    UpdateHandler(UpdateManager owner){
    	this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
    	super.dispatchMessage(msg);
    	if(msg.what == owner.msgProgress){
    		// The max is set on every update because totalSize is only known once the download
    		// thread has read the response headers.
    		owner.progressDialog.setMax(owner.totalSize);
    		owner.progressDialog.setProgress(owner.progress);
    		if(owner.totalSize == owner.progress){
    			owner.progressDialog.cancel();
    		}
    	}else if(msg.what == owner.msgVersion){
    		Log.e(owner.logTag, "新版本" + owner.updateInfo.version);
			Log.e(owner.logTag, "当前版本" + CQApp.getInstance().getVersionName());
			// An empty download URL counts as no update, even when the version is newer.
			if(owner.isNewerVersion(owner.updateInfo.version, CQApp.getInstance().getVersionName()) && !owner.updateInfo.url.equals("")){
				if(owner.checkListener != null){
					owner.checkListener.onCheckResult(true);
				}
				owner.showUpdateDialog();
			}else{
				if(owner.checkListener != null){
					owner.checkListener.onCheckResult(false);
				}
			}
    	}else if(msg.what == owner.msgError){
    		owner.progressDialog.cancel();
    		Toast.makeText(owner.context, "下载文件出错", Toast.LENGTH_SHORT).show();
    		if(owner.failListener != null){
    			owner.failListener.onDownloadFail();
    		}
    	}
    }
}
