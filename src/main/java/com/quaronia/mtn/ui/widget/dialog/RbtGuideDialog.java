/*
 * Keeps one shared instance that owns at most one Dialog at a time. Each create method replaces
 * the dialog field. The show methods build one from viewLayout when none exists and then display
 * it, and dismiss hides it without dropping it, so show() can display it again. The resizing
 * methods cache the dialog's Window in a field that is never cleared, so they change attributes
 * only while that cache is empty or, for setDialogWH, when the dialog's window has changed.
 */
package com.quaronia.mtn.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velretro.softclient.rbt.baseline.R;

public class RbtGuideDialog {
    /**
     * Content used when a show method has to create the dialog itself; it must be set before that
     * call.
     */
    public View viewLayout = null;

    public Dialog dialog = null;

    /**
     * Created when the class loads; every caller of getMessageParent shares this instance and its
     * dialog.
     */
    private static RbtGuideDialog rbtGuideDialog = new RbtGuideDialog();
    private Window window = null;

    public static RbtGuideDialog getMessageParent() {
        return rbtGuideDialog;
    }

    public Dialog createDialog(View view, Activity context) {
        this.dialog = new Dialog(context, R.style.dialog);
        this.dialog.setOwnerActivity(context);
        setDialog(view);
        return this.dialog;
    }

    public Dialog createMyDialog(View view, Activity context, int cls) {
        this.dialog = new Dialog(context, cls);
        setDialog(view);
        return this.dialog;
    }

    /**
     * Creates the dialog without content, which the caller must then set.
     */
    public Dialog createMyDialog(Activity context, int cls) {
        this.dialog = new Dialog(context, cls);
        return this.dialog;
    }

    /**
     * Unlike setDialog, leaves canceling on an outside touch unchanged.
     */
    public Dialog createDefaultDialog(View view, Activity context) {
        this.dialog = new Dialog(context, R.style.dialog);
        this.dialog.setContentView(view);
        this.dialog.setCancelable(true);
        return this.dialog;
    }

    public Dialog createDialogByLayout(int resID, Activity context) {
        this.dialog = new Dialog(context, R.style.dialog);
        this.dialog.setContentView(resID);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setCancelable(true);
        return this.dialog;
    }

    private void setDialog(View view) {
        this.dialog.setContentView(view);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setCancelable(true);
    }

    /**
     * Acts only while no window is cached, so after any earlier resize call on this instance it
     * does nothing. Gravity TOP makes y an offset from the top edge. The changed attributes go
     * only to onWindowAttributesChanged, without window.setAttributes.
     */
    public void setDialogLocation(int mX, int mY) {
        if (dialog != null) {
            if (window == null) {
                window = dialog.getWindow();
                WindowManager.LayoutParams p = window.getAttributes();
                p.gravity = Gravity.TOP;
                p.x = mX;
                p.y = mY;
                dialog.onWindowAttributesChanged(p);
            }
        }
    }

    public void setDialogLocation(int width, int height, int mX, int mY) {
        if (dialog != null) {
            if (window == null) {
                window = dialog.getWindow();
                WindowManager.LayoutParams p = window.getAttributes();
                p.gravity = Gravity.TOP;
                p.x = mX;
                p.y = mY;
                p.width = width;
                p.height = height;
                window.setAttributes(p);
                dialog.onWindowAttributesChanged(p);
            }
        }
    }

    public void setDialogWidth(int width) {
        if (dialog != null) {
            if (window == null) {
                window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // 调整窗口的宽度
                lp.width = width;
                window.setAttributes(lp);
                dialog.onWindowAttributesChanged(lp);
            }
        }
    }

    public void setDialogWH(int width, int height) {
        if (dialog != null) {
            // Also re-reads the window when the dialog has been replaced since the last cache;
            // calling it again on the same dialog does nothing.
            if (window == null || window != dialog.getWindow()) {
                window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // 调整窗口的宽度和高度
                lp.width = width;

                lp.height = height;
                window.setAttributes(lp);
                dialog.onWindowAttributesChanged(lp);

            }
        }
    }

    public Dialog showDefaultDialogDialog(Activity context) {
        if (this.dialog == null) {
            createDefaultDialog(viewLayout, context);
        }
        show();
        return dialog;
    }

    public Dialog showMyDialog(View view) {
        // Acts only on an existing dialog that is not showing; the new content replaces the old,
        // and canceling on an outside touch is turned on.
        if (dialog != null && !dialog.isShowing()) {
            setDialog(view);
            this.dialog.show();
        }
        return this.dialog;
    }

    public Dialog showMyDialog(Activity context, int cls) {
        if (this.dialog == null) {
            createMyDialog(viewLayout, context, cls);
        }
        show();
        return this.dialog;
    }

    public Dialog show() {
        if (dialog != null && !dialog.isShowing()) {
            this.dialog.show();
        }
        return this.dialog;
    }

    /**
     * A new dialog is built when there is none or when its owner is another activity; dialogs from
     * createMyDialog have no owner set and are reused for any activity.
     */
    public Dialog showDialog(Activity context) {
        if (this.dialog == null
                || (this.dialog.getOwnerActivity() != null && this.dialog.getOwnerActivity() != context)) {
            createDialog(viewLayout, context);
        }
        show();
        return this.dialog;
    }

    public void dismiss() {
        // Keeps the dialog object so that show() can display it again.
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

}
