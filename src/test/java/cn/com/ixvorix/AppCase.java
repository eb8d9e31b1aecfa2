package cn.com.ixvorix;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.com.ixvorix.ui.activity.MainActivity;
import cn.com.ixvorix.ui.activity.view.XListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.NewsServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Each test runs the app from its start against a fresh news-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected NewsServer server;

    @Before
    public void serve() throws Exception {
        server = AppStart.serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher's start, once the home feed has its first page. */
    protected static Activity launch() throws Exception {
        Activity main = AppStart.launch();
        XListView home = AppStart.homeFeed(main);
        AppStart.idleUntil(() -> rows(home) > 0);
        return main;
    }

    /** Android opening the screen that the app asked for last. */
    protected static Activity follow() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return AppStart.open(intent);
    }

    protected static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /** The three tabs' fragments, as MainActivity holds them. */
    protected static Fragment[] tabs(Activity main) throws Exception {
        Field fragments = MainActivity.class.getDeclaredField("fragments");
        fragments.setAccessible(true);
        return (Fragment[]) fragments.get(main);
    }

    /** Rows of a list, without its header and footer rows. */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger put down, moved in steps and lifted. */
    protected static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Asks the stand-in directly, as NetTask does, to see what reached it. */
    protected JsonObject ask(String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.newsUrl()).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
