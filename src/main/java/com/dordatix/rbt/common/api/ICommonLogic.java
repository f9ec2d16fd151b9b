/*
 * Contract for the common operations: three reports whose outcome arrives through their callbacks,
 * and two direct reads of the last stored init response and its update info.
 */
package com.dordatix.rbt.common.api;

import com.dordatix.rbt.common.api.callback.IAddSuggestionCallback;
import com.dordatix.rbt.common.api.callback.IReportModuleAccessCallback;
import com.dordatix.rbt.common.api.callback.IReportUserOperationCallback;
import com.dordatix.rbt.login.api.model.InitResp;
import com.dordatix.rbt.login.api.model.UpdateInfo;

public interface ICommonLogic
{
    public void addSuggestion(Object invoker, String mailAddress, String suggestion,
            IAddSuggestionCallback addSuggestionCallback);

    public void reportModuleAccess(Object invoker, String staticInfo,
            IReportModuleAccessCallback reportModuleAccessCallback);

    public void reportUserOperation(Object invoker, int oprtype, String ccode, String mscode,
            IReportUserOperationCallback reportUserOperationCallback);
    
    /**
     * In CommonLogic this is null when no init response is stored or it lacks update info.
     */
    public UpdateInfo getUpdateInfoByDB();
    
    public InitResp getInitInfoByDB();
    
}
