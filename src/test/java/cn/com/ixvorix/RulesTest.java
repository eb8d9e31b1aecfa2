/*
 * Unit checks of app rules: which replies NetTask treats as failures and which code it reports,
 * the hex GBK nickname encoding, file size formatting, and picture shrinking. failWith points
 * C.NEWS_API_URL at a chosen address, posts an act 11 request and returns the code of the first
 * failure. It throws if onFinish is ever called.
 */
package cn.com.ixvorix;

import android.graphics.Bitmap;

import cn.com.ixvorix.data.QResult;
import cn.com.ixvorix.http.QHttpClient;
import cn.com.ixvorix.http.QResponse;
import cn.com.ixvorix.task.NetTask;
import cn.com.ixvorix.utils.Bimp;
import cn.com.ixvorix.utils.C;
import cn.com.ixvorix.utils.FileSizeUtil;
import cn.com.ixvorix.utils.StringUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class RulesTest extends AppCase {

    private static int failWith(String url) throws Exception {
        List<QResponse> fails = new ArrayList<QResponse>();
        // The request goes to whatever C.NEWS_API_URL holds, so it is set before posting.
        C.NEWS_API_URL = url;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "11");
        NetTask.executeRequestByPost(RuntimeEnvironment.getApplication(), "r", map, new QHttpClient.RequestHandler() {
            @Override
            public void onFinish(QResult result, String reqId) {
                throw new AssertionError("no success expected from " + url);
            }

            @Override
            public void onFail(QResponse response, String reqId) {
                fails.add(response);
            }
        });
        AppStart.idleUntil(() -> !fails.isEmpty());
        // code holds the HTTP status, or 0 when no reply came.
        return fails.get(0).code;
    }

    @Test
    public void aRequestFailsUnlessA2xxReplyCarriesJson() throws Exception {
        String base = server.weixinUrl();
        assertEquals(404, failWith(base + "/missing"));
        // A 200 page that is not JSON also fails, and it keeps its 200 code.
        assertEquals(200, failWith(base + "/page/3100"));
        server.stop();
        // With the server stopped there is no status, so the code is 0.
        assertEquals(0, failWith(server.newsUrl()));
        server = AppStart.serve();
    }

    @Test
    public void nicknamesRoundTripThroughHexGbk() {
        assertEquals("D0A1C3F7", StringUtils.hanzi2Hex("小明"));
        assertEquals("小明", StringUtils.hexToStringGBK("D0A1C3F7"));
        assertEquals("Tom王五", StringUtils.hexToStringGBK(StringUtils.hanzi2Hex("Tom王五")));
    }

    @Test
    public void fileSizesAreGivenInTheAskedUnitToTwoDecimals() {
        assertEquals(1234.0, FileSizeUtil.FormetFileSize(1234, 1), 0);
        assertEquals(1.21, FileSizeUtil.FormetFileSize(1234, 2), 0);
        // Units 1 to 4 are bytes, KB, MB and GB. 1234 / 1024 gives 1.205, which rounds to 1.21;
        // 3670016 / 1024 / 1024 gives 3.5; 2147483648 / 1024^3 gives 2.0.
        assertEquals(3.5, FileSizeUtil.FormetFileSize(3670016, 3), 0);
        assertEquals(2.0, FileSizeUtil.FormetFileSize(2147483648L, 4), 0);
    }

    @Test
    public void aPictureIsHalvedUntilNeitherSideIsOver256() {
        // The 1030 by 90 picture halves three times with integer division: 515 by 45, then 257 by
        // 22, then 128 by 11.
        Bitmap wide = Bimp.revitionImageSize(Bitmap.createBitmap(1030, 90, Bitmap.Config.RGB_565));
        assertEquals(128, wide.getWidth());
        assertEquals(11, wide.getHeight());
        Bitmap small = Bitmap.createBitmap(256, 200, Bitmap.Config.RGB_565);
        // 256 is not over the limit, so the same bitmap object comes back.
        assertSame(small, Bimp.revitionImageSize(small));
    }
}
