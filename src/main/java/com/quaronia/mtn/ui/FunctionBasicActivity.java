/*
 * Turns state messages into four ringback-tone flows: buy, favorite, gift and share. A START_
 * message first clears every pending content field, then stores msg.obj in the field for its flow
 * and runs the matching do* method. If the user is not logged in, that method calls doLogin with a
 * success/failure code pair. The success message later re-runs the same do* method on the content
 * stored before login. Buy confirms in a dialog before calling the store logic, favorite calls it
 * directly, gift opens a gift screen or an account-open dialog, and share fills a template from
 * preferences for one of three targets.
 */
package com.quaronia.mtn.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dordatix.rbt.rbtstore.api.model.SearchRbtContent;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.rbt.login.cache.MTNPreferencesUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.rbtmall.IURbtStoreLogic;
import com.quaronia.mtn.ui.activity.gift.RbtGiftActivity;
import com.quaronia.mtn.ui.activity.player.PlayBarBaseActivity;
import com.quaronia.mtn.ui.activity.share.ShareEditActivity;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.logic.RBTMessageType.AFTERLOGINMSG;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;

import java.util.regex.Matcher;

/**
 * Abstract, so each screen extends it to get these flows. Right after a START_ message, at most
 * one of the four content fields is non-null, because initContent runs before the field is set.
 */
public abstract class FunctionBasicActivity extends PlayBarBaseActivity {

    /**
     * RbtStoreLogic
     */
    protected IURbtStoreLogic mRbtStoreLogic;

    /**
     * RBT buy info
     */
    private SearchRbtContent mRbtBuyContent;

    /**
     * RBT favorite info
     */
    private SearchRbtContent mRbtFavoriteContent;

    /**
     * RBT gift info
     */
    private SearchRbtContent mRbtGiftContent;

    /**
     * RBT share info
     */
    private SearchRbtContent mRbtShareContent;

    @Override
    protected void initLogics() {
        super.initLogics();
        // Must run before any buy or favorite call, since showBuyRbtDialog and doFavoriteRbt use
        // mRbtStoreLogic without further setup.
        mRbtStoreLogic = (IURbtStoreLogic) getLogicByInterfaceClass(IURbtStoreLogic.class);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        // The base class handles the message first; this switch only adds the flow handling on
        // top.
        super.handleStateMessage(msg);
        switch (msg.what) {
        case OperateRBTMessageType.START_TO_BUY:
            // Returns before initContent, so a START_ message that arrives while this screen is
            // not current leaves its pending content untouched.
            if (!isCurrentView()) {
                Logger.e(mTAG, "isCurrentView is error : " + msg.what);
                return;
            }
            // Clearing first means a flow still waiting for login, such as a buy, can no longer be
            // resumed: its after-login message finds a null field and does nothing.
            initContent();
            mRbtBuyContent = (SearchRbtContent) msg.obj;
            doBuyRbt();
            break;
        case OperateRBTMessageType.BUY_RBT_OPERATING:
            showToast(R.string.msg_common_other_message_processing);
            break;
        case OperateRBTMessageType.RBT_OPEN_FAILURE:
            // Drops all pending content, then passes the ErrorInfo to excuteError with
            // RBT_OPEN_FAILURE as the request id, which excuteServerError below routes.
            initContent();
            excuteError((ErrorInfo) msg.obj, OperateRBTMessageType.RBT_OPEN_FAILURE);
            break;
        case OperateRBTMessageType.START_ADD_FAVORITE:
            if (!isCurrentView()) {
                Logger.e(mTAG, "isCurrentView is error : " + msg.what);
                return;
            }
            initContent();
            mRbtFavoriteContent = (SearchRbtContent) msg.obj;
            // Type 1 goes to favoriteRbt and also selects the ADD after-login codes in
            // doFavoriteRbt; START_DEL_FAVORITE uses 2 and the DEL codes.
            doFavoriteRbt(1);
            break;
        case OperateRBTMessageType.ADD_FAVORITE_OPERATING:
            showToast(R.string.msg_common_other_message_start);
            break;
        case OperateRBTMessageType.START_DEL_FAVORITE:
            if (!isCurrentView()) {
                Logger.e(mTAG, "isCurrentView is error : " + msg.what);
                return;
            }
            initContent();
            mRbtFavoriteContent = (SearchRbtContent) msg.obj;
            doFavoriteRbt(2);
            break;
        case OperateRBTMessageType.START_SHARE_RBT:
            if (!isCurrentView()) {
                Logger.e(mTAG, "isCurrentView is error : " + msg.what);
                return;
            }
            initContent();
            mRbtShareContent = (SearchRbtContent) msg.obj;
            doShareRbt();
            break;
        case OperateRBTMessageType.START_GIFT_RBT:
            if (!isCurrentView()) {
                Logger.e(mTAG, "isCurrentView is error : " + msg.what);
                return;
            }
            initContent();
            mRbtGiftContent = (SearchRbtContent) msg.obj;
            doGiftRbt();
            break;
        case OperateRBTMessageType.GIFT_SEND_PRESENTING:
            showToast(R.string.onlinemusic_gift_requesting);
            break;
        // After-login messages do not clear or replace content; they re-run on the field set
        // before login, and do nothing if it has since been cleared.
        case AFTERLOGINMSG.AFTER_LOGIN_BUY_SUCCESS:
            doBuyRbt();
            break;
        case AFTERLOGINMSG.AFTER_LOGIN_ADD_FAVORITE_SUCCESS:
            doFavoriteRbt(1);
            break;
        case AFTERLOGINMSG.AFTER_LOGIN_DEL_FAVORITE_SUCCESS:
            doFavoriteRbt(2);
            break;
        // This is the first code doGiftRbt passes to doLogin. Together with OperateRBTMessageType.RBT_OPEN_FOR_GIFT, it resumes
        // the gift with the stored content.
        case AFTERLOGINMSG.AFTER_LOGIN_GIFT_SUCCESS:
        case OperateRBTMessageType.RBT_OPEN_FOR_GIFT:
            doGiftRbt();
            break;
        default:
            break;
        }
    }

