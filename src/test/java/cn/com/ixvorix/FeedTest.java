/*
 * Tests the home and tu cao news lists on the main screen: loading more, pull-to-refresh, opening
 * a tapped row or the hot-news header in ADActivity, replies without a list, and a server that is
 * down. row reads the adapter item behind a data index by skipping header views. tapped takes the
 * next started intent and checks that it targets ADActivity. The tests wait on row counts because
 * pages load asynchronously.
 */
package cn.com.ixvorix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ixvorix.Bean.NewsList;
import cn.com.ixvorix.data.QResult;
import cn.com.ixvorix.http.QHttpClient;
import cn.com.ixvorix.ui.activity.ADActivity;
import cn.com.ixvorix.ui.activity.view.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends AppCase {

    private static NewsList row(XListView list, int index) {
        // getItemAtPosition counts header views, so they are added to reach data row index.
        return (NewsList) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    private static Intent tapped() {
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    @Test
    public void homeFeedLoadsMoreRefreshesAndOpensTappedRowsAndTheHeader() throws Exception {
        Activity main = launch();
        XListView home = AppStart.homeFeed(main);
        View footer = home.findViewById(R.id.xlistview_footer_hint);
        assertEquals(View.VISIBLE, footer.getVisibility());

        // The second page adds only two rows, for 12 in all.
        footer.performClick();
        AppStart.idleUntil(() -> rows(home) == 12);
        assertEquals("社区篮球赛报名开始", row(home, 11).getTitle());
        // a page shorter than 10 turns load-more off
        assertEquals(View.GONE, footer.getVisibility());

        // Dragging down from y 250 to 450 pulls out the refresh header. The refresh replaces the
        // list with a first page of 10, which shows the footer again.
        drag(home, 100, 250, 100, 450);
        AppStart.idleUntil(() -> rows(home) == 10);
        assertEquals(View.VISIBLE, footer.getVisibility());

        // the refresh header and the hot-news header stand before the rows
        home.performItemClick(null, home.getHeaderViewsCount() + 3, 0);
        Intent opened = tapped();
        assertEquals(row(home, 3).getUrl(), opened.getStringExtra("news_url"));
        assertEquals("3104", opened.getStringExtra("news_id"));
        assertEquals("index", opened.getStringExtra("pagetype"));

        main.findViewById(R.id.top_pic).performClick();
        opened = tapped();
        assertEquals("3100", opened.getStringExtra("news_id"));
        assertEquals("和平社区邻里节本周六开幕", opened.getStringExtra("news_title"));
        // The picture url is the news API url with its path replaced by the picture's path.
        assertEquals(server.newsUrl().replace("/news/index.php/Y", "/pic/3100.png"), opened.getStringExtra("news_pic_url"));
    }

    @Test
    public void tuCaoFeedPutsTheFocusItemFirstAndOpensIt() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_tab_msg).performClick();
        XListView msg = msgFeed(main);
        AppStart.idleUntil(() -> rows(msg) > 0);
        assertTrue(main.findViewById(R.id.tv_tab_msg).isSelected());
        assertEquals(6, rows(msg));
        assertEquals("停车位太少，晚上回家找不到车位", row(msg, 0).getTitle());
        // five rows and the focus item: a short page, so no load-more
        assertFalse(msg.findViewById(R.id.xlistview_footer_hint).isShown());

        // Row 1 is the first ordinary item after the focus item at row 0; it opens with pagetype
        // msg.
        msg.performItemClick(null, msg.getHeaderViewsCount() + 1, 0);
        Intent opened = tapped();
        assertEquals("3201", opened.getStringExtra("news_id"));
        assertEquals("msg", opened.getStringExtra("pagetype"));
        assertEquals(row(msg, 1).getUrl(), opened.getStringExtra("news_url"));
    }

    private static XListView msgFeed(Activity main) {
        return ((ViewGroup) main.findViewById(R.id.fl_content)).getChildAt(1).findViewById(R.id.lv_news_list);
    }

    private static String refreshTime(XListView list) {
        return ((android.widget.TextView) list.findViewById(R.id.xlistview_header_time)).getText().toString();
    }

    @Test
    public void aReplyWithNoListKeepsTheRowsShownAndTheirTaps() throws Exception {
        Activity main = launch();
        XListView home = AppStart.homeFeed(main);
        XListView msg = msgFeed(main);
        AppStart.idleUntil(() -> rows(msg) == 6);
        for (int tab = 0; tab < 2; tab++) {
            ((QHttpClient.RequestHandler) tabs(main)[tab]).onFinish(new QResult("{\"result\":\"1\",\"data\":{}}"), "testTask");
        }
        assertEquals(10, rows(home));
        home.performItemClick(null, home.getHeaderViewsCount() + 3, 0);
        assertEquals("3104", tapped().getStringExtra("news_id"));
        msg.performItemClick(null, msg.getHeaderViewsCount() + 1, 0);
        assertEquals("3201", tapped().getStringExtra("news_id"));
    }

    @Test
    public void withTheServerDownTheTabsEndTheirLoadingAndLoadTheFirstPageOnceItIsBack() throws Exception {
        // The server is stopped before launch, so both first loads fail.
        server.stop();
        Activity main = AppStart.launch();
        XListView home = AppStart.homeFeed(main);
        XListView msg = msgFeed(main);
        // The header time text is set only once each refresh has ended, so it serves as the signal
        // to stop waiting.
        AppStart.idleUntil(() -> "刚刚".equals(refreshTime(home)) && "刚刚".equals(refreshTime(msg)));
        for (Dialog loading : ShadowDialog.getShownDialogs()) {
            assertFalse(loading.isShowing());
        }
        // the board's pages never came: its tiles open nothing
        main.findViewById(R.id.tv_tab_my).performClick();
        main.findViewById(R.id.iv_wuye).performClick();
        assertNull(nextStarted());

        server = AppStart.serve();
        // Because no page was ever loaded, these load-more taps fetch the first page.
        home.findViewById(R.id.xlistview_footer_hint).performClick();
        msg.findViewById(R.id.xlistview_footer_hint).performClick();
        AppStart.idleUntil(() -> rows(home) == 10 && rows(msg) == 6);
        assertEquals("社区食堂推出老人优惠套餐", row(home, 0).getTitle());

        // a refresh that fails leaves no rows of the list it dropped to be tapped
        server.stop();
        drag(home, 100, 250, 100, 450);
        AppStart.idleUntil(() -> rows(home) == 0);
    }
}
