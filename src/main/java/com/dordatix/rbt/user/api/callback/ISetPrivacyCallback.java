package com.dordatix.rbt.user.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * set user privacy interface
 */
public interface ISetPrivacyCallback {

  /**
   * set user privacy failure callback
   *
   * @param data        request data
   * @param errorInfo error message
   */
  void setPrivacyFailure(Object data,ErrorInfo errorInfo);

  /**
   * set user privacy success callback
   *
   * @param data request data
   */
  void setPrivacySuccess(Object data);
}
