/*
 * Runs a two-step login: the user requests a verification code for a phone number, then submits
 * the number, the code and a device id. Clicks go through onClick to getVerCode and doSignIn,
 * which validate the input locally and hand the work to IULoginLogic. Results come back as
 * messages in handleStateMessage, which closes the screen, restores the form or shows a toast. A
 * 60-second CountDownTimer blocks repeat code requests, and the isLogin and isCountingDown flags
 * together decide when the get-code button is enabled again.
 */
package com.quaronia.mtn.ui.activity.login;

import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatix.rbt.login.api.model.CheckCodeResp;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.network.NetworkUtil;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.ambp.ability.utils.system.SystemUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.ui.BasicActivity;
import com.quaronia.mtn.ui.RBTApplication;
import com.quaronia.mtn.util.ConfigUtil;
import com.quaronia.mtn.util.UIUtils;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;

public class LoginActivity extends BasicActivity {

    /** flag of after login fail. */
    public static final String FLAG_AFTER_LOGIN_FAIL = "flag_after_login_fail";
    /** flag of after login sucess. */
    public static final String FLAG_AFTER_LOGIN_SUCESS = "flag_after_login_sucess";

    /**
     * Set in initLogics and used by bindListener to prefill the number, so initLogics must run
     * before bindListener.
     */
    private IULoginLogic mLoginLogic;

    private Button mGetVerCodeBtn;

    private TextView mAgreeTxt;

    private Button mCancelBtn;

    private ImageButton mNumberDelBtn;

    private ImageButton mVercodeDelBtn;

    private TextView mSeviceTxt;

    private EditText mNumberEdit;

    private EditText mVerCodeEdit;

    private Button mLoginBtn;
    
    private LinearLayout mLoginProcessBar;

    private CheckBox mCheckBox;

    // enter after login sucess
    private int afterSucessMsg;

    // enter after login fail
    private int afterFailMsg;

    /**
     * True from a submitted sign-in until LOGIN_SUCESS or LOGIN_FAILURE arrives; while it is true,
     * the end of the timer does not re-enable the get-code button.
     */
    private boolean isLogin = false;

    /**
     * True while the 60-second code timer runs; setToLoginProcess(false) keeps the get-code button
     * disabled while it is set.
     */
    private boolean isCountingDown = false;

    private void initAfterLoginMsg() {
        if (getIntent() != null) {
            // Missing extras default to 0, and that value is passed unchanged to doSignIn.
            afterSucessMsg = getIntent().getIntExtra(FLAG_AFTER_LOGIN_SUCESS, 0);
            afterFailMsg = getIntent().getIntExtra(FLAG_AFTER_LOGIN_FAIL, 0);
        }
    }

    @Override
    public void initView() {

        initAfterLoginMsg();
        
        mNumberEdit = (EditText) findViewById(R.id.regist_alert_mobile_number);
        mLoginBtn = (Button) findViewById(R.id.regist_btn_ok);
        mSeviceTxt = (TextView) findViewById(R.id.rbt_dialog_regist_url_text);
        mLoginProcessBar = (LinearLayout)findViewById(R.id.loading_layout);
        
        mNumberDelBtn = (ImageButton) findViewById(R.id.phonenumber_del_icon);
        mVercodeDelBtn = (ImageButton) findViewById(R.id.checkcode_del_icon);
        mAgreeTxt = (TextView) findViewById(R.id.rbt_dialog_regist_text);
        mVerCodeEdit = (EditText) findViewById(R.id.regist_alert_checkcode);
        mCheckBox = (CheckBox) findViewById(R.id.rbt_regist_checkbox);

        mGetVerCodeBtn = (Button) findViewById(R.id.obtain_checkcode);
        mCancelBtn = (Button) findViewById(R.id.regist_btn_cancel);
        mVerCodeEdit.setText("");
        // set the login processing bar invisible.
        mLoginProcessBar.setVisibility(View.GONE);
    }

