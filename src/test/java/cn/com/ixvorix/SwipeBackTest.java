/*
 * Opens the screen behind tv_change_shequ and drags across its decor view. A drag from x=5 to
 * x=250 must finish the screen and vibrate with the pattern {0, 20}. A drag that starts at x=100
 * must not vibrate. A drag from x=5 that ends at x=60 must leave the screen open, with its content
 * slid back to a translationX of 0.
 */
package cn.com.ixvorix;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SwipeBackTest extends AppCase {

    private static Activity openSwitch() throws Exception {
        launch().findViewById(R.id.tv_change_shequ).performClick();
        return follow();
    }

    private static long[] vibration(Activity screen) {
        // Robolectric's shadow vibrator gives the last pattern passed to vibrate, or null if none
        // was, which the short-drag test relies on.
        return shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
    }

    @Test
    public void aDragFromTheLeftEdgeClosesTheScreenWithAVibration() throws Exception {
        Activity screen = openSwitch();
        drag(screen.getWindow().getDecorView(), 5, 200, 250, 200);
        assertTrue(screen.isFinishing());
        assertArrayEquals(new long[] { 0, 20 }, vibration(screen));
    }

    @Test
    public void aDragThatStopsShortOfTheThresholdOrStartsAwayFromTheEdgeLeavesTheScreen() throws Exception {
        Activity screen = openSwitch();
        View decor = screen.getWindow().getDecorView();
        // The drag starts at x=100, outside the layout's 20 dp edge, so the layout never takes the
        // gesture.
        drag(decor, 100, 200, 300, 200);
        assertNull(vibration(screen));
        // The drag starts inside the edge but moves only 55 px. On a 320 px wide layout that is
        // 0.17 of the width, short of the 0.3 threshold, so the content is animated back instead
        // of the screen finishing.
        drag(decor, 5, 200, 60, 200);
        assertFalse(screen.isFinishing());
        // Reaches the content view that the swipe layout now wraps inside the decor view.
        View content = ((ViewGroup) ((ViewGroup) decor).getChildAt(0)).getChildAt(0);
        // The slide back runs as a view animation, so the main looper is advanced a second before
        // translationX is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, content.getTranslationX(), 0f);
    }
}
