/*
 * Tests ADActivity, the news page, for hot-news item 3100 and for a feed row. It covers sign-in
 * gating of like and send, counts kept through SPHelper under keys built from the page type and
 * news id, web history on back, sharing a shrunken picture, and an intent with no address.
 * focusAsSeenBy asks the server's act 1 feed as a given user, so that likes and comment counts can
 * be checked where the server stored them. Signed-in state is simulated by writing utid and
 * user_id.
 */
package cn.com.ixvorix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ixvorix.ui.activity.ADActivity;
import cn.com.ixvorix.ui.activity.view.XListView;
import cn.com.ixvorix.utils.C;
import cn.com.ixvorix.utils.SPHelper;

import com.cosmosxy.xshare.api.XShareSDK;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsPageTest extends AppCase {

    /** The home feed's hot-news item, 3100, opened from the start. */
    private static ADActivity openFocus() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.top_pic).performClick();
        return (ADActivity) follow();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private JsonObject focusAsSeenBy(String userId) {
        // Asks for the first page of community 3, channel 1, and returns data.focus[0], the
        // hot-news item whose is_agree depends on the user asking.
        return ask("{\"act\":\"1\",\"community_id\":\"3\",\"channel_id\":\"1\",\"pNum\":\"10\",\"rNum\":\"0\",\"user_id\":\""
                + userId + "\"}").getAsJsonObject("data").getAsJsonArray("focus").get(0).getAsJsonObject();
    }

    @Test
    public void newsPageLikesAndCommentsOnceSignedInAndWalksBackThroughItsHistory() throws Exception {
        ADActivity page = openFocus();
        WebView web = page.findViewById(R.id.wv_ad_h5);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/3100"));
        // These counts come from the intent: 0 likes and 11 comments.
        assertEquals("0", text(page, R.id.tv_ju_news_agree_count));
        assertEquals("11", text(page, R.id.tv_ju_comment_count));

        // Before sign-in, both like and send only start the login screen.
        page.findViewById(R.id.iv_ju_news_isagree).performClick();
        assertEquals(".ui.activity.WeiXinLoginActivity", nextStarted());
        page.findViewById(R.id.tv_ju_send).performClick();
        assertEquals(".ui.activity.WeiXinLoginActivity", nextStarted());

        SPHelper.putValue(page, "utid", "seed1");
        SPHelper.putValue(page, "user_id", "1");
        ImageView like = page.findViewById(R.id.iv_ju_news_isagree);
        // The like shows at once and is stored as index3100news_agree_count: the page type index,
        // then the id 3100, then the field name.
        like.performClick();
        assertEquals(R.drawable.iv_ju_good_background, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals("1", text(page, R.id.tv_ju_news_agree_count));
        assertEquals("1", SPHelper.getValue(page, "index3100news_agree_count"));
        AppStart.idleUntil(() -> focusAsSeenBy("1").get("is_agree").getAsString().equals("1"));
        // User 2 sees the total agree count of 1, while is_agree stays specific to each user.
        assertEquals("1", focusAsSeenBy("2").get("agree").getAsString());

        page.findViewById(R.id.tv_ju_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText box = page.findViewById(R.id.et_ju_edit_text);
        box.setText("我也报名");
        page.findViewById(R.id.tv_ju_send).performClick();
        // The box is cleared on send. The count is awaited because it changes with the server's
        // reply.
        assertEquals("", box.getText().toString());
        AppStart.idleUntil(() -> text(page, R.id.tv_ju_comment_count).equals("12"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("12", focusAsSeenBy("1").get("comment_count").getAsString());

        // The comment icon passes the news id and page type on to the comment list.
        page.findViewById(R.id.iv_ju_comment).performClick();
        Intent comments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("3100", comments.getStringExtra("news_id"));
        assertEquals("index", comments.getStringExtra("pagetype"));

        // the page was followed by a link: back returns to it and the screen stays
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(server.weixinUrl() + "/page/3101");
        // onKeyDown returns true after stepping back in the web history, so the activity is not
        // finished.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(web.getOriginalUrl().endsWith("/page/3100"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void storedCountsWinOverTheIntentsOnes() throws Exception {
        Activity main = launch();
        // These are stored counts for row 3104 of the home page, whose page type is index.
        SPHelper.putValue(main, "index3104news_agree_count", "5");
        SPHelper.putValue(main, "index3104comment_count", "7");
        XListView home = AppStart.homeFeed(main);
        home.performItemClick(null, home.getHeaderViewsCount() + 3, 0);
        Activity page = follow();
        // The intent still carries 0, so the 5 and 7 shown must come from storage.
        assertEquals("0", page.getIntent().getStringExtra("greecount"));
        assertEquals("5", text(page, R.id.tv_ju_news_agree_count));
        assertEquals("7", text(page, R.id.tv_ju_comment_count));
    }

    @Test
    public void shareShrinksThePictureAndOpensThePanelThatATouchCloses() throws Exception {
        ADActivity page = openFocus();
        XShareSDK share = XShareSDK.getInstance();
        // The panel is recognised as a new PopupWindow instance replacing the one held before.
        PopupWindow before = share.shareSvc.pw_share;
        page.findViewById(R.id.right_btn).performClick();
        AppStart.idleUntil(() -> share.shareSvc.pw_share != before && share.shareSvc.pw_share.isShowing());
        PopupWindow panel = share.shareSvc.pw_share;

        // temp0 is the picture as loaded and temp1 is its shrunk copy. A width of 600 halves to
        // 300, which is still over 256, and then to 150.
        BitmapFactory.Options loaded = size(new File(C.HEAD_IMAGE_PATH, "temp0.jpg"));
        BitmapFactory.Options shrunk = size(new File(C.HEAD_IMAGE_PATH, "temp1.jpg"));
        assertEquals(600, loaded.outWidth);
        // halved until neither side is over 256 px
        assertEquals(150, shrunk.outWidth);
        assertEquals(100, shrunk.outHeight);
        // The panel's first child is its title text.
        TextView title = (TextView) ((android.view.ViewGroup) panel.getContentView()).getChildAt(0);
        assertEquals("分享：和平社区邻里节本周六开幕", title.getText().toString());

        long t = SystemClock.uptimeMillis();
        // A touch-down on the web view closes the panel.
        page.findViewById(R.id.wv_ad_h5).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(panel.isShowing());
    }

    @Test
    public void aPageOpenedWithoutItsAddressLoadsNothingAndOffersNoCommentBar() {
        // An empty intent carries no news_url.
        ADActivity page = Robolectric.buildActivity(ADActivity.class, new Intent()).setup().get();
        assertNull(shadowOf((WebView) page.findViewById(R.id.wv_ad_h5)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.ll_ju_edit_text).getVisibility());
    }

    private static BitmapFactory.Options size(File file) {
        assertTrue(file + " missing", file.isFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and decodes no
        // pixels.
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }
}
