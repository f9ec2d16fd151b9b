/*
 * A BroadcastReceiver that turns each incoming SMS broadcast into a list of messages from expected
 * senders and passes the list to an IsmsHelper callback. onReceive decodes every PDU, formats its
 * timestamp and keeps only messages whose sender passes isMatchSendNumber. Each kept message
 * becomes a three-element Vector of sender, body and send time, the layout GetSmsCheckCodeManager
 * reads by index.
 */
package com.huawei.ambp.ability.utils.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.huawei.ambp.ability.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 短信接收广播
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
    /**
     * 短信接收动作
     */
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * 日期格式
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * IsmsHelper
     */
    private IsmsHelper isCheckCodeSms;
    /**
     * sms发送号码数组
     */
    private String mSMSSenderNumbers[];
    
    /**
     * Rebuilt at the start of every SMS broadcast, so it holds only messages from the latest one.
     * The callback receives this same Vector.
     */
    Vector<Vector<String>> con = new Vector<Vector<String>>();

    /**
     * 短信接收广播
     * 
     * @param isCheckCodeSms
     *            IsmsHelper
     * @param matchNumber
     *            需要匹配的发送号码
     */
    public SmsBroadcastReceiver(IsmsHelper isCheckCodeSms, String matchNumber) {
        super();
        this.isCheckCodeSms = isCheckCodeSms;
        // Wraps the single number in an array. A null number leaves one null entry, which
        // isMatchSendNumber skips, so nothing matches.
        mSMSSenderNumbers = new String[] { matchNumber };
    }

    /**
     * 短信接收广播
     * 
     * @param isCheckCodeSms
     *            IsmsHelper
     * @param matchNumbers
     *            需要匹配的发送号码集合
     */
    public SmsBroadcastReceiver(IsmsHelper isCheckCodeSms, String[] matchNumbers) {
        super();
        this.isCheckCodeSms = isCheckCodeSms;
        mSMSSenderNumbers = matchNumbers;
    }

    /**
     * onReceive
     * 
     * @param context
     *            上下文
     * @param intent
     *            Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String sender;
        String content;
        String sendtime;

        // Broadcasts with any other action are ignored and leave con unchanged.
        if (intent.getAction().equals(ACTION)) {
            con = new Vector<Vector<String>>();
            Bundle bundle = intent.getExtras();
            // The raw PDUs come in the "pdus" extra, and each PDU becomes its own row, so a
            // multi-part message yields several rows.
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] message = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                sender = message[i].getOriginatingAddress();
                content = message[i].getMessageBody();

                Date date = new Date(message[i].getTimestampMillis());// 时间
                // Uses the same pattern that GetSmsCheckCodeManager parses when it picks the
                // newest message.
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
                sendtime = format.format(date);

                // 短信发送号码与预定的号码相同或以其结尾的，短信内容可用
                if (isMatchSendNumber(sender)) {
                    Vector<String> v = new Vector<String>();
                    v.addElement(sender);
                    v.addElement(content);
                    v.addElement(sendtime);
                    con.addElement(v);
                    Logger.d("sms content", "matched sms received");
                }
            }
            // No callback fires when no message in the broadcast matched.
            if (null != isCheckCodeSms && !con.isEmpty()) {
                isCheckCodeSms.smsStatusCallBack(con);
            }
        }
    }

    /**
     * 判断接收到的短信发送号码是否是需要匹配的短信发送号码
     * 
     * @param sendNumber
     *            短信发送号码
     * @return 是否匹配标识
     */
    private boolean isMatchSendNumber(String sendNumber) {
        boolean isMatch = false;

        // A null sender or a null number list never matches.
        if (null != mSMSSenderNumbers && null != sendNumber) {
            List<String> matchNumbers = Arrays.asList(mSMSSenderNumbers);
            // An exact match is checked first, then a suffix match. A sender "+86106" matches a
            // configured "106" because it ends with it.
            if (matchNumbers.contains(sendNumber)) {
                isMatch = true;
            }
            else {
                for (String number : matchNumbers) {
                    if (null != number && (sendNumber.endsWith(number) || sendNumber.equals(number))) {
                        isMatch = true;
                        break;
                    }
                }
            }
        }
        return isMatch;
    }
}
