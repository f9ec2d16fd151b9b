/*
 * Shows an agreement page in a WebView whose URL comes from the login logic, keyed by the integer
 * "type" extra of the starting intent. initView configures the WebView and picks a cache mode from
 * the current connectivity, and bindListener attaches progress and key handling. onResume loads
 * the page the first time, or on every resume when needRefreshEverytime returns true. When no URL
 * is available, the WebView and progress bar are hidden and a refresh text is shown; tapping it
 * calls doInitSystem(0), and the page is loaded again when the system-init success message reaches
 * handleStateMessage.
 */
package com.quaronia.mtn.ui.activity.login;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.ui.BasicActivity;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;

public class AgreementActivity extends BasicActivity{

    /**
     * Intent extra key that getUrl reads with Bundle.getInt, so a missing extra reads as 0, and
     * that 0 is still passed to getConditions.
     */
    public static final String INTENT_TYPE = "type";

    /** web view. */
    private WebView mWebView;

    /** web setting. */
    private WebSettings mWebSettings;

    /** The index URL of the home page. */
    private String mIndexURL;

    /** The progress bar. */
    private ProgressBar mProcessBar;
    
    /**
     * Assigned in initLogics and dereferenced by getUrl, so it must be set before any call to
     * loadUrl.
     */
    protected IULoginLogic mLoginLogic;

    @Override
    protected void initLogics() {
        // Looked up by interface type from the base class; the cast assumes the returned object
        // implements IULoginLogic.
        mLoginLogic = (IULoginLogic) getLogicByInterfaceClass(IULoginLogic.class);
    }
    
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_bar_txt)).setText(R.string.gui_login_checkcode_fieldlabel_end);

        mProcessBar = (ProgressBar) findViewById(R.id.process);// 加载进度条

        mWebView = (WebView) findViewById(R.id.agree_service_txt);

        // Kept in a field so that initCacheMode can change the cache mode after the options below
        // are set.
        mWebSettings = mWebView.getSettings();

        // open JavaScript.
        mWebSettings.setJavaScriptEnabled(true);
        // open dom storage file.
        mWebSettings.setDomStorageEnabled(true);
        // set access file.
        mWebSettings.setAllowFileAccess(true);
        // open cache.
        mWebSettings.setAppCacheEnabled(true);
        // set cache size.
        mWebSettings.setAppCacheMaxSize(1024 * 1024 * 5);
        // web page high priority render.
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // the webpage can be scaled.
        mWebSettings.setSupportZoom(true);
        // allow plugins.
        mWebSettings.setPluginsEnabled(true);

        // Lets the WebView honour a viewport meta tag or use a wide viewport, instead of laying
        // the page out at the view's own width.
        mWebSettings.setUseWideViewPort(true);
        // Must come after getSettings above, because initCacheMode writes through mWebSettings.
        initCacheMode();
        // reflash info
        this.findViewById(R.id.refush_text).setOnClickListener(this);
    }

    /**
     * init cahce mode.
     */
    private void initCacheMode() {
        // Connectivity is read only once, at view setup; the cache mode isn't updated if the
        // network changes later.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, so both the null case and
        // the unavailable case prefer cached content.
        if (info == null || !info.isAvailable()) {// no network.
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebView.setNetworkAvailable(false);
        } else {// has network
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebView.setNetworkAvailable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, so any click handling in BasicActivity still happens before
        // the refresh case.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.refush_text:
                // Shows the web view and progress bar again before doInitSystem(0). The page loads
                // when the LoginMessageType.SYSTEM_INIT_SUCESS message reaches handleStateMessage.
                showReloadPage();
                doInitSystem(0);
                break;

            default:
                break;
        }
    }
    
    protected void handleStateMessage(Message msg) {
        
        // The base class handles every message before the two system-init codes are checked.
        super.handleStateMessage(msg);
        
        switch(msg.what) {
            // Message LoginMessageType.SYSTEM_INIT_SUCESS loads the page and LoginMessageType.SYSTEM_INIT_FAILURE shows the refresh text instead. Any
            // other code is ignored here.
            case LoginMessageType.SYSTEM_INIT_SUCESS:
                loadUrl();
                break;
            case LoginMessageType.SYSTEM_INIT_FAILURE:
                showErrorPage();
                break;
            
            default :
                
                break;
        
        }
    }

    // load the page if it is not loaded yet or must be refreshed
    @Override
    protected void onResume() {

        Logger.d(mTAG, "Tutorial onResume");
        super.onResume();
        // mIndexURL stays null or empty until getUrl produces a URL, so returning from another
        // screen doesn't reload a page already shown, while a failed lookup is retried on the next
        // resume.
        if(StringUtil.isNullOrEmpty(mIndexURL) || needRefreshEverytime()){
            loadUrl();
        }
    }

    /**
     * Hook for subclasses; it returns false here, so onResume loads only while mIndexURL is null
     * or empty.
     */
    protected boolean needRefreshEverytime(){
        return false;
    }
    
    protected void loadUrl(){
        // The URL is stored before it is checked, so an empty result also leaves mIndexURL empty
        // and onResume tries again.
        mIndexURL = getUrl();
        if(StringUtil.isNullOrEmpty(mIndexURL)){
            showErrorPage();
        }
        else{
            mWebView.loadUrl(mIndexURL);
            // This client replaces the one installed in bindListener, so after a load only this
            // SSL override is active; any SSL error cancels the request rather than proceeding.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError er) {
                    handler.cancel();
                }
            });
        }
    }
    
    protected String getUrl(){
        String url = "";
        
        // Without an intent or extras, the URL stays empty and loadUrl shows the error page.
        if(getIntent()!= null && null != getIntent().getExtras()){
            int type = getIntent().getExtras().getInt(INTENT_TYPE);
            url = mLoginLogic.getConditions(type);
            // A null from getConditions becomes an empty string, so callers only need the empty
            // check.
            if (url == null) {
                Logger.e(mTAG, "To see agreement with appTerm is null or empty.");
                url = "";
            }
            Logger.e(mTAG, "To see agreement with appTerm " + url + ", type " + type);
        }
         
        return url;
    }
    /**
     * show the error page.
     */
    private void showErrorPage() {
        // Hides both the progress bar and the WebView and reveals the refresh text that onClick
        // listens to; showReloadPage below is its exact inverse.
        mProcessBar.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        findViewById(R.id.refush_text).setVisibility(View.VISIBLE);
    }

    /**
     * show reload page.
     */
    private void showReloadPage() {
        mProcessBar.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
        findViewById(R.id.refush_text).setVisibility(View.GONE);
    }

    @Override
    public void bindListener() {
        // set the WebChromeClient class.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the load is done and the bar is hidden; any other value, for example 40,
                // shows the bar and sets it to 40, which matches the default ProgressBar maximum
                // of 100.
                if (100 == progress) {
                    mProcessBar.setVisibility(View.GONE);
                } else {
                    mProcessBar.setVisibility(View.VISIBLE);
                    mProcessBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });

        // set the WebViewClient class.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Returning true tells the WebView that the host handles every key event, so the
                // page never receives them.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * physical key board incident.
     * 
     * @param event
     *            key incident.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isDown = false;
        // Back is consumed only while the WebView has history: on page B reached from page A it
        // returns to A and reports true; on the first page the event goes to the activity's normal
        // key handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            // back.
            mWebView.goBack();
            isDown = true;
        } else {
            isDown = super.dispatchKeyEvent(event);
        }
        return isDown;
    }


}
