/*
 * Builds and shows a styled alert dialog through a fluent builder whose setters only record the
 * title, button texts and listeners, content view and flags. Nothing is inflated until create(),
 * which inflates the dialog layout, wires or hides the two buttons and installs the custom
 * content. show() then displays the dialog and widens its window to a fraction of the screen. The
 * builder keeps the last dialog it created, so create() must come before show(), and dismiss()
 * drops that reference.
 */
package com.quaronia.mtn.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretro.softclient.rbt.baseline.R;

public class RbtAlertDialog extends Dialog{
    /**
     * Fraction of the screen width given to the dialog window; on a 1080-pixel-wide display show()
     * sets the width to (int)(1080 * 0.9) = 972 pixels.
     */
    public static final float WINDOWSCALE = 0.9f;

    public RbtAlertDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    public RbtAlertDialog(Context context) {
        super(context);

    }

    public static class Builder{
        private Context context;

        /**
         * When true, the positive button dismisses the dialog after its listener runs; when false
         * the dialog stays open and only the listener runs.
         */
        boolean isOKMiss = true;

        private boolean cancelAble = true;

        private CharSequence title;

        private CharSequence positiveButtonText;

        private CharSequence negativeButtonText;

        private View contentView;

        private Button posButton;

        private DialogInterface.OnDismissListener mDisListener;

        /**
         * The dialog from the latest create(); the button click handlers read this field when
         * clicked rather than holding their own reference.
         */
        RbtAlertDialog mDialog;

        DialogInterface.OnClickListener positiveButtonClickListener;

        DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context){
            this.context = context;
        }

        /**
         * The string resource is resolved immediately through the builder's context.
         */
        public Builder setTitle(int mTitle) {
            this.title = context.getText(mTitle);
            return this;
        }

        /**
         * Returns null until create() has inflated the layout, and afterwards the button from the
         * latest create().
         */
        public Button getpositiveButton(){
            return posButton;
        }

        public Builder setIsOKMiss(boolean okMiss){
            this.isOKMiss = okMiss;
            return this;
        }

        public Builder setTitle(CharSequence mTitle) {
            this.title = mTitle;
            return this;
        }

        /**
         * The view may already be attached elsewhere; create() detaches it from its current parent
         * before adding it.
         */
        public Builder setContentView(View v){
            this.contentView = v;
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            this.cancelAble =cancelable;
            return this;
        }

        public Builder setPositiveButton(
                int mPositiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getText(mPositiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence mPositiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = mPositiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int mNegativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context.getText(mNegativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence mNegativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = mNegativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener){
            this.mDisListener = listener;
            return this;
        }

        /**
         * Returns the builder, not the dialog, so callers chain show(). Each call builds a new
         * dialog and overwrites mDialog and posButton. A null title is still passed to the title
         * view, which leaves it empty.
         */
        public Builder create(){

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mDialog = new RbtAlertDialog(context, R.style.dialog);

            mDialog.setCancelable(cancelAble);
            View layout = inflater.inflate(R.layout.dialog_rbt_alert, null);
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);

            Button negButton = (Button) layout.findViewById(R.id.dialog_btn_cancel);
            posButton = (Button) layout.findViewById(R.id.dialog_btn_ok);

            // A null text hides the button and ignores any listener given with it.
            if (negativeButtonText != null) {
                negButton.setText(negativeButtonText);
                negButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeButtonClickListener != null) {
                            // The caller's listener runs before the dismiss, and the dismiss
                            // happens whether or not a listener was given.
                            negativeButtonClickListener.onClick(mDialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                        mDialog.dismiss();
                    }
                });

            } else {
                negButton.setVisibility(View.GONE);
            }

            if (positiveButtonText == null) {
                posButton.setVisibility(View.GONE);
            } else {
                posButton.setText(positiveButtonText);
                posButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(positiveButtonClickListener != null){
                            positiveButtonClickListener.onClick(mDialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        if(isOKMiss){
                            mDialog.dismiss();
                        }
                    }
                });
            }

            if(contentView != null){
                // A view can have only one parent, so addView would throw IllegalStateException if
                // the view were still attached to its old one.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                ((LinearLayout) layout.findViewById(R.id.layout_content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.layout_content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if(mDisListener != null){
                mDialog.setOnDismissListener(mDisListener);
            }

            mDialog.setContentView(layout);

            return this;
        }

        /**
         * Does nothing before create() or after dismiss(). The width and height are applied to the
         * window after show(), giving 90 percent of the screen width and a height that wraps the
         * content.
         */
        public void show(){
            if(mDialog != null){
                mDialog.show();

                DisplayMetrics dm = context.getResources()
                        .getDisplayMetrics();
                WindowManager.LayoutParams lp = mDialog.getWindow()
                        .getAttributes();
                lp.width = (int) (dm.widthPixels * WINDOWSCALE);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mDialog.getWindow().setAttributes(lp);
            }
        }

        /**
         * Clearing the reference means a later show() is ignored until create() builds a new
         * dialog.
         */
        public void dismiss(){
            if(mDialog != null){
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }


}
