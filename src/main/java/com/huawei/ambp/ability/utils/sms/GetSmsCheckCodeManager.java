/*
 * Keeps one process-wide manager that registers an SmsBroadcastReceiver for incoming SMS and helps
 * pull a verification code out of the received messages. Messages arrive as a Vector of
 * per-message Vectors holding sender, body and formatted send time, the shape SmsBroadcastReceiver
 * builds. register keeps at most one receiver alive and unregisters the previous one first.
 * getSmsCheckCode joins the bodies with assembleSms, then cuts out the text between a left and a
 * right delimiter, and either delimiter defaults to "[".
 */
package com.huawei.ambp.ability.utils.sms;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.huawei.ambp.ability.utils.string.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * 短信处理类，获取短信验证码接口
 */
public class GetSmsCheckCodeManager {
    /**
     * 短信接收广播动作
     */
    private static final String SMSACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * 日期格式
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * log日志
     */
    private static final String TAG = "GetSmsCheckCodeManager";
    /**
     * 短信接收广播
     */
    private SmsBroadcastReceiver smsBroadReceiver;
    /**
     * 注册短信广播所用的上下文
     */
    private Context registeredContext;
    /**
     * instance
     */
    private static GetSmsCheckCodeManager instance;

    /**
     * 函数调用
     * 
     * @return GetSmsCheckCodeManager对象
     */
    public synchronized static GetSmsCheckCodeManager getInstance() {
        // Created lazily under the class lock, so concurrent first calls still share one instance
        // and its registered receiver.
        if (null == instance) {
            instance = new GetSmsCheckCodeManager();
        }
        return instance;
    }

    /**
     * 组织短信内容
     * 
     * @param sms
     *            短信内容
     * @return Sms
     */
    public String assembleSms(Vector<Vector<String>> sms) {
        // Stays null for an empty input, which getSmsCheckCode checks before searching.
        String strContent = null;

        if (sms.size() > 0) {
            int len = sms.size();
            for (int i = 0; i < len; i++) {
                // While StringUtil reports the joined text as null or empty, the next body
                // replaces it. After that, bodies are appended with no separator, in vector order.
                if (StringUtil.isNullOrEmpty(strContent)) {
                    strContent = sms.elementAt(i).elementAt(1);
                }
                else {
                    strContent += sms.elementAt(i).elementAt(1);
                }
            }
        }
        return strContent;
    }

    /**
     * 取消注册短信广播
     * 
     * @param context
     *            上下文
     */
    public void cancelRegister(Context context) {
        // Must get the same context the receiver was registered with. Clearing both fields lets
        // the next register skip its unregister step.
        context.unregisterReceiver(smsBroadReceiver);
        smsBroadReceiver = null;
        registeredContext = null;
    }

    /**
     * 校验是否包含标识分隔符
     * 
     * @param string
     *            短信内容
     * @param s
     *            标识符
     * @return boolean
     */
    public boolean containsAny(String string, String s) {
        // True when removing every occurrence of s makes the string shorter, that is, when s
        // occurs at least once.
        return !(string.length() == string.replace(s, "").length());
    }

    /**
     * 获取短信验证码
     * 
     * @param sms
     *            短信内容
     * @param matchLeftFlag
     *            标识左分隔符
     * @param matchRightFlag
     *            标识右分隔符
     * @return sms
     */
    public String getSmsCheckCode(Vector<Vector<String>> sms, String matchLeftFlag, String matchRightFlag) {
        String checkCode = null;
        String flag = getFlag(matchLeftFlag);
        String rightFlag = getFlag(matchRightFlag);
        int codeStartIndex;
        int codeEndIndex;
        if (sms.size() > 0) {
            String smsInfo = assembleSms(sms);
            if (!StringUtil.isNullOrEmpty(smsInfo) && containsAny(smsInfo, flag) && containsAny(smsInfo, rightFlag)) {
                codeStartIndex = smsInfo.indexOf(flag);
                // The search for the right delimiter starts one past the left one, so when both
                // default to "[" the code runs up to the next "[".
                codeEndIndex = smsInfo.indexOf(rightFlag, codeStartIndex + 1);
                if (codeEndIndex >= 0) {
                    // Skips exactly one character after the left delimiter. For "Your code is
                    // [123456] ok" with "[" and "]", start is 13 and end is 20, so substring(14,
                    // 20) gives "123456".
                    checkCode = smsInfo.substring(codeStartIndex + 1, codeEndIndex).trim();
                }
            }
        }
        return checkCode;
    }

    /**
     * 判断哪一条短信是最新短信
     * 
     * @param sms
     *            短信内容
     * @return String[]
     */
    public String[] isLatestSms(Vector<Vector<String>> sms) {
        String[] smsLatestInfo = null;

        if (sms.size() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            // Message 0 starts as the newest, and each later message is compared with the current
            // newest, whose time is parsed again on every pass.
            int maxSmsIndex = 0;
            int len = sms.size();
            smsLatestInfo = new String[2];
            for (int i = 1; i < len; i++) {
                String strDate = sms.elementAt(maxSmsIndex).elementAt(2);
                Date date = null;
                try {
                    date = sdf.parse(strDate);
                }
                catch (ParseException e) {
                    Log.d(TAG, "Exception  e" + e.toString());
                }
                String strTempDate = sms.elementAt(i).elementAt(2);
                Date tempDate = null;
                try {
                    tempDate = sdf.parse(strTempDate);
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
                // A candidate with an unparseable time is never chosen. A current newest with an
                // unparseable time is replaced by any parseable candidate, and equal times keep
                // the earlier index.
                if (null != tempDate && (null == date || tempDate.after(date))) {
                    maxSmsIndex = i;
                }
            }
            // Returns the sender and body of the newest message, not its time.
            smsLatestInfo[0] = sms.elementAt(maxSmsIndex).elementAt(0);
            smsLatestInfo[1] = sms.elementAt(maxSmsIndex).elementAt(1);
        }
        return smsLatestInfo;
    }

    /**
     * 注册短信匹配广播
     * 
     * @param isCheckCodeSms
     *            IsmsHelper
     * @param context
     *            上下文
     * @param matchNumber
     *            匹配发送号码
     */
    public void register(IsmsHelper isCheckCodeSms, Context context, String matchNumber) {
        // Only one receiver is held, so a second register first unregisters the old one from the
        // context it was registered with.
        if (null != smsBroadReceiver) {
            cancelRegister(registeredContext);
        }
        smsBroadReceiver = new SmsBroadcastReceiver(isCheckCodeSms, matchNumber);
        registeredContext = context;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SMSACTION);
        context.registerReceiver(smsBroadReceiver, intentFilter);
    }

    /**
     * 注册短信匹配广播
     * 
     * @param isCheckCodeSms
     *            IsmsHelper
     * @param context
     *            上下文
     * @param matchNumbers
     *            需要匹配发送号码集合
     */
    public void register(IsmsHelper isCheckCodeSms, Context context, String[] matchNumbers) {
        if (null != smsBroadReceiver) {
            cancelRegister(registeredContext);
        }
        smsBroadReceiver = new SmsBroadcastReceiver(isCheckCodeSms, matchNumbers);
        registeredContext = context;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SMSACTION);
        context.registerReceiver(smsBroadReceiver, intentFilter);
    }

    /**
     * 设置分隔符
     * 
     * @param matchFlag
     *            标识分隔符
     * @return 标识分隔符
     */
    private String getFlag(String matchFlag) {
        String flag = matchFlag;
        // A null or empty delimiter falls back to "[".
        if (StringUtil.isNullOrEmpty(matchFlag)) {
            flag = "[";
        }
        return flag;
    }

}
