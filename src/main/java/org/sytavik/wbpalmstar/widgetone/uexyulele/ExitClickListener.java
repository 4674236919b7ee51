/*
 * Listener for the crash dialog's button; any click terminates the process with System.exit(0).
 */
package org.sytavik.wbpalmstar.widgetone.uexyulele;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final CQApp app;

    ExitClickListener(CQApp app) {
        this.app = app;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        System.exit(0);
    }
}
