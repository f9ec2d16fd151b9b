/*
 * Shows the set-ring-back-tone web page for one tune, below the top level. launch packs the music
 * and singer names into the Intent, and initView copies them into fields. packageUrl then appends
 * them, with the stored phone number, to the configured set-ring-back URL as "phone", "music" and
 * "player" query parameters.
 */
package com.quaronia.mtn.ui.activity.ringback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.dordatix.sdk.GAUtils;
import com.huawei.ambp.ability.log.Logger;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.RBTApplication;
import com.quaronia.mtn.ui.activity.login.AgreementActivity;
import com.quaronia.mtn.util.ConfigUtil;

/**
 * Set Ring-back Tone Show  Activity.
 *
 */
public class SetRingBackShowActivity extends AgreementActivity {

    public static final String KEY_MUSIC_NAME = "key_music_name";

    public static final String KEY_SINGER_NAME = "key_singer_name";

    private String mMusicName;

    private String mSingerName;

    /**
     * Null names are stored as "", so initView reads back empty strings rather than null, and
     * packageUrl skips them.
     */
    public static void launch(Context context, String musicName , String singerName) {
        Intent intent = new Intent(context, SetRingBackShowActivity.class);
        intent.putExtra(KEY_MUSIC_NAME , musicName == null ? "" : musicName);
        intent.putExtra(KEY_SINGER_NAME , singerName == null ? "" : singerName);
        context.startActivity(intent);
    }

    @Override
    protected boolean isTopPage() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            // packageUrl reads these fields, so music and singer reach the URL only if initView
            // has run before getUrl is called.
            mMusicName = intent.getStringExtra(KEY_MUSIC_NAME);
            mSingerName = intent.getStringExtra(KEY_SINGER_NAME);
            Logger.d(mTAG, "mMusicName = " + mMusicName
                    + ", mSingerName = " + mSingerName);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        ((TextView) findViewById(R.id.title_bar_txt)).setText(ConfigUtil.getInstance().getSetRingbackName());
    }

    @Override
    protected String getUrl() {
        String url = ConfigUtil.getInstance().getSetRingbackURL();
        // package url
        if (!TextUtils.isEmpty(url)) {
            url = packageUrl(url);
        }
        Log.d(mTAG, "getUrl() " + url);
        return url;
    }

    /**
     * Each parameter is added only when its value is not empty, in the order phone, music, player.
     * When the base URL has no '?', the first parameter added opens the query with '?' and the
     * rest use '&'. That is why the second branch checks contains("?") again before adding music
     * and player. Example: "set" with an empty phone, music "A" and singer "B" gives
     * "set?music=A&player=B".
     */
    private String packageUrl(String url) {
        // phone
        String pNumber = RBTApplication.getRingbackPhoneNumber();
        if (url.contains("?")) {
            if (!TextUtils.isEmpty(pNumber)) {
                url = url + "&phone=" + pNumber;
            }
            if (!TextUtils.isEmpty(mMusicName)) {
                url = url + "&music=" + mMusicName;
            }
            if (!TextUtils.isEmpty(mSingerName)) {
                url = url + "&player=" + mSingerName;
            }
        } else {
            if (!TextUtils.isEmpty(pNumber)) {
                url = url + "?phone=" + pNumber;
            }

            if (!TextUtils.isEmpty(mMusicName)) {
                if (url.contains("?")) {
                    url = url + "&music=" + mMusicName;
                } else {
                    url = url + "?music=" + mMusicName;
                }
            }

            if (!TextUtils.isEmpty(mSingerName)) {
                if (url.contains("?")) {
                    url = url + "&player=" + mSingerName;
                } else {
                    url = url + "?player=" + mSingerName;
                }
            }
        }

        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        GAUtils.onResume(this, "setringback");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GAUtils.onPause(this);
    }

}
