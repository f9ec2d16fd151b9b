package com.quaronia.mtn.ui.activity.share;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velretro.softclient.rbt.baseline.R;

/**
 * A spinner with a message (layout progress_dialog), shown while a request runs. A touch outside
 * does not close it; the back key does.
 */
public class RBTProgressDialog extends Dialog {

    /**
     * @param context the context
     * @param message the text under the spinner
     */
    public RBTProgressDialog(Context context, String message) {
        super(context, R.style.dialog);
        setContentView(R.layout.progress_dialog);
        ((TextView) findViewById(R.id.product_msg)).setText(message);
        setCanceledOnTouchOutside(false);
    }
}
