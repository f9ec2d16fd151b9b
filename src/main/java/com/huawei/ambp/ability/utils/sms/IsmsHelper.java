package com.huawei.ambp.ability.utils.sms;

import java.util.Vector;

/**
 * Hears of the received SMS that match what a receiver waits for.
 */
public interface IsmsHelper {

    /**
     * @param smsList the matching messages, each a list of its fields
     */
    void smsStatusCallBack(Vector<Vector<String>> smsList);
}
