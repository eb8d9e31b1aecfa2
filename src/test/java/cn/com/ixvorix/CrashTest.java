/*
 * Checks the app-wide handler for uncaught exceptions. An exception thrown on a plain worker
 * thread must leave a file named crash- in the app's files folder containing its message, and must
 * start an email intent that carries the report. join() ensures the thread has died, and the
 * handler has run, before the checks.
 */
package cn.com.ixvorix;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CrashTest extends AppCase {

    @Test
    public void anUncaughtExceptionIsSavedAndOfferedByEmail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        });
        worker.start();
        worker.join();

        File[] saved = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
        assertTrue(saved.length > 0);
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), "UTF-8").contains("IllegalStateException: boom in a worker"));
        boolean mailed = false;
        // Every started activity is drained, since others may have been started before the mail
        // intent. The mail intent also needs FLAG_ACTIVITY_NEW_TASK, as any intent started from a
        // non-activity context does.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            mailed |= Intent.ACTION_SENDTO.equals(i.getAction()) && "mailto:crash-report@mail.example".equals(i.getDataString())
                    && i.getStringExtra(Intent.EXTRA_TEXT).contains("boom in a worker")
                    && (i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
        }
        assertTrue(mailed);
    }
}
