/*
 * Converts Chinese characters to pinyin with a table read from a raw resource, one entry per code
 * point starting at 19968. init must run and succeed first; the single-character and string
 * converters throw IllegalStateException until it has. A lookup subtracts 19968 from the code
 * point and reads that index of the shared list. Characters outside the table are copied, dropped,
 * or turned into null or '#', depending on the method. converterToPinYin builds on the string
 * converter to produce an upper-case key.
 */
package com.quaronia.mtn.util;

import android.content.Context;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.softclient.rbt.baseline.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PinyinUtil {
    /**
     * number of CN characters covered by the pinyin table
     */
    private static final int TOTAL_AVAILABLE_CN_CHARACTERS = 20902;
    /**
     * code point of the first CN character in the pinyin table
     */
    private static final int CN_CHARACTER_START_CODE_INDEX = 19968;
    private static final int ASCII_SIZE = 128;
    private static final char COMMA = ',';
    private static final char NOT_PINYIN_HEADER_CHAR = '#';
    private static final String TAG = "PinyinUtil";
    /**
     * Index i holds the entry for code point 19968 + i and is filled in file order by init; 20902
     * entries cover code points 19968 to 40869.
     */
    private static List<String> pinYinList;
    /**
     * Set only after the whole resource has been read without an IOException.
     */
    private static boolean mIsInited;

    /**
     * Returns the full conversion in upper case if it starts with an ASCII letter, and "#"
     * otherwise, including for null or an empty result: "abc" becomes "ABC" and "1abc" becomes
     * "#".
     */
    public static String converterToPinYin(String chinese) {

        String all = "[a-zA-Z]";
        String result = PinyinUtil.convertCNStringToPinYin(chinese);
        String pinyin = null;
        if (StringUtil.isNullOrEmpty(result)) {
            pinyin = "#";
        } else {
            String regLetter = String.valueOf(result.charAt(0));
            boolean isEnglish = regLetter.matches(all);
            if (!isEnglish) {

                pinyin = "#";
            } else {
                pinyin = result.toUpperCase();
            }
        }
        return pinyin;
    }

    /**
     * convert single CN characters to Pinyin string.
     */
    public static String convertCNCharToPinYin(char cnChar) {
        checkInited();
        // Characters 0 to 127 come back unchanged; a character outside the table range gives null.
        if (cnChar < ASCII_SIZE) {
            return String.valueOf(cnChar);
        }
        char[] in = new char[1];
        in[0] = cnChar;
        int codepoint = Character.codePointAt(in, 0);
        String pinYinStr = null;
        int charIndex = codepoint - CN_CHARACTER_START_CODE_INDEX;
        if (charIndex >= 0 && charIndex < TOTAL_AVAILABLE_CN_CHARACTERS) {
            pinYinStr = pinYinList.get(charIndex);
        }
        return pinYinStr;
    }

    /**
     * convert a string which contains character of CN to Pinyin string.
     */
    public static String convertCNStringToPinYin(String cnStr) {
        checkInited();
        if (cnStr != null) {
            StringBuilder result = new StringBuilder();
            char[] cnCharArr = cnStr.toCharArray();
            int codePoint;
            String pinyin;
            int charIndex;
            for (int i = 0, length = cnCharArr.length; i < length; ++i) {
                // Characters up to and including 128 are copied unchanged. Other characters
                // outside the table are left out, so "café" becomes "caf", and each half of a
                // surrogate pair falls outside the range and is dropped.
                if (cnCharArr[i] <= ASCII_SIZE) {
                    result.append(cnCharArr[i]);
                } else {
                    codePoint = Character.codePointAt(cnCharArr, i);
                    charIndex = codePoint - CN_CHARACTER_START_CODE_INDEX;
                    if (charIndex >= 0 && charIndex < TOTAL_AVAILABLE_CN_CHARACTERS) {
                        pinyin = pinYinList.get(charIndex);
                        result.append(pinyin);
                    }
                }
            }
            return result.toString();
        }
        return null;
    }

    /**
     * convert the first character of CN string to pinyin character.
     */
    public static char convertFirstCharOfCNStringToPinYin(String cnStr) {
        // Unlike the other converters, this one does not call checkInited. It returns '#' for
        // null, empty, non-letter ASCII or out-of-table input, keeps an ASCII letter in its own
        // case, and otherwise returns the first character of the table entry.
        char pinyin = NOT_PINYIN_HEADER_CHAR;
        if (cnStr != null && cnStr.length() > 0) {
            char[] cnCharArr = cnStr.toCharArray();
            int codePoint;
            String pinyinStr;
            int charIndex;
            if (cnCharArr[0] < ASCII_SIZE) {
                if ((cnCharArr[0] >= 'A' && cnCharArr[0] <= 'Z') || (cnCharArr[0] >= 'a' && cnCharArr[0] <= 'z')) {
                    pinyin = cnCharArr[0];
                }
            } else {
                codePoint = Character.codePointAt(cnCharArr, 0);
                charIndex = codePoint - CN_CHARACTER_START_CODE_INDEX;
                if (charIndex >= 0 && charIndex < TOTAL_AVAILABLE_CN_CHARACTERS) {
                    pinyinStr = pinYinList.get(charIndex);
                    pinyin = pinyinStr.charAt(0);
                }
            }
        }
        return pinyin;
    }

    private static void checkInited() {
        if (!mIsInited) {
            throw new IllegalStateException("PinyinUtil not inited, please call 'init' method first");
        }
    }

    /**
     * Appends each line of the resource to the list, so line n maps to code point 19968 + n.
     * Errors are logged rather than thrown, and in that case mIsInited stays false.
     */
    public static void init(Context context) {
        if (pinYinList == null) {
            pinYinList = new ArrayList<String>(TOTAL_AVAILABLE_CN_CHARACTERS);
        }

        InputStream pinYinResFileInputStream = null;
        try {
            // read raw res file, one line per CN character;
            // only the part before the first comma is kept.
            pinYinResFileInputStream = context.getResources().openRawResource(R.raw.pinyin);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(pinYinResFileInputStream));
            String lineStr = null;

            while ((lineStr = bufferedReader.readLine()) != null) {
                int commaIndex = lineStr.indexOf(COMMA);
                // A comma at index 0 is not treated as a separator, so such a line is stored
                // whole.
                if (commaIndex > 0) {
                    lineStr = lineStr.substring(0, commaIndex);
                }
                pinYinList.add(lineStr);
            }
            mIsInited = true;
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "pinyin res file not found", e);
        } catch (IOException e) {
            Logger.e(TAG, "init error", e);
        } finally {
            if (pinYinResFileInputStream != null) {
                try {
                    pinYinResFileInputStream.close();
                } catch (IOException e) {
                    Logger.e(TAG, "init error", e);
                }
            }
        }
    }
}
