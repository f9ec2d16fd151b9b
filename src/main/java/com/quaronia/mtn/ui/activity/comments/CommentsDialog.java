/*
 * Shows a comment-entry dialog with a text box capped at 140 characters, a clear icon, and OK and
 * cancel buttons. The constructor inflates the layout and wires every listener once. show()
 * focuses the box, sets the clear icon from the current text and opens the keyboard shortly after,
 * while dismiss() closes the keyboard first. OK only calls the registered OnCommentsClickLister,
 * which can read the trimmed text through getmInEditText. The clear icon follows the text: the
 * text watcher and setInputText show it for text and hide it when the text is empty.
 */
package com.quaronia.mtn.ui.activity.comments;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.util.UIUtils;

/**
 * Comments Dialog
 */
public class CommentsDialog extends Dialog {

    /**
     * Content Limit
     */
    private static final int NUM_LIMITED_COMMENT = 140;

    /**
     * OnCommentsClickLister
     */
    private OnCommentsClickLister mClickLister;

    /**
     * Cancel Button
     */
    private Button mCancelButton;

    /**
     * Please enter Content
     */
    private EditText mInEditText;

    /**
     * Sure
     */
    private Button mSureButton;

    /**
     * delete
     */
    private ImageView mDeleteButton;

    /**
     * Context
     */
    private Context mContext;

    /**
     * an interface needed call back.
     *
     */
    public interface OnCommentsClickLister {

        /**
         * getData data to activity.
         */
        void dicuess();
    }

    /**
     * constructor
     *
     * @param context context
     * @param theme   theme
     */
    public CommentsDialog(Context context, int theme) {
        super(context, theme);
        // The layout must be inflated before getView looks up its child views, or every
        // findViewById there returns null.
        setContentView(R.layout.user_comments_dialog);
        mContext = context;
        getView(context);
    }

    /**
     * get Click
     *
     * @return OnCommentsClickLister
     */
    public OnCommentsClickLister getmClickLister() {
        return mClickLister;
    }

    /**
     * set Click
     *
     * @param mClickLister OnCommentsClickLister
     */
    public void setmClickLister(OnCommentsClickLister mClickLister) {
        this.mClickLister = mClickLister;
    }

    /**
     * set edit text
     *
     * @param name text
     */
    public void setInputText(String name) {
        mInEditText.setText(name);
        // name must not be null, since its length is read to put the cursor after the last
        // character. setText has already fired the text watcher, so the visibility set below
        // decides the icon state, using the untrimmed value.
        this.mInEditText.setSelection(name.length());
        if (TextUtils.isEmpty(name)) {
            this.mDeleteButton.setVisibility(View.GONE);
        } else {
            this.mDeleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * get sele view
     *
     * @param context context
     */
    private void getView(Context context) {
        mInEditText = (EditText) findViewById(R.id.discuss_edit);
        mSureButton = (Button) findViewById(R.id.ok);
        mCancelButton = (Button) findViewById(R.id.cancel);
        mDeleteButton = (ImageView) findViewById(R.id.search_del_icon);
        // Cancel clears the text and restores the hint before dismissing, so the next show()
        // starts empty; an outside touch closes the dialog without clearing the text.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHit();
                CommentsDialog.this.dismiss();
            }
        });
        // OK neither reads the text nor dismisses the dialog; both are left to the listener.
        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickLister != null) {
                    mClickLister.dicuess();
                }
            }
        });
        // setHit's empty text already makes the watcher hide the icon and reset the hint; the icon
        // is hidden here as well.
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHit();
                mDeleteButton.setVisibility(View.GONE);
            }
        });

        mInEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Any change shows the icon at once; afterTextChanged then hides it again if the
                // trimmed text is blank.
                mDeleteButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The text is trimmed, so whitespace-only input counts as empty: the icon is
                // hidden and the hint is restored.
                String tempStr = mInEditText.getText().toString().trim();
                if (!StringUtil.isNullOrEmpty(tempStr)) {
                    mDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    mInEditText.setHint(mContext
                            .getString(R.string.msg_tonelistopr_comment_message_enter_hint));
                    mDeleteButton.setVisibility(View.GONE);
                }
                // Applied on every edit with the 140 limit, after the icon state has been decided.
                UIUtils.limitedText(mInEditText, NUM_LIMITED_COMMENT, arg0);
            }
        });

        // An outside touch cancels the dialog. This runs the dismiss() override, so it also hides
        // the keyboard, but the typed text is kept.
        setCanceledOnTouchOutside(true);
    }

    /**
     * get data
     *
     * @return String
     */
    public String getmInEditText() {
        // Returns the entered text trimmed; for example, "  hi  " gives "hi", and blank input
        // gives an empty string.
        return mInEditText.getText().toString().trim();
    }

    /**
     * hide the soft input method
     */
    private void setInputMethodGOne() {
        if (mContext != null) {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the edit text's window token, so this must run while the dialog window is still
            // showing.
            imm.hideSoftInputFromWindow(mInEditText.getWindowToken(), 0);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#dismiss()
     */
    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss() removes the window that the token belongs
        // to.
        setInputMethodGOne();
        super.dismiss();

    }

    /**
     * set default value.
     */
    public void setHit() {
        this.mInEditText.setText("");
        this.mInEditText.setHint(R.string.msg_tonelistopr_comment_message_enter_hint);
    }


    /*
     * (non-Javadoc)
     *
     * @see android.app.Dialog#show()
     */
    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show(), so the box in the now-visible window receives it
        // and the keyboard can target it.
        mInEditText.setFocusable(true);
        mInEditText.setFocusableInTouchMode(true);
        mInEditText.requestFocus();

        // Recomputed on each show from the trimmed text, so whitespace-only text leaves the icon
        // hidden.
        if (mInEditText.getText() != null
                && !TextUtils.isEmpty(mInEditText.getText().toString()
                .trim())) {
            mDeleteButton.setVisibility(View.VISIBLE);
        } else {
            mDeleteButton.setVisibility(View.GONE);
        }

        // The keyboard request is posted to the calling thread's looper and runs 100 ms later,
        // after show() has returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInEditText,
                        InputMethodManager.SHOW_FORCED);
            }
        }, 100);

    }
}
