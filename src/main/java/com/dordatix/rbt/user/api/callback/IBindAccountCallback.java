package com.dordatix.rbt.user.api.callback;

import com.dordatix.rbt.user.api.model.BindAccountResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * bind account interface
 */
public interface IBindAccountCallback {
  /**
   * bind account failure callback
   *
   * @param data        request data
   * @param errorInfo error message
   */
  void bindAccountFailure(Object data,ErrorInfo errorInfo);

  /**
   * bind account success callback
   *
   * @param data          request data
   * @param bindAccountResp result
   */
  void bindAccountSuccess(Object data,BindAccountResp bindAccountResp);
}
