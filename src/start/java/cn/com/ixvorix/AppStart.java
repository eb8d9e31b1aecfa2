package cn.com.ixvorix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.ixvorix.Bean.NewsList;
import cn.com.ixvorix.ui.activity.view.XListView;
import cn.com.ixvorix.utils.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.NewsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn test -Dtest=AppStart): under Robolectric, the Android host here, Android makes
 * the manifest's application and the launcher starts its launcher activity, against the
 * news-server stand-in on loopback. Once the first replies have arrived it prints what the main
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts the stand-in and points the app's settings at it. */
    public static NewsServer serve() throws Exception {
        NewsServer server = NewsServer.start();
        C.NEWS_API_URL = server.newsUrl();
        C.WEIXIN_API_URL = server.weixinUrl();
        return server;
    }

    /** What the launcher does: the package's launch intent, its activity created and shown. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** What Android does with an intent for one of the app's screens: creates and shows it. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper, where replies land, until done holds (10 s at most). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The home feed, the first of the fragments that MainActivity holds. */
    public static XListView homeFeed(Activity main) {
        return ((ViewGroup) main.findViewById(R.id.fl_content)).getChildAt(0).findViewById(R.id.lv_news_list);
    }

    @Test
    public void start() throws Exception {
        NewsServer server = serve();
        Activity main = launch();
        XListView home = homeFeed(main);
        idleUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() > 3);

        StringBuilder screen = new StringBuilder("\n" + main.getString(R.string.app_name) + "    ["
                + ((TextView) main.findViewById(R.id.tv_change_shequ)).getText() + "]\n");
        for (int id : new int[] { R.id.tv_tab_index, R.id.tv_tab_msg, R.id.tv_tab_my }) {
            TextView tab = main.findViewById(id);
            screen.append(tab.isSelected() ? " <" + tab.getText() + "> " : "  " + tab.getText() + "  ");
        }
        screen.append("\n热点: ").append(((TextView) main.findViewById(R.id.top_title)).getText()).append('\n');
        ListAdapter rows = home.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof NewsList) {
                NewsList row = (NewsList) rows.getItem(i);
                screen.append("  ").append(row.getTitle()).append(" (赞 ").append(row.getAgree())
                        .append(", 评论 ").append(row.getComment_count()).append(")\n");
            }
        }
        System.out.println(screen);
        server.stop();
    }
}
