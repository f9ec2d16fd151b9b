/*
 * Lets the user edit a share text and post it to Facebook or Twitter. initView picks the target
 * from the intent and fills the editor. The submit icon runs onTitleRightIconClicked. A Facebook
 * post opens a session whose pending action posts the text, and its outcome comes back as a state
 * message in handleStateMessage. A Twitter post goes out at once when signed in; otherwise the
 * text waits in mPendingTweet while authorize() runs, and mTwitterListener posts it when the
 * sign-in answers.
 */
package com.quaronia.mtn.ui.activity.share;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.ambp.ability.utils.system.SystemUtil;
import com.quaronia.mtn.logic.RBTMessageType.FacebookMessageType;
import com.quaronia.mtn.logic.facebook.PendingAction;
import com.quaronia.mtn.ui.FBBasicActivity;
import com.velretro.softclient.rbt.baseline.R;

/**
 * Edits a share text and posts it: to Facebook when the intent's "type" is 1, otherwise to
 * Twitter. The text comes in the "msg" extra.
 */
public class ShareEditActivity extends FBBasicActivity {

    /** The "type" of a Facebook share. */
    private static final int TYPE_FACEBOOK = 1;

    /** The longest text Twitter takes. */
    private static final int TWITTER_MAX_LENGTH = 140;

    private EditText mContentText;

    private ImageButton mDelIcon;

    private boolean isFacebook;

    private TwitterApp mTwitter;

    /**
     * Holds the text waiting for a Twitter sign-in. It is set only just before authorize() and is
     * otherwise null, so onComplete can tell a sign-in answer from a post answer.
     */
    private String mPendingTweet;

    private final TwitterApp.TwDialogListener mTwitterListener = new TwitterApp.TwDialogListener() {
        @Override
        public void onComplete(String value) {
            // The first answer may be the sign-in; the text waiting for it is posted then.
            if (mPendingTweet != null) {
                // The field is cleared before posting because the post's own onComplete returns to
                // this listener; if it were still set, that answer would post the same text again.
                String tweet = mPendingTweet;
                mPendingTweet = null;
                mTwitter.updateStatus(tweet);
            } else {
                showToast(R.string.msg_settings_recommend_message_recommend_success);
                finish();
            }
        }

        @Override
        public void onError(String value) {
            // Clearing it here stops a later sign-in answer from posting a text the user already
            // saw fail.
            mPendingTweet = null;
            showToast(R.string.msg_settings_social_message_twitter_connect_fail);
        }
    };

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_share_edit;
    }

    @Override
    protected void initView() {
        // A missing "type" defaults to 1 and means Facebook; any other value, e.g. 2, means
        // Twitter.
        isFacebook = getIntent().getIntExtra("type", TYPE_FACEBOOK) == TYPE_FACEBOOK;
        mContentText = (EditText) findViewById(R.id.share_et_content);
        mDelIcon = (ImageButton) findViewById(R.id.share_del_icon);
        mDelIcon.setOnClickListener(this);
        String msg = getIntent().getStringExtra("msg");
        if (msg != null) {
            mContentText.setText(msg);
            mDelIcon.setVisibility(View.VISIBLE);
        }
        // mTwitter is created only for Twitter, and onTitleRightIconClicked uses it only on the
        // non-Facebook branches.
        if (!isFacebook) {
            mTwitter = new TwitterApp(this);
            mTwitter.setListener(mTwitterListener);
        }
    }

    @Override
    protected void bindListener() {
        mContentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming here hides the delete icon for a text of only spaces, which submit
                // would refuse as empty.
                mDelIcon.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_del_icon) {
            mContentText.setText("");
            SystemUtil.openSoftInputFromWindow(this, mContentText);
        }
    }

    @Override
    protected int getTitleContentTextResId() {
        return isFacebook ? R.string.gui_tonelistopr_share_title_facebook : R.string.gui_tonelistopr_share_title_twitter;
    }

    @Override
    protected int getTitleRightIconResId() {
        return R.drawable.common_submit_selector;
    }

    /**
     * Posts the text: an empty text is refused, and so is one too long for Twitter.
     */
    @Override
    protected void onTitleRightIconClicked() {
        // Both the empty check and the Twitter limit apply to the trimmed text. For example, 141
        // characters with no spaces at the ends are refused, while 140 are posted.
        String content = mContentText.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(content)) {
            showToast(R.string.msg_tonelistopr_share_message_enter_hint);
        } else if (isFacebook) {
            openSession(content);
        } else if (content.length() > TWITTER_MAX_LENGTH) {
            showToast(R.string.msg_tonelistopr_share_message_too_long);
        } else if (mTwitter.hasAccessToken()) {
            mTwitter.updateStatus(content);
        } else {
            mPendingTweet = content;
            mTwitter.authorize();
        }
    }

    /**
     * Once the Facebook session opens, the text is posted.
     */
    @Override
    protected PendingAction getPendingAction() {
        return PendingAction.POST_STATUS_QUIET;
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        // The base class handles every message first; the outcome toasts are shown only while this
        // activity is the current view.
        if (!isCurrentView()) {
            return;
        }
        switch (msg.what) {
            case FacebookMessageType.FACEBOOK_POST_STATUS_UPDATE_SUCCESS:
                showToast(R.string.msg_tonelistopr_share_to_facebook_success);
                finish();
                break;
            case FacebookMessageType.FACEBOOK_POST_STATUS_UPDATE_FAILURE:
                // On failure the activity stays open with the text kept, so the user can submit
                // again.
                showToast(R.string.msg_tonelistopr_share_to_facebook_fail);
                break;
            default:
                break;
        }
    }
}
