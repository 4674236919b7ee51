/*
 * Default uncaught-exception handler installed by CQApp. It renders the throwable's stack trace to
 * a string, logs it and hands it to CQApp.sendDump. It then shows the crash dialog, whose button
 * exits the process.
 */
package org.sytavik.wbpalmstar.widgetone.uexyulele;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

class CrashHandler implements Thread.UncaughtExceptionHandler {
    final CQApp app;

    CrashHandler(CQApp app) {
        this.app = app;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {

        ByteArrayOutputStream baos = null;
        PrintStream ps = null;
        try {
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            // Writing the trace into the in-memory stream captures the full trace, including
            // causes. new String then decodes those bytes with the platform default charset.
            e.printStackTrace(ps);
            byte[] data = baos.toByteArray();
            final String dump = new String(data);

            Log.d("storage", "错误日志:" + dump);

            app.sendDump(dump);

        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }

                if (baos != null) {
                    baos.close();
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
            // Placed in finally so the dialog still appears when building, logging or sending the
            // dump throws.
            app.showCrashDialog();
        }
    }
}
