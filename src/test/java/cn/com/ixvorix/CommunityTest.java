/*
 * Tests the community picker and the service board tab. openSwitch opens the picker from the main
 * screen and waits for its three communities. A tap on a row's mark stores the community id and
 * row position through SPHelper and moves the mark, and the home, tu cao and board tabs then
 * reload for that community. Further tests cover a stored position past the end of the list, an
 * empty reply, a service tile opening its page, and tab views that are rebuilt without adding
 * community-change receivers.
 */
package cn.com.ixvorix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixvorix.data.QResult;
import cn.com.ixvorix.ui.activity.ChangeSheQuActivity;
import cn.com.ixvorix.ui.activity.view.XListView;
import cn.com.ixvorix.utils.SPHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunityTest extends AppCase {

    private static ChangeSheQuActivity openSwitch(Activity main) throws Exception {
        main.findViewById(R.id.tv_change_shequ).performClick();
        ChangeSheQuActivity change = (ChangeSheQuActivity) follow();
        ListView list = change.findViewById(R.id.lv_shequ_list);
        AppStart.idleUntil(() -> rows(list) == 3);
        return change;
    }

    private static ImageView mark(ListView list, int row) {
        // The child index adds the header views and subtracts the first visible position, as in
        // the comment list tests.
        View item = list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
        return item.findViewById(R.id.shequ_sel);
    }

    private static int markOf(ListView list, int row) {
        // Reads the drawable resource the mark was created from, which tells a selected row from
        // an unselected one.
        return shadowOf(mark(list, row).getDrawable()).getCreatedFromResId();
    }

    /** Taps a tile until it opens a page ending so (a tap opens nothing until the board's pages have come). */
    private static Intent tap(Activity main, int tile, String ending) throws Exception {
        // A one-slot array lets the polling lambda hand the started intent back to the caller.
        Intent[] opened = new Intent[1];
        AppStart.idleUntil(() -> {
            main.findViewById(tile).performClick();
            opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent whose news_url ends differently is dropped, and the next poll taps the
            // tile again.
            return opened[0] != null && opened[0].getStringExtra("news_url").endsWith(ending);
        });
        return opened[0];
    }

    @Test
    public void aPickedCommunityIsStoredMarkedAndReloadsAllThreeTabs() throws Exception {
        Activity main = launch();
        ChangeSheQuActivity change = openSwitch(main);
        ListView list = change.findViewById(R.id.lv_shequ_list);
        // The second row is the community picked below.
        assertEquals("花园社区", ((TextView) list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.title)).getText().toString());
        // nothing stored yet: the first row is marked
        assertEquals(R.drawable.req_shequ_sel, markOf(list, 0));
        assertEquals(R.drawable.req_shequ_un_sel, markOf(list, 1));

        mark(list, 1).performClick();
        // the mark moves from the old row to the new one
        assertEquals(R.drawable.req_shequ_un_sel, markOf(list, 0));
        assertEquals(R.drawable.req_shequ_sel, markOf(list, 1));
        // shequtype receives the picked community's id, 2, and shequtypePosition receives its row,
        // 1.
        assertEquals("2", SPHelper.getValue(change, "shequtype"));
        assertEquals("1", SPHelper.getValue(change, "shequtypePosition"));

        // The home feed reloads for community 2: its hot-news title changes, and it holds one row.
        XListView home = AppStart.homeFeed(main);
        AppStart.idleUntil(() -> "花园社区举办花卉展".equals(((TextView) main.findViewById(R.id.top_title)).getText().toString()));
        assertEquals(1, rows(home));
        // The second child of fl_content is the tu cao tab, whose list also reloads to a single
        // row.
        ListView msg = ((ViewGroup) main.findViewById(R.id.fl_content)).getChildAt(1).findViewById(R.id.lv_news_list);
        AppStart.idleUntil(() -> rows(msg) == 1);
        main.findViewById(R.id.tv_tab_my).performClick();
        // Board tiles now open community 2's pages.
        tap(main, R.id.iv_zhuanyuan, "/service/2/0");

        // Confirming only closes the picker, because the tap on the mark has already stored the
        // pick.
        change.findViewById(R.id.tv_ok).performClick();
        assertTrue(change.isFinishing());
        // the stored pick is marked when the screen opens again
        ListView again = openSwitch(main).findViewById(R.id.lv_shequ_list);
        assertEquals(R.drawable.req_shequ_un_sel, markOf(again, 0));
        assertEquals(R.drawable.req_shequ_sel, markOf(again, 1));
    }

    @Test
    public void eachServiceTileOpensItsPageWithoutTheCommentBar() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.tv_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.iv_wuye).isShown());
        Intent opened = tap(main, R.id.iv_wuye, "/service/3/5");
        assertEquals("", opened.getStringExtra("news_title"));
        Activity page = AppStart.open(opened);
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_ad_h5)).getLastLoadedUrl().endsWith("/service/3/5"));
        assertEquals(View.GONE, page.findViewById(R.id.ll_ju_edit_text).getVisibility());
    }

    @Test
    public void aStoredPickPastTheListOrAnEmptyListMarksNoRow() throws Exception {
        Activity main = launch();
        // picked when the list was longer
        SPHelper.putValue(main, "shequtypePosition", "5");
        ChangeSheQuActivity change = openSwitch(main);
        ListView list = change.findViewById(R.id.lv_shequ_list);
        // Position 5 is past the three rows, so no row gets the selected mark.
        for (int row = 0; row < 3; row++) {
            assertEquals(R.drawable.req_shequ_un_sel, markOf(list, row));
        }
        // An empty stored position, together with an empty data array fed straight to onFinish,
        // must empty the list without error.
        SPHelper.putValue(main, "shequtypePosition", "");
        change.onFinish(new QResult("{\"result\":\"1\",\"data\":[]}"), "testTask");
        assertEquals(0, rows(list));
    }

    @Test
    public void tabsWhoseViewsAreMadeAgainKeepOneCommunityReceiverEach() throws Exception {
        Activity main = launch();
        FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        // Each tab's view is torn down and rebuilt once. Afterwards there must still be exactly
        // three receivers for the changeshequ action, one for each tab.
        for (Fragment tab : tabs(main)) {
            fm.beginTransaction().detach(tab).commit();
            fm.executePendingTransactions();
            fm.beginTransaction().attach(tab).commit();
            fm.executePendingTransactions();
        }
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("changeshequ")).size());
    }
}
