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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends AppCase {

    private static View row(ListView list, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void commentListPagesLikesAndPostsAndTheNewsPageShowsTheNewCount() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.top_pic).performClick();
        ActivityController<ADActivity> page = Robolectric.buildActivity(ADActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        page.get().findViewById(R.id.iv_ju_comment).performClick();
        CommentActivity comments = (CommentActivity) follow();
        ListView list = comments.findViewById(R.id.information_lv_new_list);
        AppStart.idleUntil(() -> rows(list) == 10);
        // newest first, the nickname decoded from hex GBK
        assertEquals("李四", text(row(list, 0), R.id.tv_user_nick));
        assertEquals("周六见", text(row(list, 0), R.id.tv_comment_content));
        list.findViewById(R.id.xlistview_footer_hint).performClick();
        AppStart.idleUntil(() -> rows(list) == 11);

        comments.findViewById(R.id.tv_comment).performClick();
        assertEquals(".ui.activity.WeiXinLoginActivity", nextStarted());
        SPHelper.putValue(comments, "utid", "seed2");
        SPHelper.putValue(comments, "user_id", "2");

        ImageView like = row(list, 1).findViewById(R.id.tv_dianzan);
        like.performClick();
        assertEquals(R.drawable.xinyuan_dianzhan, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals("1", text(row(list, 1), R.id.tv_dianzan_count));
        AppStart.idleUntil(() -> thread("2").get(1).getAsJsonObject().get("is_agree").getAsString().equals("1"));

        comments.findViewById(R.id.tv_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText box = comments.findViewById(R.id.et_comment);
        box.setText("几点集合？");
        comments.findViewById(R.id.tv_comment).performClick();
        // cleared once sent, whether or not the keyboard was up
        assertEquals("", box.getText().toString());
        AppStart.idleUntil(() -> rows(list) == 10 && "几点集合？".equals(text(row(list, 0), R.id.tv_comment_content)));
        assertEquals("李四", text(row(list, 0), R.id.tv_user_nick));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("12", SPHelper.getValue(comments, "index3100comment_count"));

        comments.finish();
        page.pause().resume();
        assertEquals("12", ((TextView) page.get().findViewById(R.id.tv_ju_comment_count)).getText().toString());
    }

    private com.google.gson.JsonArray thread(String userId) {
        JsonObject reply = ask("{\"act\":\"7\",\"news_id\":\"3100\",\"pNum\":\"10\",\"rNum\":\"0\",\"user_id\":\"" + userId + "\"}");
        return reply.getAsJsonArray("data");
    }
}
