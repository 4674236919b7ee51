/*
 * Intercepts the Back key on the download progress dialog. A key-down opens the cancel
 * confirmation, and returning true for both down and up keeps the dialog from closing.
 */
package com.galvetor.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ProgressKeyListener implements DialogInterface.OnKeyListener{
	final UpdateManager owner;

    ProgressKeyListener(UpdateManager owner){
    	this.owner = owner;
    }

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
        boolean result = false;  
        if (keyCode == KeyEvent.KEYCODE_BACK) {   
            if (event.getAction() == KeyEvent.ACTION_DOWN) { 
            	owner.confirmCancel();
            }  
            result = true;  
        }  
        return result;  
	}
}
