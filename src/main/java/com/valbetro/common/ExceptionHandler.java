/*
 * Records each uncaught exception's stack trace to a timestamped log file, then passes the
 * exception to whichever default handler was installed when this object was constructed.
 */
package com.valbetro.common;

import android.content.Context;

import com.valbetro.common.util.MVUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultUEH;
    private final Context mContext;

    public ExceptionHandler(final Context context) {
        mContext = context;
        MVUtil.makeLogDirectory();
        // This is read once at construction, so it keeps the handler that was the default at that
        // moment.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            final StringWriter result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            String stacktrace = result.toString();
            printWriter.close();
            // The file is written before delegating because the delegated handler may end the
            // process. Any exception from either step is only printed.
            writeToFile(stacktrace);
            defaultUEH.uncaughtException(t, e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void writeToFile(String currentStacktrace) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();

            // With COMPANY at 1, the name takes the form 1_yyyyMMdd_HHmmss.log under LOG_PATH.
            // FileWriter truncates, so two crashes in the same second write to and overwrite one
            // file.
            BufferedWriter report = new BufferedWriter(new FileWriter(MvConstants.LOG_PATH+MvConstants.COMPANY + "_" + dateFormat.format(calendar.getTime())+".log"));
            report.write(currentStacktrace);
            report.flush();
            report.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
