package com.dordatix.rbt.user.api.callback;

import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * get user info callback
 */
public interface IGetAccountInfoCallback {

  /**
   * get user info failure callback
   *
   * @param data        request data
   * @param errorInfo error message
   */
  void getAccountFailure(Object data,ErrorInfo errorInfo);

  /**
   * get user info success callback
   * @param data request data
   * @param getAccountInfoResp result
   */
  void getAccountSuccess(Object data,GetAccountInfoResp getAccountInfoResp);
}
