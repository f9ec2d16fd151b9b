/*
 * Shows a message in a custom layout as a toast near the bottom of the screen. Each call inflates
 * a fresh view and sets its background alpha to 204 of 255, about 80% opaque. It adds a trailing
 * period unless the text already ends in '.' or '!', then puts the view, duration and position
 * into the shared Toast and shows it. The network variant uses its own layout but the same Toast.
 */
package com.quaronia.mtn.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatix.sdk.SDKRuntime;
import com.huawei.ambp.ability.image.ImageUtil;
import com.velretro.softclient.rbt.baseline.R;

/**
 * One static Toast is reused across all calls. It is created with the application context of the
 * first caller and kept.
 */
public class ToastUtils {
    private static Toast mToast;
    private static final String POINTE = ".";
    private static final String TANHAO = "!";

    /**
     * Computed once when the class loads, from SDKRuntime's context, so that context must exist
     * before ToastUtils is first used; 70 dp becomes pixels for the current density.
     */
    private static final int Y_OFFSET = ImageUtil.dip2px(SDKRuntime.getContext(), 70);

    /**
     * Locked on the class. Null or empty text returns before anything is inflated.
     */
    synchronized public static void showCustomeToast(Context context, String content,
                                                     int showTime) {
        if (content == null || "".equals(content)) {
            return;
        }
        String showcontent;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_define, null);
        view.getBackground().setAlpha(204);

        TextView text = (TextView) view.findViewById(R.id.text);

        showcontent = getToastMsg(content);
        text.setText(showcontent);
        // The first caller's application context is used for the Toast; later calls only replace
        // its view, duration and gravity before showing it again.
        if (mToast == null)
            mToast = new Toast(context.getApplicationContext());
        mToast.setDuration(showTime);
        mToast.setGravity(Gravity.BOTTOM, 0, Y_OFFSET);
        mToast.setView(view);
        mToast.show();
    }


    /**
     * Expects non-null content: "Saved" becomes "Saved." while "Done!" and "Ok." stay unchanged.
     */
    private static String getToastMsg(String content) {
        String msg = content;
        if (!content.endsWith(POINTE) && !content.endsWith(TANHAO)) {
            msg = content + POINTE;
        }
        return msg;
    }

    /**
     * Same steps as the text variant, but the message comes from a string resource and is not
     * checked for emptiness.
     */
    synchronized public static void showCustomeToast(Context context, int strId,
                                                     int showTime) {
        String showcontent;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_define, null);

        view.getBackground().setAlpha(204);

        TextView text = (TextView) view.findViewById(R.id.text);

        showcontent = getToastMsg(context.getString(strId));
        text.setText(showcontent);
        if (mToast == null)
            mToast = new Toast(context.getApplicationContext());
        mToast.setDuration(showTime);
        mToast.setGravity(Gravity.BOTTOM, 0, Y_OFFSET);
        mToast.setView(view);
        mToast.show();
    }

    /**
     * Not synchronized as a whole; only creating the shared Toast is locked, so setting the view
     * and showing it can overlap with the other methods.
     */
    public static void showNetWorkToast(Context context, int resIds,
                                        int showTime) {
        String showcontent;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_define_network_error, null);

        view.getBackground().setAlpha(204);

        TextView text = (TextView) view.findViewById(R.id.text);

        showcontent = getToastMsg(context.getString(resIds));
        text.setText(showcontent);
        synchronized (ToastUtils.class) {
            if (mToast == null)
                mToast = new Toast(context.getApplicationContext());
        }
        mToast.setDuration(showTime);
        mToast.setGravity(Gravity.BOTTOM, 0, Y_OFFSET);
        mToast.setView(view);
        mToast.show();
    }

}