    @Override
    public void excuteServerError(int eventId, int requestId) {
        super.excuteServerError(eventId, requestId);
        // Only the RBT_OPEN_FAILURE request id gets handling beyond the base class.
        switch (requestId) {
        case OperateRBTMessageType.RBT_OPEN_FAILURE:
            excuteOpenError(eventId);
            break;
        default:
            break;
        }
    }

    private void excuteOpenError(int eventId) {
    }

    /**
     * Called at the start of each flow and by the buy and share cancel buttons, so a cancelled
     * flow cannot be resumed by a later after-login message.
     */
    private void initContent() {
        mRbtGiftContent = null;
        mRbtBuyContent = null;
        mRbtFavoriteContent = null;
        mRbtShareContent = null;
    }

    /**
     * doBuyRbt
     */
    private void doBuyRbt() {
        Logger.d(mTAG, "doBuyRbt, mRbtBuyContent = " + mRbtBuyContent);
        // A buy needs both content and a non-empty ccode; otherwise nothing happens and no dialog
        // or login is shown.
        if (null != mRbtBuyContent && !StringUtil.isNullOrEmpty(mRbtBuyContent.ccode)) {
            if (!isLogin()) {
                // 如果还未登录 直接拉起登陆界面
                doLogin(AFTERLOGINMSG.AFTER_LOGIN_BUY_SUCCESS, AFTERLOGINMSG.AFTER_LOGIN_BUY_FAILURE);
            } else {
                // 已登录
                showBuyRbtDialog();
            }
        }
    }

