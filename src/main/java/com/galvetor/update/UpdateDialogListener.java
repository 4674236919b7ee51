/*
 * Handles the update prompt's buttons: the positive button starts the download, and any other
 * button (the neutral Cancel) cancels the update.
 */
package com.galvetor.update;

import android.content.DialogInterface;

class UpdateDialogListener implements DialogInterface.OnClickListener{
	final UpdateManager owner;

    UpdateDialogListener(UpdateManager owner){
    	this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int which) {
    	if(which == DialogInterface.BUTTON_POSITIVE){
    		owner.startDownload();
    	}else{
    		owner.cancelUpdate();
    	}
    }

}
