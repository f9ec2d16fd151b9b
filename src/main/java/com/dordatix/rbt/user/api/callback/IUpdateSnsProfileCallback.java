package com.dordatix.rbt.user.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * update sns profile interface
 */
public interface IUpdateSnsProfileCallback {
  /**
   * update sns profile failure callback
   *
   * @param data        request data
   * @param errorInfo error message
   */
  void updateSnsProfileFailure(Object data,ErrorInfo errorInfo);

  /**
   * update sns profile success callback
   * @param data request data
   */
  void updateSnsProfileSuccess(Object data);
}
