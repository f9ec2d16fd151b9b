package com.quaronia.mtn.ui.widget.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The side menu of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    @Test
    public void toggleShowsAndHidesTheMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = new View(activity);
        activity.setContentView(page);
        SlidingMenu menu = new SlidingMenu(activity);
        final int[] opened = new int[1];
        menu.setOnOpenListener(() -> opened[0]++);
        menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(new View(activity));
        settle();
        assertSame(page, menu.getContent());
        assertTrue(menu.getWidth() > 0);

        menu.toggle();
        settle();
        assertTrue(menu.isMenuShowing());
        assertEquals(1, opened[0]);
        assertEquals(menu.getWidth(), left(page) - left(menu));

        menu.toggle();
        settle();
        assertFalse(menu.isMenuShowing());
        assertEquals(0, left(page) - left(menu));
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int left(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }
}
