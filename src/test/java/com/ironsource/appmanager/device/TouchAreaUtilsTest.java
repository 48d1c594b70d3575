/*
 * Lays a child out at several vertical spans inside a parent measured at 100 by 1000. Each case
 * checks that getVisibleHeight returns the part of the child's span that falls within the parent's
 * 0 to 1000.
 */
package com.ironsource.appmanager.device;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The visible part of a feed item, which decides its impression and the feed title's visibility.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchAreaUtilsTest {

    @Test
    public void visibleHeightIsClippedAtEachEdgeOfTheParent() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        View child = new View(parent.getContext());

        // Each expected value is the overlap of the child's top-to-bottom span with 0 to 1000: -50
        // to 1200 keeps 0 to 1000 and gives 1000, while spans that only touch an edge, 1000 to
        // 1100 or -300 to 0, give 0.
        assertEquals(300, visible(parent, child, 100, 400));
        assertEquals(100, visible(parent, child, 900, 1200));
        assertEquals(200, visible(parent, child, -50, 200));
        assertEquals("past both edges", 1000, visible(parent, child, -50, 1200));
        assertEquals(0, visible(parent, child, 1000, 1100));
        assertEquals(0, visible(parent, child, -300, 0));
    }

    private static int visible(FrameLayout parent, View child, int top, int bottom) {
        child.layout(0, top, 100, bottom);
        return TouchAreaUtils.getVisibleHeight(parent, child);
    }
}
