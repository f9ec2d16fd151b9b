package com.quaronia.mtn.util;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.dordatix.rbt.rbtstore.api.model.SearchAdContent;
import com.huawei.ambp.ability.log.Logger;
import com.quaronia.mtn.logic.player.RbtPlayInfo;
import com.velretro.softclient.rbt.baseline.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the screens: input checks, text limits, density and the arrow animations of the
 * expandable list rows.
 */
public final class UIUtils {

    private static final String TAG = "UIUtils";

    /** The local form: 0, then 10 digits starting with 7, 8 or 9 (e.g. 08031234567). */
    private static final String LOCAL_NUMBER = "0[789][0-9]{9}";

    /** The national form without the leading 0. */
    private static final String NATIONAL_NUMBER = "[789][0-9]{9}";

    /** The international forms with the country code 234. */
    private static final String INTERNATIONAL_NUMBER = "(00234|\\+234|009234)[789][0-9]{9}";

    /** Showing the open state at once, without a visible turn. */
    private static final int MODE_NO_ANIMATION = 1;

    private UIUtils() {
    }

    /**
     * @param number the number typed
     * @param localOnly true to accept only the local form (0 and 10 digits), which the login needs
     *            since it drops the first digit; false to also accept the national and international
     *            forms (+234, 00234, 009234)
     * @return true when the number has one of the accepted forms
     */
    public static boolean isPhoneNumberValid(String number, boolean localOnly) {
        if (number == null) {
            return false;
        }
        String n = number.trim();
        if (n.matches(LOCAL_NUMBER)) {
            return true;
        }
        return !localOnly && (n.matches(NATIONAL_NUMBER) || n.matches(INTERNATIONAL_NUMBER));
    }

    /**
     * @param date a date as yyyyMMddHHmmss
     * @return true when it is a real date and not in the future
     */
    public static boolean isDateEnable(String date) {
        if (date == null || !date.matches("[0-9]{14}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        format.setLenient(false);
        try {
            Date parsed = format.parse(date);
            return !parsed.after(new Date());
        } catch (ParseException e) {
            Logger.w(TAG, "not a date: " + date);
            return false;
        }
    }

    /**
     * Cuts the text of an edit box to maxLength characters, keeping the cursor at its end. Meant for
     * afterTextChanged.
     *
     * @param editText the edit box
     * @param maxLength the most characters allowed
     * @param editable the box's text
     */
    public static void limitedText(EditText editText, int maxLength, Editable editable) {
        if (editable.length() > maxLength) {
            editable.delete(maxLength, editable.length());
            editText.setSelection(editable.length());
        }
    }

    /**
     * @param context a context
     * @return the screen's density, 1.0 at 160 dpi
     */
    public static float getSysDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Turns a row's arrow to its open state (anim clockwise_rotate), where it stays.
     *
     * @param view the arrow
     */
    public static void showAnimation(View view) {
        showAnimation(view, 0);
    }

    /**
     * Turns a row's arrow to its open state, where it stays.
     *
     * @param view the arrow
     * @param mode 1 to show the open state at once (for a row drawn again), otherwise the turn is
     *            animated
     */
    public static void showAnimation(View view, int mode) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.clockwise_rotate);
        animation.setFillAfter(true);
        if (mode == MODE_NO_ANIMATION) {
            animation.setDuration(0);
        }
        view.startAnimation(animation);
    }

    /**
     * Turns a row's arrow back to its closed state (anim anti_clockwise_rotate).
     *
     * @param view the arrow
     */
    public static void resetAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.anti_clockwise_rotate);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Escapes text for a quoted SQLite string literal (a quote is doubled).
     *
     * @param s the text
     * @return the escaped text; null stays null
     */
    public static String sqliteEscape(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * @return the tone an ad links to, as the player takes it (the same fields a search result maps to)
     */
    public static RbtPlayInfo convertAdInfoToPlayInfo(SearchAdContent adContent) {
        RbtPlayInfo info = new RbtPlayInfo();
        info.setPrimaryKey(adContent.ccode);
        info.setName(adContent.name);
        info.setSinger(adContent.singer);
        info.setValid(adContent.valid);
        info.setPrice(adContent.price);
        info.setPeriod(adContent.period);
        info.setPhotoUrl(adContent.photourl);
        info.setProvider(adContent.spname);
        info.setRemoteUrl(adContent.preurl);
        info.setShortcode(adContent.shortcode);
        info.setAverageStar(adContent.averagestar);
        return info;
    }
}
