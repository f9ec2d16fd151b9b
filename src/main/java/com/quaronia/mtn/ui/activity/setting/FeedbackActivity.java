/*
 * Lets the user type feedback and submit it from the title bar's right icon. The text is trimmed,
 * URL-encoded and passed to the login logic obtained in initLogics. That logic reports back
 * through handleStateMessage: success shows a toast and closes the screen, while failure or a
 * still-running request only shows a toast. A clear icon beside the field is visible only while
 * the trimmed text is not empty.
 */
package com.quaronia.mtn.ui.activity.setting;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dordatix.sdk.GAUtils;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.ambp.ability.utils.system.SystemUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.ui.BasicActivity;
import com.quaronia.mtn.logic.RBTMessageType.FeedMessageType;

import java.net.URLEncoder;

/**
 * There is feed back view.
 *
 */
public class FeedbackActivity extends BasicActivity {

    private EditText mInputEditText;

    private ImageButton mFeedbackDel;

    private IULoginLogic mLoginLogic;

    @Override
    protected void initView() {
        mInputEditText = (EditText) findViewById(R.id.feedback_text);
        mFeedbackDel = (ImageButton) findViewById(R.id.feedback_del_icon);
        // The clear icon's click listener is set here; the text watcher is added in bindListener.
        mFeedbackDel.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
       // The null check covers finish() being reached before initView has looked up the field. The
       // keyboard is hidden after super.finish() has run.
       if (mInputEditText != null) {
           SystemUtil.hideSoftInputFromWindow(this, mInputEditText);
       }
    }

    @Override
    protected void bindListener() {
        mInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // explicitly overwrite afterTextChanged of interface
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field and trims it, so text made only of spaces keeps the clear
                // icon hidden, just as empty text does.
                String tempStr = mInputEditText.getText().toString().trim();
                if (!StringUtil.isNullOrEmpty(tempStr)) {
                    mFeedbackDel.setVisibility(View.VISIBLE);
                } else {
                    mFeedbackDel.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.feedback_del_icon:
            // Clearing the text also fires the watcher, which hides this icon again. The keyboard
            // is then reopened so the user can type again.
            mInputEditText.setText("");
            SystemUtil.openSoftInputFromWindow(this, mInputEditText);
            break;

        default:
            break;
        }
    }

    @Override
    protected int getTitleContentTextResId() {
        return R.string.gui_settings_feedback_title_title;
    }

    @Override
    protected int getTitleRightIconResId() {
        return R.drawable.common_submit_selector;
    }

    @Override
    protected void onTitleRightIconClicked() {
        // The checks run in order. Empty trimmed text is rejected first. Next, a submission still
        // running in the login logic blocks a second one. Only then is the text sent to GAUtils
        // and submitted.
        String inputBody = mInputEditText.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(inputBody)) {
            showToast(R.string.msg_settings_feedback_message_empty);
        } else if (mLoginLogic.isFeedback()) {
            showToast(R.string.msg_common_other_message_processing);
        } else  {
            GAUtils.doGAFeedBack(inputBody);
            // URLEncoder.encode turns spaces into '+' and other reserved characters into %XX
            // escapes before the text is handed on.
            mLoginLogic.feedback(URLEncoder.encode(inputBody));
        }
    }

    @Override
    protected void initLogics() {
        mLoginLogic = (IULoginLogic) super.getLogicByInterfaceClass(IULoginLogic.class);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // feedback submitted
            case FeedMessageType.FEED_SUCESS:
                showToast(R.string.msg_settings_feedback_message_submit_success);
                finish();
                break;

            // feedback failed
            case FeedMessageType.FEED_FAILURE:
                showToast(R.string.msg_settings_feedback_message_fail);
                break;

            // feedback still in progress
            case FeedMessageType.FEED_ING:
                showToast(R.string.msg_common_other_message_processing);

                break;

            default:
                break;
        }
    }

}