    /**
     * show buy rbt dialog
     */
    private void showBuyRbtDialog() {
        // Missing name or price shows the unknown label, and a missing period defaults to "30".
        // For example, price "100", empty name and empty period give format(template, "100",
        // "<font…>unknown</font>", "30").
        String unkonow = getString(R.string.gui_common_default_fieldlabel_unkonow);
        String name = StringUtil.isNullOrEmpty(mRbtBuyContent.name) ? unkonow : mRbtBuyContent.name;
        // The colour tag takes effect because the text is rendered through Html.fromHtml below.
        name = "<font color=\"#FFB300\">" + name + "</font>";
        String price =
                StringUtil.isNullOrEmpty(mRbtBuyContent.price) ? unkonow : mRbtBuyContent.price;
        String period = StringUtil.isNullOrEmpty(mRbtBuyContent.period) ? "30" : mRbtBuyContent.period;
        String buyDetailStr = getString(R.string.msg_tonelistopr_order_message_confirm);
        // Arguments go in the order price, name, period, so the resource's placeholders must
        // expect that order.
        buyDetailStr = String.format(buyDetailStr, price, name, period);
        View buyContentView =
                LayoutInflater.from(this).inflate(R.layout.dialog_order_view, null);
        TextView buyTextView = (TextView) buyContentView.findViewById(R.id.rbt_detail_tv);
        buyTextView.setText(Html.fromHtml(buyDetailStr));
        RbtAlertDialog.Builder build =
                new RbtAlertDialog.Builder(this)
                        .setContentView(buyContentView)
                        .setTitle(R.string.gui_mycallertunez_library_commandbutton_purchase)
                        .setNegativeButton(R.string.gui_common_default_commandbutton_cancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        GAUtils.submitButtonEvnent("buyrbt_btn_cancel");
                                        // Clears all pending content, so a later
                                        // AFTER_LOGIN_BUY_SUCCESS cannot reopen this dialog.
                                        initContent();
                                    }
                                })
                        .setPositiveButton(R.string.gui_common_default_commandbutton_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        GAUtils.submitButtonEvnent("buyrbt_btn_confirm");
                                        // Every buy from this dialog is sent with set type 2.
                                        int setType = 2;
                                        // mRbtBuyContent is left in place after confirming; only
                                        // cancel or the next START_ message clears it.
                                        mRbtStoreLogic.buyRBTWithContent(mRbtBuyContent, setType);
                                    }
                                });
        build.create().show();
    }

    /**
     * doFavoriteRbt
     * @param type favorite operation type passed to the store logic
     */
    private void doFavoriteRbt(int type) {
        Logger.d(mTAG, "doFavoriteRbt, mRbtFavoriteContent = " + mRbtFavoriteContent);
        // Unlike buy, favorite checks only that content is present, not its ccode.
        if (null != mRbtFavoriteContent) {
            if (!isLogin()) {
                // 如果还未登录 直接拉起登陆界面; each type resumes with its own codes
                doLogin(type == 2 ? AFTERLOGINMSG.AFTER_LOGIN_DEL_FAVORITE_SUCCESS : AFTERLOGINMSG.AFTER_LOGIN_ADD_FAVORITE_SUCCESS, type == 2 ? AFTERLOGINMSG.AFTER_LOGIN_DEL_FAVORITE_FAILURE : AFTERLOGINMSG.AFTER_LOGIN_ADD_FAVORITE_FAILURE);
            } else {
                // 已登录
                mRbtStoreLogic.favoriteRbt(mRbtFavoriteContent, type);
            }
        }
    }

    /**
     * doGiftRbt
     */
    private void doGiftRbt() {
        // 送礼内容不为空
        if (null != mRbtGiftContent) {
            // 判断登陆
            if (!isLogin()) {
                // 如果还未登录 直接拉起登陆界面
                doLogin(AFTERLOGINMSG.AFTER_LOGIN_GIFT_SUCCESS, AFTERLOGINMSG.AFTER_LOGIN_GIFT_FAILURE);
            } else {
                // A logged-in RBT user goes straight to the gift screen; anyone else gets the
                // account-open dialog.
                if (isRBTUser()) {
                    gotoGiftSendActivity();
                } else {
                    showAccountOpenDia(true);
                }
            }
        }
    }

    /**
     * gotoGiftSendActivity
     */
    private void gotoGiftSendActivity() {
        // 歌曲码不为空
        if (null != mRbtGiftContent && !StringUtil.isNullOrEmpty(mRbtGiftContent.ccode)) {
            // The gift screen opens only with a non-empty ccode. The content is passed field by
            // field under these extra keys.
            Intent intent = new Intent(this, RbtGiftActivity.class);
            intent.putExtra("ccode", mRbtGiftContent.ccode);
            intent.putExtra("singer", mRbtGiftContent.singer);
            intent.putExtra("song_name", mRbtGiftContent.name);
            intent.putExtra("song_price", mRbtGiftContent.price);
            intent.putExtra("image", mRbtGiftContent.img);
            intent.putExtra("period", mRbtGiftContent.period);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    /**
     * do share rbt
     */
    private void doShareRbt() {
        Logger.d(mTAG, "doShareRbt, mRbtShareContent = " + mRbtShareContent);
        if (null != mRbtShareContent) {
            View shareView = LayoutInflater.from(this).inflate(R.layout.dialog_share_view, null);
            // Held in a final variable so the three target listeners below can dismiss it.
            final RbtAlertDialog.Builder shareDialog =
                    new RbtAlertDialog.Builder(this)
                            .setContentView(shareView)
                            .setTitle(R.string.gui_tonelistopr_share_title_title)
                            .setNegativeButton(R.string.gui_common_default_commandbutton_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            initContent();
                                        }
                                    }).create();
            // The target listeners are attached after show(), on the inflated view that forms the
            // dialog's content.
            shareDialog.show();
            shareView.findViewById(R.id.share_to_facebook).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each target dismisses the dialog without calling initContent and
                            // passes the content on directly, so mRbtShareContent stays set.
                            shareDialog.dismiss();
                            doShareToFacebook(mRbtShareContent);
                        }
                    });
            shareView.findViewById(R.id.share_to_twitter).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog.dismiss();
                            doShareToTwitter(mRbtShareContent);
                        }
                    });
            shareView.findViewById(R.id.share_to_message).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog.dismiss();
                            doShareToMessage(mRbtShareContent);
                        }
                    });
        }
    }

    /**
     * Facebook sharing opens the edit screen with type 1 plus name and singer. Twitter uses type 0
     * and sends only the message.
     */
    private void doShareToFacebook(SearchRbtContent rbtShareContent) {
        String share2FacebookText = escapeContent(rbtShareContent, "sharerbttofbtext");
        Logger.d(mTAG, "doShareToFacebook, rbtShareContent = " + rbtShareContent
                + "share2FacebookText = " + share2FacebookText);
        // Records an analytics event with the tone name and the target, here "facebook".
        GAUtils.submitEvent("sharemusic", rbtShareContent.name, "facebook");
        Intent intent = new Intent(this, ShareEditActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("msg", share2FacebookText);
        intent.putExtra("name", rbtShareContent.name);
        intent.putExtra("singer", rbtShareContent.singer);
        startActivity(intent);
    }

    private void doShareToTwitter(SearchRbtContent rbtShareContent) {
        String share2TwitterText = escapeContent(rbtShareContent, "sharerbttotwittertext");
        Logger.d(mTAG, "doShareToTwitter, rbtShareContent = " + rbtShareContent
                + ", share2TwitterText = " + share2TwitterText);
        GAUtils.submitEvent("sharemusic", rbtShareContent.name, "twitter");
        Intent intent = new Intent(this, ShareEditActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("msg", share2TwitterText);
        startActivity(intent);
    }

    private void doShareToMessage(SearchRbtContent rbtShareContent) {
        String share2MsgText = escapeContent(rbtShareContent, "sharerbttext");
        Logger.d(mTAG, "doShareToMessage, rbtShareContent = " + rbtShareContent
                + ", share2MsgText = " + share2MsgText);
        GAUtils.submitEvent("sharemusic", rbtShareContent.name, "sms");
        // "smsto:" carries no recipient, so the user picks one in the SMS app; the filled template
        // goes in as sms_body.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", escapeContent(rbtShareContent, "sharerbttext"));
        startActivity(intent);
    }

    /**
     * Reads a template from preferences under key and replaces every {1}…{6} with name, singer,
     * preurl, the "smsender" preference, the "rbtwapurl" preference and shortcode. Each empty
     * value becomes the calltext_unknow text. For example, "Hear {1} by {2}" with name "Hello" and
     * an empty singer gives "Hear Hello by " followed by the unknown text.
     */
    private String escapeContent(SearchRbtContent rbtShareContent, String key) {
        String shareContent = MTNPreferencesUtil.getStringValue(this, key);
        Logger.i(mTAG, "Share content : " + shareContent + ", key : " + key);
        if (!StringUtil.isNullOrEmpty(shareContent)) {
            String wapUrl = MTNPreferencesUtil.getStringValue(this, "rbtwapurl");
            String smsender = MTNPreferencesUtil.getStringValue(this, "smsender");
            // Values are inserted literally, so "$" or "\" in them must not be read as group references
            shareContent = shareContent.replaceAll("\\{1\\}", Matcher.quoteReplacement(
                    StringUtil.isNullOrEmpty(rbtShareContent.name) ? getText(R.string.calltext_unknow).toString() : rbtShareContent.name));
            shareContent = shareContent.replaceAll("\\{2\\}", Matcher.quoteReplacement(
                    StringUtil.isNullOrEmpty(rbtShareContent.singer) ? getText(R.string.calltext_unknow).toString() : rbtShareContent.singer));
            shareContent = shareContent.replaceAll("\\{3\\}", Matcher.quoteReplacement(
                    StringUtil.isNullOrEmpty(rbtShareContent.preurl) ? getText(R.string.calltext_unknow).toString() : rbtShareContent.preurl));
            shareContent = shareContent.replaceAll("\\{4\\}", Matcher.quoteReplacement(
                    StringUtil.isNullOrEmpty(smsender) ? getText(R.string.calltext_unknow).toString() : smsender));
            shareContent = shareContent.replaceAll("\\{5\\}", Matcher.quoteReplacement(
                    StringUtil.isNullOrEmpty(wapUrl) ? getText(R.string.calltext_unknow).toString() : wapUrl));
            shareContent = shareContent.replaceAll("\\{6\\}", Matcher.quoteReplacement(
                    StringUtil.isNullOrEmpty(rbtShareContent.shortcode) ? getText(R.string.calltext_unknow).toString() : rbtShareContent.shortcode));
        } else {
            // A missing or empty template yields "", and callers still open their target with that
            // empty text.
            shareContent = "";
        }
        return shareContent;
    }

    /**
     * Returns img unchanged even when it is empty, only logging a warning, so callers must handle
     * an empty URL; content itself must be non-null.
     */
    protected String getThumbnail(SearchRbtContent content) {
        String url = content.img;
        if (StringUtil.isNullOrEmpty(url)) {
            Logger.w(mTAG, "SearchRbtContent " + content.name + "'s thumbnail url is null.");
        }
        return url;
    }

}
