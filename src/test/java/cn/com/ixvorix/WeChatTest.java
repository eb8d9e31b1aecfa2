/*
 * Drives WeChat sign-in, a cancelled sign-in and pay answers through the app's .wxapi screens. A
 * like tapped while signed out must lead to the login screen, and its WeChat button must finish
 * that screen and open the entry screen. The entry screen must then finish itself, start
 * MainActivity and store utid and user_id. The pay test records JuBusEvent ids from the Otto bus.
 * It turns the static paid flag on only inside try and turns it off again in finally, so later
 * tests get the unpaid answer.
 */
package cn.com.ixvorix;

import android.app.Activity;
import android.content.Intent;

import cn.com.ixvorix.data.JuBusEvent;
import cn.com.ixvorix.provider.BusProvider;
import cn.com.ixvorix.utils.SPHelper;
import cn.com.ixvorix.utils.StringUtils;
import cn.com.ixvorix.wxapi.WXEntryActivity;
import cn.com.ixvorix.wxapi.WXPayEntryActivity;

import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WeChatTest extends AppCase {

    /** From a news page's like while signed out, through 微信登录 and WeChat's answer. */
    private static String signIn(Activity page) throws Exception {
        page.findViewById(R.id.iv_ju_news_isagree).performClick();
        Activity login = follow();
        login.findViewById(R.id.btn_weixin_login).performClick();
        assertTrue(login.isFinishing());
        Activity entry = follow();
        // Values are read only after the entry screen has finished itself.
        AppStart.idleUntil(entry::isFinishing);
        assertEquals(".ui.activity.MainActivity", nextStarted());
        assertEquals("uWx0001", SPHelper.getValue(entry, "utid"));
        return SPHelper.getValue(entry, "user_id");
    }

    @Test
    public void signInRegistersTheWeChatUserWhoThenCommentsUnderTheirNickname() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.top_pic).performClick();
        Activity page = follow();
        String userId = signIn(page);
        // register hands a new user the id users.size() + 1, so "4" means the WeChat user was
        // added after three existing users.
        assertEquals("4", userId);
        // Clearing utid makes the next like sign in again. Act 3 then finds the same wx_UTID and
        // must give back the same user_id instead of adding a fifth user.
        SPHelper.putValue(page, "utid", "");
        assertEquals(userId, signIn(page));

        ((android.widget.EditText) page.findViewById(R.id.et_ju_edit_text)).setText("新来的");
        page.findViewById(R.id.tv_ju_send).performClick();
        // addComment puts each new comment first, so act 7 with rNum 0 and pNum 1 returns only the
        // newest comment on news 3100. The wait polls until that comment reads 新来的.
        AppStart.idleUntil(() -> ask("{\"act\":\"7\",\"news_id\":\"3100\",\"pNum\":\"1\",\"rNum\":\"0\"}")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("comment").getAsString().equals("新来的"));
        String nick = ask("{\"act\":\"7\",\"news_id\":\"3100\",\"pNum\":\"1\",\"rNum\":\"0\"}")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("user_nick").getAsString();
        // The nickname comes back as hex of its GBK bytes and is decoded before it is compared.
        assertEquals("小明", StringUtils.hexToStringGBK(nick));
    }

    @Test
    public void aCancelledSignInJustCloses() throws Exception {
        // handleIntent reads these two extras as a sign-in answer with ERR_USER_CANCEL.
        Intent answer = new Intent().putExtra(WXApiStandIn.EXTRA_COMMAND, ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra(WXApiStandIn.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        // A cancelled answer must store no utid and start no further screen.
        assertEquals("", SPHelper.getValue(entry, "utid"));
        assertNull(nextStarted());
    }

    /**
     * Collects the id of every JuBusEvent posted while it is registered.
     */
    public static class Events {
        final List<Integer> ids = new ArrayList<Integer>();

        @Subscribe
        public void on(JuBusEvent event) throws Exception {
            // The id is read by reflection from JuBusEvent's declared field named id.
            Field id = JuBusEvent.class.getDeclaredField("id");
            id.setAccessible(true);
            ids.add(id.getInt(event));
        }
    }

    @Test
    public void aPayResultPostsEvent201OnlyWhenPaid() {
        Events events = new Events();
        // Registering before either screen is built lets the test catch events posted during
        // setup.
        BusProvider.getInstance().register(events);
        Intent answer = new Intent().putExtra(WXApiStandIn.EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
        try {
            // While paid is false, handleIntent answers ERR_COMM, so the screen must finish
            // without posting anything.
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
            assertTrue(events.ids.isEmpty());
            // Once paid is true the answer is ERR_OK, and exactly one event, 201, must follow.
            WXApiStandIn.setPaid(true);
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
            assertEquals(List.of(201), events.ids);
        } finally {
            WXApiStandIn.setPaid(false);
            BusProvider.getInstance().unregister(events);
        }
    }
}
