/*
 * Drives the comment screen of news item 3100 with Robolectric. Each test reaches the list from
 * the home feed's hot-news picture through the news page, then checks paging, liking, posting and
 * a failed page load against the test server. Pages arrive asynchronously, so the tests wait with
 * AppStart.idleUntil until the row count is right before acting on rows. ask() queries the server
 * directly to confirm what the app sent. Sign-in is simulated by writing utid and user_id through
 * SPHelper, and taps made before that only start the login screen.
 */
package cn.com.ixvorix;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixvorix.ui.activity.ADActivity;
import cn.com.ixvorix.ui.activity.CommentActivity;
import cn.com.ixvorix.utils.SPHelper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends AppCase {

    /**
     * Converts a data index into a child index. Children begin at the first visible position,
     * which counts header views, so with one header and a first visible position of 0, data index
     * 1 is child 2. The main looper is idled first so that pending adapter and layout work is
     * applied before the child is read.
     */
    private static View row(ListView list, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The comment list of the home feed's hot-news item, 3100, once its first page is in. */
    private static ListView openComments() throws Exception {
        // The hot-news picture opens its news page, and that page's comment icon opens the comment
        // list; follow() hands over each newly started screen in turn.
        launch().findViewById(R.id.top_pic).performClick();
        follow().findViewById(R.id.iv_ju_comment).performClick();
        ListView list = follow().findViewById(R.id.information_lv_new_list);
        // Ten rows is one full first page, matching pNum 10; waiting for it keeps later taps from
        // landing on an empty list.
        AppStart.idleUntil(() -> rows(list) == 10);
        return list;
    }

    @Test
    public void commentListPagesLikesAndPostsAndTheNewsPageShowsTheNewCount() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.top_pic).performClick();
        // The news page is built as a controller rather than through follow(), so that it can
        // later be paused and resumed to check that it rereads the stored comment count.
        ActivityController<ADActivity> page = Robolectric.buildActivity(ADActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        page.get().findViewById(R.id.iv_ju_comment).performClick();
        CommentActivity comments = (CommentActivity) follow();
        ListView list = comments.findViewById(R.id.information_lv_new_list);
        AppStart.idleUntil(() -> rows(list) == 10);
        // newest first, the nickname decoded from hex GBK
        assertEquals("李四", text(row(list, 0), R.id.tv_user_nick));
        assertEquals("周六见", text(row(list, 0), R.id.tv_comment_content));
        // Tapping the footer hint asks for the next page, which adds one row: eleven comments in
        // all.
        list.findViewById(R.id.xlistview_footer_hint).performClick();
        AppStart.idleUntil(() -> rows(list) == 11);

        // Before sign-in, sending only starts the login screen. The two stored values below then
        // make the app treat the user as signed-in user 2.
        comments.findViewById(R.id.tv_comment).performClick();
        assertEquals(".ui.activity.WeiXinLoginActivity", nextStarted());
        SPHelper.putValue(comments, "utid", "seed2");
        SPHelper.putValue(comments, "user_id", "2");

        // The icon and the count change at once, without waiting for the server; the wait below
        // confirms that the server recorded the like by reading the thread as user 2.
        ImageView like = row(list, 1).findViewById(R.id.tv_dianzan);
        like.performClick();
        assertEquals(R.drawable.xinyuan_dianzhan, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals("1", text(row(list, 1), R.id.tv_dianzan_count));
        AppStart.idleUntil(() -> thread("2").get(1).getAsJsonObject().get("is_agree").getAsString().equals("1"));

        // An empty box is refused with a toast, and nothing is sent.
        comments.findViewById(R.id.tv_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText box = comments.findViewById(R.id.et_comment);
        box.setText("几点集合？");
        comments.findViewById(R.id.tv_comment).performClick();
        // cleared once sent, whether or not the keyboard was up
        assertEquals("", box.getText().toString());
        // After a post the list reloads from its first page, so it drops back to 10 rows with the
        // new comment on top. The stored count is the 11 existing comments plus 1, which gives 12.
        AppStart.idleUntil(() -> rows(list) == 10 && "几点集合？".equals(text(row(list, 0), R.id.tv_comment_content)));
        assertEquals("李四", text(row(list, 0), R.id.tv_user_nick));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("12", SPHelper.getValue(comments, "index3100comment_count"));

        comments.finish();
        // Pausing and resuming makes the news page show the count that the comment screen stored
        // under index3100comment_count.
        page.pause().resume();
        assertEquals("12", ((TextView) page.get().findViewById(R.id.tv_ju_comment_count)).getText().toString());
    }

    /**
     * Reads the first page of comments on 3100 as the given user sees it, so that each entry's
     * is_agree reflects that user's own like.
     */
    private com.google.gson.JsonArray thread(String userId) {
        JsonObject reply = ask("{\"act\":\"7\",\"news_id\":\"3100\",\"pNum\":\"10\",\"rNum\":\"0\",\"user_id\":\"" + userId + "\"}");
        return reply.getAsJsonArray("data");
    }

    @Test
    public void aRowScrolledIntoAViewThatShowedALikeShowsItsOwnUnlikedIcon() throws Exception {
        // user 2 likes the five newest comments, 11 to 7
        for (int id = 11; id > 6; id--) {
            // act 10 records a like by user 2 on each comment directly on the server, before the
            // app loads the list.
            ask("{\"act\":\"10\",\"comment_id\":\"" + id + "\",\"user_id\":\"2\"}");
        }
        SPHelper.putValue(RuntimeEnvironment.getApplication(), "user_id", "2");
        ListView list = openComments();
        // Row 0 is comment 11, which user 2 liked, so it shows the liked drawable.
        assertEquals(R.drawable.req_zhibaobao_item_dianzan_iv_up,
                shadowOf(((ImageView) row(list, 0).findViewById(R.id.tv_dianzan)).getDrawable()).getCreatedFromResId());
        // scrolled as a finger does, so rows leaving the top lend their views to rows coming in
        for (int step = 0; step < 20; step++) {
            list.scrollListBy(60);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Rows 5 to 9 hold comments 6 down to 2, which user 2 did not like. Any of these rows on
        // screen must show the unliked icon, even if its view last displayed a liked row. Rows
        // that are off screen give null and are skipped.
        for (int index = 5; index < 10; index++) {
            View row = list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
            if (row != null) {
                assertEquals(R.drawable.ic_unliked, shadowOf(((ImageView) row.findViewById(R.id.tv_dianzan)).getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void aPageThatFailsEndsTheLoadingSaysSoAndIsAskedForAgain() throws Exception {
        ListView list = openComments();
        TextView more = list.findViewById(R.id.xlistview_footer_hint);
        // Stopping the server makes the next page request fail.
        server.stop();
        more.performClick();
        // The wait ends when the footer shows its load-more text again. The loading dialog must be
        // closed by then as well.
        AppStart.idleUntil(() -> "查看更多".equals(more.getText().toString()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());

        // With a fresh server, the same footer fetches page two, so the failed attempt did not
        // count as a loaded page.
        server = AppStart.serve();
        more.performClick();
        AppStart.idleUntil(() -> rows(list) == 11);
    }
}
