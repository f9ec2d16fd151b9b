/*
 * Scans the device's phone contacts into one shared list grouped by header letter, and builds
 * fast-scroll index entries for that list. getLocalContacts runs the first scan, or the next one
 * after reScan. The scan queries the contacts provider, gets each name's pinyin and header letter
 * from PinyinUtil, removes duplicates by cleaned number, sorts by header letter and passes the
 * list to every registered callback. The single instance holds the list, the number map, the scan
 * state and the callbacks, so all callers see the same data. PinyinUtil.init must have succeeded
 * before a scan, because the pinyin conversion throws IllegalStateException otherwise.
 */
package com.quaronia.mtn.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.huawei.softclient.common.database.Column;
import com.quaronia.mtn.ui.RBTApplication;
import com.quaronia.mtn.ui.widget.FastScrollBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalContactUtils {

    /**
     * Only these two columns are requested, and the scan loop looks up both by name.
     */
    private static final String[] LOCAL_CANTACTS_NUMBER_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
    private static LocalContactUtils mContactCache = null;
    /**
     * Keyed by the cleaned phone number and rebuilt on each scan, so contact rows that clean to
     * the same number end up as a single bean.
     */
    private Map<String, ContactsBean> mContactMap;
    private ArrayList<ContactsBean> mLocalArrayList = new ArrayList<ContactsBean>();
    /**
     * getLocalContacts moves this from IDEL to INITING to INITED; reScan sets it back to IDEL.
     */
    private CONTACT_SCAN_STATE mScanState = CONTACT_SCAN_STATE.IDEL;
    /**
     * Callbacks stay here until removeScanCallBack is called, so each later scan notifies them
     * again.
     */
    private List<ContactScanCallback> mCallBackList = new ArrayList<ContactScanCallback>();

    /**
     * Creates the shared instance on the first call; every later call returns that same object
     * with its cached list, map, state and callbacks.
     */
    public static LocalContactUtils getInstance() {
        if (mContactCache == null) {
            mContactCache = new LocalContactUtils();
        }
        synchronized (mContactCache) {
            return mContactCache;
        }
    }

    /**
     * Runs the provider query on the calling thread and replaces both the map and the list with
     * new objects.
     */
    private void initContactList(Context context) {
        Cursor c = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, LOCAL_CANTACTS_NUMBER_PROJECTION,
                null, null, null);
        String number;
        ContactsBean contact;
        mContactMap = new HashMap<String, LocalContactUtils.ContactsBean>();
        String nameQuanPin;
        char headerChar;
        try {
        while (c.moveToNext()) {
            contact = new ContactsBean();
            number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Inside a character class the pipe is a literal, so only digits, '+' and '|' survive;
            // "+1 (555) 010-2000" becomes "+15550102000".
            number = number.replaceAll("[^\\+|0-9]", "");
            contact.setFriend(number);

            String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            contact.setName(name);
            nameQuanPin = PinyinUtil.convertCNStringToPinYin(contact.getName());
            if (nameQuanPin != null) {
                contact.setQuanPin(nameQuanPin);
            }
            // Gives an ASCII letter as written, the first character of a table entry, or '#' for
            // anything else, so the header letter is never null here.
            headerChar = PinyinUtil.convertFirstCharOfCNStringToPinYin(contact.getName());
            contact.setHeadLetter(Character.toString(headerChar));

            // HashMap.put replaces an earlier entry, so for a repeated number the last row read
            // wins.
            mContactMap.put(contact.getFriend(), contact);
        }

        // Built inside the try so the list is ready before the cursor closes; at this point the
        // order is the map's iteration order.
        mLocalArrayList = new ArrayList<ContactsBean>(mContactMap.values());
        } finally {
            c.close();
        }

        // compareTo looks only at lower-cased header letters, and Collections.sort is stable, so
        // names with the same letter keep the map's order; '#' (code 35) sorts before 'a' (97).
        Collections.sort(mLocalArrayList);

        if (mCallBackList == null || mCallBackList.isEmpty()) {
            return;
        }
        // Callbacks run on the calling thread, including one that getLocalContacts registered just
        // before this scan.
        for (int i = 0; i < mCallBackList.size(); i++) {
            mCallBackList.get(i).onInited(mLocalArrayList);
        }
    }


    /**
     * Returns the scanned contacts, scanning them first if needed.
     * Returns null while a scan is still in progress.
     */
    public ArrayList<ContactsBean> getLocalContacts(Context context, ContactScanCallback callback) {
        // The callback is registered before the state check. In the INITED case it is also called
        // directly, in the scan case initContactList notifies it, and in the INITING case it waits
        // to be notified.
        if (callback != null) {
            addScanCallBack(callback);
        }
        ArrayList<ContactsBean> list = null;
        if (CONTACT_SCAN_STATE.INITED == mScanState) {
            if (callback != null) {
                callback.onInited(mLocalArrayList);
            }

            // Returns the shared list object itself, the same one that reScan later clears.
            list = mLocalArrayList;
            return list;
        } else if (CONTACT_SCAN_STATE.INITING == mScanState) {
            return list;

        }
        mScanState = CONTACT_SCAN_STATE.INITING;
        initContactList(context);
        mScanState = CONTACT_SCAN_STATE.INITED;
        list = mLocalArrayList;
        return list;
    }


    public void addScanCallBack(ContactScanCallback callback) {
        if (!mCallBackList.contains(callback)) {
            mCallBackList.add(callback);
        }
    }

    public void removeScanCallBack(ContactScanCallback callback) {
        if (mCallBackList.contains(callback)) {
            mCallBackList.remove(callback);
        }
    }

    public void reScan() {
        // Clearing in place empties any list a caller already holds; the new scan then assigns a
        // fresh list and notifies registered callbacks with it.
        if (mLocalArrayList != null) {
            mLocalArrayList.clear();
        }
        if (mContactMap != null) {
            mContactMap.clear();
        }
        mScanState = CONTACT_SCAN_STATE.IDEL;
        getLocalContacts(RBTApplication.getInstance(), null);

    }


    private String getDeleteHeadPhone(String phonemember) {
        if (phonemember.startsWith("+86")) {
            phonemember = phonemember.substring(3);
        }
        return phonemember.replaceAll("[^0-9]", "");
    }


    /**
     * Expects friends sorted so that equal header letters are next to each other. It returns one
     * key per run of rows (start index and size) and sets hasHead to "true" on each run's first
     * row. Example: heads [a,a,b] give (a,0,2) and (b,2,1); heads [a,b,b] give (a,0,1) and
     * (b,1,2). An empty list gives an empty result.
     */
    public ArrayList<FastScrollBar.KeyInfo> createKeyPosition(List<ContactsBean> friends) {
        ArrayList<FastScrollBar.KeyInfo> mKeyList = new ArrayList<FastScrollBar.KeyInfo>();
        int length = friends.size();
        FastScrollBar.KeyInfo keyInfo;
        // With one row the key keeps its original case, while the branch below lower-cases its
        // keys.
        if (length == 1) {
            ContactsBean friend = friends.get(0);
            String head = friend.getHeadLetter();
            friend.setHasHead("true");
            keyInfo = new FastScrollBar.KeyInfo(head, 0, 1);
            mKeyList.add(keyInfo);
        } else if (length > 1) {
            int tempPosition = 0;
            for (int i = 0; i < length - 1; i++) {
                ContactsBean friend = friends.get(i);
                ContactsBean nextFriend = friends.get(i + 1);
                // A pair with a missing letter is skipped whole, so it closes no run and, if it is
                // the last pair, no final key is added.
                if (friend.getHeadLetter() == null || nextFriend.getHeadLetter() == null) {
                    continue;
                }
                String head = friend.getHeadLetter().toLowerCase();
                String nextHead = nextFriend.getHeadLetter().toLowerCase();

                friends.get(i).setHasHead("false");
                if (!head.equals(nextHead)) {
                    friends.get(tempPosition).setHasHead("true");
                    // Run size counts rows from tempPosition through i: with tempPosition 0 and i
                    // 1 that is 1 + 1 - 0 = 2.
                    keyInfo = new FastScrollBar.KeyInfo(head, tempPosition, (1 + i - tempPosition));
                    mKeyList.add(keyInfo);
                    tempPosition = i + 1;
                }
                // On the last pair the open run has to be closed here, since the loop never visits
                // the last row as friend.
                if (i == length - 2) {
                    friends.get(tempPosition).setHasHead("true");
                    if (!head.equals(nextHead)) {
                        keyInfo = new FastScrollBar.KeyInfo(nextHead, tempPosition, 1);
                        mKeyList.add(keyInfo);
                    } else {
                        // The last row joins the open run, so its size includes row i + 1: 2 + i -
                        // tempPosition.
                        keyInfo = new FastScrollBar.KeyInfo(head, tempPosition, (2 + i - tempPosition));
                        mKeyList.add(keyInfo);
                    }
                }
            }
        }

        return mKeyList;
    }


    /**
     * Gets the shared list object; changes made to it are seen by every holder.
     */
    public interface ContactScanCallback {
        /**
         * 联系人扫描完成
         */
        void onInited(ArrayList<ContactsBean> list);
    }

    private enum CONTACT_SCAN_STATE {
        IDEL, INITING, INITED
    }


    /**
     * One contact row: the cleaned number in mFriend, the display name, its pinyin, its header
     * letter, and the UI flags isChoose and hasHead. As a non-static inner class, each instance is
     * created through and holds a LocalContactUtils instance.
     */
    public class ContactsBean implements Comparable<ContactsBean>, Cloneable {
        @Column
        private String mQuanPin;
        private boolean isChoose;

        @Column
        private String mHeadLetter;
        /**
         * Holds the text "true" or "false", written by createKeyPosition; null until that runs.
         */
        private String hasHead;
        @Column
        private String mFriend;
        @Column
        private String mName;

        public boolean isChoose() {
            return isChoose;
        }

        public void setChoose(boolean choose) {
            isChoose = choose;
        }

        public String getQuanPin() {
            return mQuanPin;
        }

        public void setQuanPin(String quanPin) {
            this.mQuanPin = quanPin;
        }

        public String getHeadLetter() {
            return mHeadLetter;
        }

        public void setHeadLetter(String headLetter) {
            this.mHeadLetter = headLetter;
        }


        public String getFriend() {
            return mFriend;
        }

        public void setFriend(String friend) {
            this.mFriend = friend;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            this.mName = name;
        }

        /**
         * Uses only mFriend, to match equals and the number key used in the scan map.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((mFriend == null) ? 0 : mFriend.hashCode());
            return result;
        }

        public String getHasHead() {
            return hasHead;
        }

        public void setHasHead(String hasHead) {
            this.hasHead = hasHead;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ContactsBean other = (ContactsBean) obj;
            if (mFriend == null) {
                if (other.mFriend != null)
                    return false;
            } else if (!mFriend.equals(other.mFriend))
                return false;
            return true;
        }

        @Override
        public int compareTo(LocalContactUtils.ContactsBean another) {
            if (getHeadLetter() == null || getHeadLetter().length() <= 0) {
                setHeadLetter("#");
            }
            if (another.getHeadLetter() == null || another.getHeadLetter().length() <= 0) {
                another.setHeadLetter("#");
            }
            String s1Py = getHeadLetter().toLowerCase();
            String s2Py = another.getHeadLetter().toLowerCase();
            return s1Py.compareTo(s2Py);
        }

    }


    /**
     * One run of rows that share a key: position is the index of the first row and size is the
     * number of rows.
     */
    public static class KeyInfo {
        private String key;
        private int position;
        private int size;

        public KeyInfo(String key, int position, int size) {
            this.setKey(key);
            this.setPosition(position);
            this.setSize(size);
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }


    }
}
