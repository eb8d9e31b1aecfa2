package cn.com.ixvorix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ixvorix.Bean.NewsList;
import cn.com.ixvorix.ui.activity.ADActivity;
import cn.com.ixvorix.ui.activity.view.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends AppCase {

    private static NewsList row(XListView list, int index) {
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

        footer.performClick();
        AppStart.idleUntil(() -> rows(home) == 12);
        assertEquals("社区篮球赛报名开始", row(home, 11).getTitle());
        // a page shorter than 10 turns load-more off
        assertEquals(View.GONE, footer.getVisibility());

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
        assertEquals(server.newsUrl().replace("/news/index.php/Y", "/pic/3100.png"), opened.getStringExtra("news_pic_url"));
    }

    @Test
    public void tuCaoFeedPutsTheFocusItemFirstAndOpensIt() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_tab_msg).performClick();
        XListView msg = ((ViewGroup) main.findViewById(R.id.fl_content)).getChildAt(1).findViewById(R.id.lv_news_list);
        AppStart.idleUntil(() -> rows(msg) > 0);
        assertTrue(main.findViewById(R.id.tv_tab_msg).isSelected());
        assertEquals(6, rows(msg));
        assertEquals("停车位太少，晚上回家找不到车位", row(msg, 0).getTitle());
        // five rows and the focus item: a short page, so no load-more
        assertFalse(msg.findViewById(R.id.xlistview_footer_hint).isShown());

        msg.performItemClick(null, msg.getHeaderViewsCount() + 1, 0);
        Intent opened = tapped();
        assertEquals("3201", opened.getStringExtra("news_id"));
        assertEquals("msg", opened.getStringExtra("pagetype"));
        assertEquals(row(msg, 1).getUrl(), opened.getStringExtra("news_url"));
    }
}
