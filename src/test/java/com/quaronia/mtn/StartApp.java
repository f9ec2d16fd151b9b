package com.quaronia.mtn;

import android.app.Activity;

import com.quaronia.mtn.ui.activity.slidingmenu.SlidingActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the replacement server, starts the app under Robolectric from its
 * launcher activity, lets the splash time pass and prints the screen it reaches. Not part of the
 * test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void start() {
        SlidingActivity sliding = App.start();
        // Gives the store's first requests time to be answered; the main looper's clock moves on
        // with the time waited, so the pages' delayed setup runs (the third page is built 0.6 s
        // after the store and sets itself up 0.26 s later).
        long end = System.currentTimeMillis() + 3000;
        ServerRule.await(() -> System.currentTimeMillis() > end);
        Activity content = App.content(sliding);
        System.out.println("Screen: " + sliding.getClass().getSimpleName() + " showing "
                + content.getClass().getSimpleName());
        System.out.println("Visible texts: " + App.visibleTexts(content.getWindow().getDecorView()));
        System.out.println("Requests the server received: " + SERVER.get().requestLog());
    }
}
