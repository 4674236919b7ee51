/*
 * Carries out a confirmed cancel: it closes the progress dialog, makes the DownloadTask stop after
 * its current read, then reports the cancellation.
 */
package com.galvetor.update;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
	final UpdateManager owner;

    CancelClickListener(UpdateManager owner){
    	this.owner = owner;
    }
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		owner.progressDialog.cancel();
		owner.downloadTask.stop();
		owner.cancelUpdate();
	}
}