    @Override
    public void bindListener() {
        mNumberDelBtn.setOnClickListener(this);
        mVercodeDelBtn.setOnClickListener(this);
        mSeviceTxt.setOnClickListener(this);

        mLoginBtn.setOnClickListener(this);
        mGetVerCodeBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        mNumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEditState(mNumberEdit, mNumberDelBtn);
            }
        });

        mVerCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEditState(mVerCodeEdit, mVercodeDelBtn);
            }
        });

        // Prefills the last used number and puts the cursor at its end; for example, a 10-digit
        // number gets selection 10.
        String curPhoneNumber = mLoginLogic.getHistoryNumber();

        if (!StringUtil.isNullOrEmpty(curPhoneNumber)) {
            mNumberEdit.setText(curPhoneNumber);
            mNumberEdit.setSelection(curPhoneNumber.length());
        }
        // show the soft input a little later
        Message msg = new Message();
        msg.what = LoginMessageType.SHOW_INPUTMETHODMANAGER;
        // After a 150 ms delay the message returns as SHOW_INPUTMETHODMANAGER in
        // handleStateMessage, which asks the input method to show the keyboard for the number
        // field.
        sendMessageDelayed(msg, 150);

    }

    /**
     * check the edit state.
     * 
     * @param editText
     *            The EditText
     * @param deleteIcon
     *            The ImageView delete icon
     */
    private void checkEditState(EditText editText, ImageButton deleteIcon) {
        // Visibility depends on the trimmed text, so a field that holds only spaces hides its
        // delete icon.
        String tempStr = editText.getText().toString().trim();
        if (!StringUtil.isNullOrEmpty(tempStr)) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.GONE);
        }
    }
    
    /**
     * Locks the form while a sign-in is pending (isShow true) and unlocks it on failure; the login
     * button text is cleared so that only the loading layout shows.
     */
    protected void setToLoginProcess(Boolean isShow) {
        if(isShow) {
            mLoginProcessBar.setVisibility(View.VISIBLE);
            mLoginBtn.setText("");
        }else{
            mLoginProcessBar.setVisibility(View.GONE);
            mLoginBtn.setText(R.string.gui_common_default_commandbutton_login);
        }
        mLoginBtn.setEnabled(!isShow);
        mNumberEdit.setEnabled(!isShow);
        mSeviceTxt.setEnabled(!isShow);
        mNumberDelBtn.setEnabled(!isShow);
        mVercodeDelBtn.setEnabled(!isShow);
        mAgreeTxt.setEnabled(!isShow);
        // After unlocking, the get-code button stays disabled while isCountingDown is set, so an
        // unlock during the countdown can't allow an early second request.
        mGetVerCodeBtn.setEnabled(!isShow && !isCountingDown);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        SystemUtil.hideSoftInputFromWindow(this, mNumberEdit);
        SystemUtil.hideSoftInputFromWindow(this, mVerCodeEdit);
        // Cancelling the timer stops onTick and onFinish from touching the button after the
        // activity is destroyed.
        mGetCheckCodeTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GAUtils.onResume(this, "loginWindow");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GAUtils.onPause(this);
    }

    /**
     * cancel verification code timer.
     */
    private void cancelCheckcodeTimer() {
        // Called when the code request fails: stops the countdown at once and restores the button
        // the same way onFinish does, so the user can ask again without waiting.
        mGetCheckCodeTimer.cancel();
        isCountingDown = false;
        mGetVerCodeBtn.setTextColor(getResources().getColor(R.color.Brown_AF5C00));
        mGetVerCodeBtn.setText(R.string.gui_login_checkcode_commandbutton_get);
        if (!isLogin) {
            mGetVerCodeBtn.setEnabled(true);
            mGetVerCodeBtn.setBackgroundResource(R.drawable.dialog_right_btn_selector);
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.phonenumber_del_icon:
                deleteEditContent(mNumberEdit, mNumberDelBtn);
                break;
            case R.id.checkcode_del_icon:
                deleteEditContent(mVerCodeEdit, mVercodeDelBtn);
                break;
            case R.id.obtain_checkcode:
                Log.d(mTAG, "<<<<<<<<<<<<<<<<");
                getVerCode();
                break;
            case R.id.rbt_dialog_regist_url_text:
                toSeeAgreement(1);
                break;
            case R.id.regist_btn_cancel:
                
                hideSoftInputFromWindow(mNumberEdit);
                hideSoftInputFromWindow(mVerCodeEdit);
                // Tells the login logic that the user cancelled, before the screen closes.
                mLoginLogic.sendCancelLogin();
                finish();
                break;
            case R.id.regist_btn_ok:
                doSignIn();
                break;
            
            default:

                break;
        }
    }

    /**
     * Clears the field, hides its delete icon at once and reopens the keyboard on that field so
     * the user can type again.
     */
    private void deleteEditContent(EditText mEditText, ImageButton imgBtn) {
        mEditText.setText("");
        imgBtn.setVisibility(View.GONE);

        SystemUtil.openSoftInputFromWindow(this, mEditText);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: SIM
     * readiness, a non-empty number, a non-empty code, the terms checkbox, then the number format.
     * The request is sent and the form locked only when all of them pass.
     */
    private void doSignIn() {

        String number = mNumberEdit.getText().toString().trim();

        if (isSimCardReady()) {
            String unqueId = SystemUtil.getUIdOfPhone(this);

            Logger.d(mTAG, "The unque id = " + unqueId);
            if (StringUtil.isNullOrEmpty(number)) {

                showToast(R.string.msg_login_default_message_mobile_hint);
                mNumberEdit.requestFocus();
            }
            else {
                // start login

                String verCode = mVerCodeEdit.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(verCode)) {
                    showToast(R.string.msg_login_checkcode_message_enter_hint);
                    mVerCodeEdit.requestFocus();
                }
                else {
                    if (!mCheckBox.isChecked()) {
                        showToast(R.string.msg_login_default_message_terms);
                    }else {
                        if (UIUtils.isPhoneNumberValid(number,true)) {
                            Logger.i(mTAG, "Start do login with number " + number);
                            
                            hideSoftInputFromWindow(mNumberEdit);
                            GAUtils.submitButtonEvnent("loginWindow_btn_login");
                            // The intent's afterSucessMsg and afterFailMsg go with the request;
                            // the outcome comes back as LOGIN_SUCESS or LOGIN_FAILURE in
                            // handleStateMessage.
                            mLoginLogic.doSignIn(number, verCode, unqueId,afterSucessMsg,afterFailMsg);
                            
                            Logger.i(mTAG, "login with invoker " + mTAG);
                            setToLoginProcess(true);
                            // Once set, a timer finish during the request won't re-enable the
                            // get-code button.
                            isLogin = true;
                           
                        }else {
                            showToast(R.string.msg_login_default_account_number_error_message);
                        }
                    }
                }
            }
        }
    }

    public boolean isSimCardReady() {
        boolean isSIMCardReady = true;
        // The SIM check applies only when the config requires a SIM; otherwise this returns true.
        if (ConfigUtil.getInstance().isNeedSim()) {
            isSIMCardReady = NetworkUtil.isSIMCardReady(RBTApplication.getInstance().getApplicationContext());
            if (!isSIMCardReady) {
                showToast(R.string.msg_login_default_message_sim);
            }
        }
        return isSIMCardReady;
    }

    /**
     * Runs 60000 ms in total, ticking every 1000 ms; onTick shows the whole seconds left, so
     * 42,300 ms remaining displays "42".
     */
    private final CountDownTimer mGetCheckCodeTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mGetVerCodeBtn.setText("" + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            Logger.i(mTAG, "Get code timer finish");
            // Performs the same restore steps as cancelCheckcodeTimer: clears isCountingDown,
            // resets the label and colour, and re-enables the button only if no sign-in is
            // pending.
            isCountingDown = false;
            mGetVerCodeBtn.setTextColor(getResources().getColor(R.color.Brown_AF5C00));
            mGetVerCodeBtn.setText(R.string.gui_login_checkcode_commandbutton_get);
            if(!isLogin){
                mGetVerCodeBtn.setEnabled(true);
                mGetVerCodeBtn.setBackgroundResource(R.drawable.dialog_right_btn_selector);
            }
        }
    };

    private void getVerCode() {
        String number = mNumberEdit.getText().toString().trim();

        // Empty and invalid numbers get different toasts; only a number that passes
        // isPhoneNumberValid starts the timer and the request.
        if(StringUtil.isNullOrEmpty(number)){
            showToast(R.string.msg_login_default_message_mobile_hint);
            mNumberEdit.requestFocus();
        }
        else if (UIUtils.isPhoneNumberValid(number, true)) {

            Log.d(mTAG, "Start get verCode with number " + number);
            Logger.i(mTAG, "Start get verCode with number " + number);

            // The button is disabled and the countdown started before the request is sent, so
            // repeated taps can't fire a second request; a CHECK_CODE_FAILURE reply undoes this
            // through cancelCheckcodeTimer.
            isCountingDown = true;
            mGetCheckCodeTimer.start();
            mGetVerCodeBtn.setTextColor(getResources().getColor(R.color.Brown_E9E9E9));
            mGetVerCodeBtn.setBackgroundResource(R.drawable.rbt_left_btn_nomal);
            mGetVerCodeBtn.setEnabled(false);
            
            // Both the event and the request drop the first character of the number, so
            // "0812345678" is sent as "812345678".
            GAUtils.submitEvent("loginWindow_btn_code", number.substring(1));

            mLoginLogic.getVerfyCode(number.substring(1));
            Logger.i(mTAG, "get verCode with invoker " + mTAG);
            Log.d(mTAG, "get verCode with invoker " + mTAG);
        }
        else {

            showToast(R.string.msg_login_default_account_number_error_message);

        }
    }

    @Override
    protected void handleStateMessage(Message msg) {
        
        switch (msg.what) {
            // LoginMessageType.LOGIN_SUCESS closes the screen; LoginMessageType.LOGIN_FAILURE only restores the form.
            case LoginMessageType.LOGIN_SUCESS:
                isLogin = false;
                finish();
                break;
            case LoginMessageType.LOGIN_FAILURE:
                // excute login error
                isLogin = false;
                setToLoginProcess(false);
                break;
            case LoginMessageType.CHECK_CODE_SUCESS:
                // msg.obj is cast to CheckCodeResp before the null check, so it must be that type
                // or null; a null body shows no toast.
                if (null != (CheckCodeResp) msg.obj) {
                    checkcodeResult(R.string.msg_login_checkcode_message_send_success,
                            ((CheckCodeResp) msg.obj).resultmessage);
                }
                break;
            case LoginMessageType.CHECK_CODE_FAILURE:
                // The timer is stopped first, so the button is usable again by the time the error
                // is handled; the ErrorInfo then goes to the base error handling tagged
                // CHECK_CODE_FAILURE.
                cancelCheckcodeTimer();
                excuteError(((ErrorInfo) msg.obj), LoginMessageType.CHECK_CODE_FAILURE);
                break;

            case LoginMessageType.SHOW_INPUTMETHODMANAGER :
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                imm.showSoftInput(mNumberEdit, 1);   
                break;
            default:
                break;

        }
    }

    /**
     * Show the result of getting the verification code.
     * 
     * @param defaultMsgId
     *            The string id shown when there is no result message
     * @param resultMessage
     *            The result message of task handle
     */
    private void checkcodeResult(int defaultMsgId, String resultMessage) {
        // Text from the server takes priority; a null resultmessage falls back to the given string
        // id.
        if (resultMessage == null) {
            showToast(defaultMsgId);
        }
        else {
            // show the result message
            showToast(resultMessage);
        }
    }

    @Override
    protected void initLogics() {
        mLoginLogic = (IULoginLogic) super.getLogicByInterfaceClass(IULoginLogic.class);
    }

    @Override
    public void excuteServerError(int result, int errorMsg) {
        // After the base handling, a server error tagged CHECK_CODE_FAILURE gets a code-specific
        // toast; errors with other tags get no further handling here.
        super.excuteServerError(result, errorMsg);

        switch (errorMsg) {
            case LoginMessageType.CHECK_CODE_FAILURE:
                excuteCodeError(result);
                break;
            default:
                break;
        }
    }

    private void excuteCodeError(int result) {
        // Result 302093 maps to its own message; any other result code shows the generic
        // verification-code error.
        switch (result) {
            case 302093:
                showToast(R.string.usermgt_login_pagetip_max);
                break;
            default:
                showToast(R.string.regist_get_verification_code_error);
                break;
        }
    }
}
