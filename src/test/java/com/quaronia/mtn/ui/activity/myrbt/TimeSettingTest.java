/*
 * Drives the time-setting screen started from a library tone's sub-menu. The pick helper sets the
 * picker's wheels, and the period helper reads back the shown start and end. A tone's first time
 * setting is sent with settone; later changes reuse its setting id with editsettone. An end that
 * is not after the start is refused with a toast and no request. The clear button appears only
 * while a setting exists, and removing the setting goes through delsettone.
 */
package com.quaronia.mtn.ui.activity.myrbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.RadioButton;

import com.huawei.softclient.common.widget.picktime.WheelView;
import com.quaronia.mtn.App;
import com.quaronia.mtn.Requests;
import com.quaronia.mtn.Screens;
import com.quaronia.mtn.ServerRule;
import com.quaronia.mtn.Views;
import com.velretro.softclient.rbt.baseline.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A tone set by time (daily, weekly, yearly) from the library's sub-menu: created,
 * changed, refused when it breaks the time rules, and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeSettingTest {

    @ClassRule
    @Rule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void dailyWeeklyAndYearlyTimesAreSetAndChangedAndBadChoicesRefused() {
        ListView list = MyLibTest.openLibrary(SERVER, "08031234568");
        ActivityController<TimeSettingActivity> screen = openTimeSetting(list, "Grace Abounding");
        TimeSettingActivity time = screen.get();
        // Grace Abounding starts with no time setting, so no mode is checked and there is nothing
        // to clear.
        assertEquals(List.of(false, false, false), checked(time));
        assertFalse(time.findViewById(R.id.title_right_clear_btn).isShown());

        time.findViewById(R.id.setting_day_rb).performClick();
        assertEquals(List.of("--:--", "--:--"), period(time));
        // An end that is not after the start is refused, and nothing is sent.
        pick(time, R.id.start_time, 24, 16);
        Screens.awaitToast(R.string.msg_time_setting_not_comply_with_rules);
        // The picker dialog stays open after a refused choice.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", Requests.last(SERVER, "/settone.do?"));
        // Wheel positions 16 and 24 show as 08:00 and 12:00, as checked below; this daily choice
        // is sent as timetype=2.
        pick(time, R.id.start_time, 16, 24);
        // The clear button appears once the setting exists on the server.
        ServerRule.await(() -> time.findViewById(R.id.title_right_clear_btn).isShown());
        assertTrue(Requests.sent(SERVER, "/settone.do?", "ccode=600019", "settype=2", "timetype=2", "starttime=20030101080000",
                "endtime=20030101120000"));
        assertEquals(List.of("08:00", "12:00"), period(time));

        time.findViewById(R.id.setting_week_rb).performClick();
        assertEquals(List.of("--.", "--."), period(time));
        // With a setting in place, the weekly change is sent with editsettone; positions 0 and 4
        // show as Monday and Friday.
        pick(time, R.id.end_time, 0, 4);
        Screens.awaitToast(R.string.msg_mycallertunez_library_message_callertune_set_success);
        assertTrue(Requests.sent(SERVER, "/editsettone.do?", "timetype=3", "starttime=20030101000000", "endtime=20030105000000"));
        // Keeps the setting id from the last edit request: the regex captures the digits after
        // "setid=".
        String setid = Requests.last(SERVER, "/editsettone.do?").replaceAll(".*setid=([0-9]+).*", "$1");
        assertEquals(List.of("Monday", "Friday"), period(time));

        time.findViewById(R.id.setting_year_rb).performClick();
        assertEquals(List.of("--.--", "--.--"), period(time));
        // Four positions mean month and day for the start, then for the end; here the end comes
        // before the start and is refused.
        pick(time, R.id.start_time, 11, 24, 2, 4);
        Screens.awaitToast(R.string.msg_time_setting_not_comply_with_rules);
        // Positions 2,4 and 11,24 show as March.5 and December.25, so month and day positions
        // count from zero.
        pick(time, R.id.start_time, 2, 4, 11, 24);
        ServerRule.await(() -> Requests.sent(SERVER, "/editsettone.do?", "setid=" + setid, "ccode=600019", "timetype=5",
                "starttime=20030305000000", "endtime=20031225000000"));
        assertEquals(List.of("March.5", "December.25"), period(time));

        // Back in the library, the tone carries the clock.
        screen.pause().stop().destroy();
        ServerRule.await(() -> Views.row(list, "Grace Abounding").findViewById(R.id.list_item_time_setting_clock).isShown());
    }

    @Test
    public void clearingTheTimeSettingRemovesIt() {
        ListView list = MyLibTest.openLibrary(SERVER, "08031234568");
        ActivityController<TimeSettingActivity> screen = openTimeSetting(list, "Palm Wine Blues");
        TimeSettingActivity time = screen.get();
        // Palm Wine Blues already has a daily setting from 08:00 to 12:00.
        assertEquals(List.of(true, false, false), checked(time));
        assertEquals(List.of("08:00", "12:00"), period(time));

        time.findViewById(R.id.title_right_clear_btn).performClick();
        // Confirms the clear dialog; the button hides once the setting is gone.
        Screens.ok();
        ServerRule.await(() -> !time.findViewById(R.id.title_right_clear_btn).isShown());
        assertFalse(Requests.last(SERVER, "/delsettone.do?").isEmpty());
        assertEquals(List.of(false, false, false), checked(time));

        screen.pause().stop().destroy();
        ServerRule.await(() -> !Views.row(list, "Palm Wine Blues").findViewById(R.id.list_item_time_setting_clock).isShown());
    }

    /**
     * Picks the sub-menu's time item, then builds the screen from the intent the library tried to
     * start, since Robolectric records started intents rather than opening them.
     */
    private static ActivityController<TimeSettingActivity> openTimeSetting(ListView list, String tone) {
        Views.subMenu(list, tone, list.getContext().getString(R.string.gui_tonelistopr_setting_commandbutton_time));
        return Robolectric.buildActivity(TimeSettingActivity.class,
                shadowOf((MyLibActivity) list.getContext()).getNextStartedActivity()).setup();
    }

    /** Taps the start or end time, turns the picker's wheels to the positions and confirms. */
    private static void pick(TimeSettingActivity time, int field, int... positions) {
        // Resets toasts so a later awaitToast sees only this pick's result.
        ShadowToast.reset();
        time.findViewById(field).performClick();
        Dialog picker = Screens.dialog();
        // Two positions fill the begin and end wheels of the daily or weekly picker; otherwise the
        // yearly picker's four wheels are used.
        int[] wheels = positions.length == 2 ? new int[] {R.id.begin_wheel, R.id.end_wheel}
                : new int[] {R.id.first_wheel, R.id.second_wheel, R.id.third_wheel, R.id.fourth_wheel};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) picker.findViewById(wheels[i])).setCurrentItem(positions[i]);
        }
        Screens.ok();
    }

    /**
     * The checked state of the day, week and year radio buttons, in that order.
     */
    private static List<Boolean> checked(TimeSettingActivity time) {
        return List.of(((RadioButton) time.findViewById(R.id.setting_day_rb)).isChecked(),
                ((RadioButton) time.findViewById(R.id.setting_week_rb)).isChecked(),
                ((RadioButton) time.findViewById(R.id.setting_year_rb)).isChecked());
    }

    /**
     * The first visible texts of the start and end time fields.
     */
    private static List<String> period(TimeSettingActivity time) {
        return List.of(App.visibleTexts(time.findViewById(R.id.start_time)).get(0),
                App.visibleTexts(time.findViewById(R.id.end_time)).get(0));
    }
}
