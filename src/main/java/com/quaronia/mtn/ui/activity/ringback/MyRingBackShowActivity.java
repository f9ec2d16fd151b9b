/*
 * Shows the ring-back tone web page as a top-level screen, titled with the configured ring-back
 * name. getUrl takes the configured ring-back URL and, when it is not empty, appends the stored
 * ring-back phone number as a "phone" query parameter. onResume calls loadUrl each time the screen
 * comes back to the front.
 */
package com.quaronia.mtn.ui.activity.ringback;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.dordatix.sdk.GAUtils;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.RBTApplication;
import com.quaronia.mtn.ui.activity.login.AgreementActivity;
import com.quaronia.mtn.util.ConfigUtil;

/**
 * My Ring-back Tone Show  Activity.
 *
 */
public class MyRingBackShowActivity extends AgreementActivity {

    @Override
    protected boolean isTopPage() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        ((TextView) findViewById(R.id.title_bar_txt)).setText(ConfigUtil.getInstance().getRingbackName());
    }

    @Override
    protected String getUrl() {
        String url = ConfigUtil.getInstance().getRingbackURL();
        // package url
        if (!TextUtils.isEmpty(url)) {
            url = packageUrl(url);
        }
        Log.d(mTAG, "getUrl() " + url);
        return url;
    }

    /**
     * The separator depends on whether the URL already has a query: "page?x=1" becomes
     * "page?x=1&phone=123", and "page" becomes "page?phone=123". An empty or null phone number
     * leaves the URL unchanged.
     */
    private String packageUrl(String url) {
        // phone
        String pNumber = RBTApplication.getRingbackPhoneNumber();
        if (url.contains("?")) {
            if (!TextUtils.isEmpty(pNumber)) {
                url = url + "&phone=" + pNumber;
            }
        } else {
            if (!TextUtils.isEmpty(pNumber)) {
                url = url + "?phone=" + pNumber;
            }
        }

        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUrl();
        GAUtils.onResume(this, "ringback");
    }

    @Override
    protected boolean needRefreshEverytime() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        GAUtils.onPause(this);
    }

}
