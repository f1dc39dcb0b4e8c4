package com.solvadex.base.adapter;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoPagerAdapterTest {

    /** L9: several views page endlessly and a click reports the index folded back into the list. */
    @Test
    public void pagesEndlesslyAndFoldsClickedPosition() {
        View a = new View(RuntimeEnvironment.getApplication());
        View b = new View(RuntimeEnvironment.getApplication());
        View c = new View(RuntimeEnvironment.getApplication());
        AutoPagerAdapter adapter = new AutoPagerAdapter(Arrays.asList(a, b, c));
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(position -> clicked[0] = position);
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals(Integer.MAX_VALUE, adapter.getCount());
        Object page = adapter.instantiateItem(pager, 7);
        assertEquals(b, page);
        b.performClick();
        assertEquals(1, clicked[0]);
        // One view is placed at a time: instantiating position 8 moves c in, b stays.
        adapter.instantiateItem(pager, 8);
        assertEquals(2, pager.getChildCount());

        assertEquals(1, new AutoPagerAdapter(Arrays.asList(a)).getCount());
    }
}
