/*
 * Singleton entry point for feedback, usage reporting and cached startup data. Each reporting
 * method logs its arguments, packs them into RequestParams under the server's field names, wraps
 * them with the caller's callback in a request object and sends it; results arrive only through
 * the callback, with invoker passed back to identify the caller. Module-access and user-operation
 * reports add the session id from LoginCache. The two read methods go to CommonCache, which serves
 * memory first and falls back to the database.
 */
package com.dordatix.rbt.common.api;

import com.dordatix.rbt.common.api.callback.IAddSuggestionCallback;
import com.dordatix.rbt.common.api.callback.IReportModuleAccessCallback;
import com.dordatix.rbt.common.api.callback.IReportUserOperationCallback;
import com.dordatix.rbt.common.cache.CommonCache;
import com.dordatix.rbt.common.http.AddSuggestionRequest;
import com.dordatix.rbt.common.http.ReportModuleAccessRequest;
import com.dordatix.rbt.common.http.ReportUserOperationRequest;
import com.dordatix.rbt.login.api.model.InitResp;
import com.dordatix.rbt.login.api.model.UpdateInfo;
import com.dordatix.rbt.login.cache.LoginCache;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.RequestParams;

public class CommonLogic implements ICommonLogic
{
    private static final String TAG = "CommonLogic";

    /**
     * Created eagerly at class load, so getInstance needs no locking and always returns the same
     * object.
     */
    private static ICommonLogic instance = new CommonLogic();

    private CommonLogic()
    {

    }

    public static ICommonLogic getInstance()
    {
        return instance;
    }

    @Override
    public void addSuggestion(Object invoker, String mailAddress, String suggestion,
            IAddSuggestionCallback addSuggestionCallback)
    {
        Logger.d(TAG, "addSuggestion, mailAddress = " + mailAddress + ", suggestion = " + suggestion);
        RequestParams requestParams = new RequestParams();
        requestParams.put("mailaddress", mailAddress);
        requestParams.put("suggestion", suggestion);
        AddSuggestionRequest addSuggestionRequest = new AddSuggestionRequest(invoker, requestParams,
                addSuggestionCallback);
        // No session id is attached here, unlike the other two reports.
        addSuggestionRequest.sendRequest();
    }

    @Override
    public void reportModuleAccess(Object invoker, String staticInfo,
            IReportModuleAccessCallback reportModuleAccessCallback)
    {
        Logger.d(TAG, "reportModuleAccess, staticInfo = " + staticInfo);
        // Read at each call, so a new login is picked up without recreating the singleton.
        String sid = getLoginSid();

        RequestParams requestParams = new RequestParams();
        requestParams.put("sid", sid);
        requestParams.put("staticinfo", staticInfo);
        ReportModuleAccessRequest reportModuleAccessRequest = new ReportModuleAccessRequest(invoker,
                requestParams, reportModuleAccessCallback);
        reportModuleAccessRequest.sendRequest();
    }

    @Override
    public void reportUserOperation(Object invoker, int oprtype, String ccode, String mscode,
            IReportUserOperationCallback reportUserOperationCallback)
    {
        Logger.d(TAG, "reportUserOperation, oprtype = " + oprtype + ", ccode = " + ccode + ", mscode = "
                + mscode);
        String sid = getLoginSid();

        RequestParams requestParams = new RequestParams();
        requestParams.put("sid", sid);
        // oprtype is put as an int; the other fields are strings.
        requestParams.put("oprtype", oprtype);
        requestParams.put("ccode", ccode);
        requestParams.put("mscode", mscode);
        ReportUserOperationRequest reportUserOperationRequest = new ReportUserOperationRequest(invoker,
                requestParams, reportUserOperationCallback);
        reportUserOperationRequest.sendRequest();
    }

    private String getLoginSid()
    {
        return LoginCache.getInstance().getmSid();
    }

    /**
     * Returns null when neither memory nor the stored init response holds update info.
     */
    @Override
    public UpdateInfo getUpdateInfoByDB()
    {
        return CommonCache.getInstance().getUpdateInfo();
    }

    @Override
    public InitResp getInitInfoByDB()
    {
        return CommonCache.getInstance().getInitResp();
    }
}
