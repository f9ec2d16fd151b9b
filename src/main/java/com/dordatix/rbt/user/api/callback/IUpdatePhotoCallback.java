package com.dordatix.rbt.user.api.callback;

import com.dordatix.rbt.user.api.model.UpdatePhotoResp;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * update user photo interface
 */
public interface IUpdatePhotoCallback {
  /**
   * update user photo failure
   *
   * @param data        request data
   * @param errorInfo error message
   */
  void updatePhotoFailure(Object data,ErrorInfo errorInfo);

  /**
   * update user photo success
   * @param data request data
   * @param updatePhotoResp result
   */
  void updatePhotoSuccess(Object data,UpdatePhotoResp updatePhotoResp);
}
