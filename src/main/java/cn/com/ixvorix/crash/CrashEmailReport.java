/*
 * Building one installs it as the process-wide uncaught exception handler and keeps the previous
 * one. On a crash, uncaughtException writes the time, C.SOFT_VERSION and the stack trace into a
 * new crash-<millis>.txt. afterSaveCrash then reads that file back into the body of a mail
 * composer. A failure while saving or mailing is only logged, and the crash still goes on to the
 * earlier handler.
 */
package cn.com.ixvorix.crash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.com.ixvorix.R;
import cn.com.ixvorix.utils.C;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Saves an uncaught exception to a file in the app's files folder and offers it by email to the
 * given address, then hands the exception on to the handler that was there before.
 */
public class CrashEmailReport implements CrashListener, Thread.UncaughtExceptionHandler {

    private final Context mContext;
    private final String mEmail;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashEmailReport(Context context, String email) {
        mContext = context;
        mEmail = email;
        // This is read before this object is set as the default, so the chain to the earlier
        // handler is kept. A second instance would chain to the first.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter report = new StringWriter();
            PrintWriter pw = new PrintWriter(report);
            pw.println("time: " + new Date());
            pw.println("version: " + C.SOFT_VERSION);
            ex.printStackTrace(pw);
            // Closing flushes the PrintWriter, so report.toString() holds the whole trace.
            pw.close();
            // The millisecond stamp gives each crash its own file name.
            File file = new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + ".txt");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            afterSaveCrash(file);
        } catch (Exception e) {
            Log.e("CrashEmailReport", "crash report failed", e);
        }
        // This runs even when saving failed, so the earlier handler still sees every crash.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    @Override
    public void afterSaveCrash(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mEmail));
            intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name) + " 崩溃报告");
            // The file was just written here, so its length sizes the buffer and readFully fills
            // it exactly.
            byte[] text = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(text);
            } finally {
                in.close();
            }
            intent.putExtra(Intent.EXTRA_TEXT, new String(text, StandardCharsets.UTF_8));
            // The context need not be an activity, and starting an activity from a non-activity
            // context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (IOException e) {
            Log.e("CrashEmailReport", "cannot read " + file, e);
        }
    }
}
