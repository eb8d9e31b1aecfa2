/*
 * Checks app start-up. The application must be UJApplication with its api and image loader set up,
 * and the main screen must open on the selected home tab with its four labelled controls. The home
 * feed must show the default community's hot news and a first page of 10 rows. A second test fills
 * the image loader's disk cache past 200 entries to check its limit.
 */
package cn.com.ixvorix;

import android.app.Activity;
import android.widget.TextView;

import cn.com.ixvorix.Bean.NewsList;
import cn.com.ixvorix.ui.UJApplication;
import cn.com.ixvorix.ui.activity.MainActivity;
import cn.com.ixvorix.ui.activity.view.XListView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppCase {

    @Test
    public void theAppStartsOnTheHomeTabWithTheDefaultCommunitysNews() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UJApplication);
        assertNotNull(UJApplication.api);
        assertTrue(ImageLoader.getInstance().isInited());

        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        TextView index = main.findViewById(R.id.tv_tab_index);
        assertEquals("首页", index.getText().toString());
        assertTrue(index.isSelected());
        assertEquals("吐槽", ((TextView) main.findViewById(R.id.tv_tab_msg)).getText().toString());
        assertEquals("黑板报", ((TextView) main.findViewById(R.id.tv_tab_my)).getText().toString());
        assertEquals("切换社区", ((TextView) main.findViewById(R.id.tv_change_shequ)).getText().toString());

        XListView home = AppStart.homeFeed(main);
        assertEquals("和平社区邻里节本周六开幕", ((TextView) main.findViewById(R.id.top_title)).getText().toString());
        assertEquals(10, rows(home));
        assertEquals("社区食堂推出老人优惠套餐", ((NewsList) home.getItemAtPosition(home.getHeaderViewsCount())).getTitle());
    }

    @Test
    public void theImageLoadersDiskCacheKeeps200PicturesAtMost() throws Exception {
        DiskCache disk = ImageLoader.getInstance().getDiskCache();
        // There are 201 saves, numbered 0 to 200, which is one more than the limit.
        for (int i = 0; i <= 200; i++) {
            disk.save(server.newsUrl() + "/pic/" + i, new ByteArrayInputStream(new byte[] { 1 }), null);
        }
        // counted from the folder, since a look-up would make a picture the newest
        AppStart.idleUntil(() -> disk.getDirectory().list((dir, name) -> !name.startsWith("journal")).length <= 200);
    }
}
