package com.dordatix.rbt.user.api.callback;

import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * update user profile interface
 */
public interface IUpdateUserProfileCallback {
  /**
   * update user profile failure callback
   *
   * @param data        request data
   * @param errorInfo error message
   */
  void updateUserProfileFailure(Object data,ErrorInfo errorInfo);

  /**
   * update user profile success callback
   * @param data request data
   */
  void updateUserProfileSuccess(Object data);
}
