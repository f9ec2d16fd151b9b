package com.dordatix.rbt.user.api.callback;

import com.dordatix.rbt.user.api.model.ServiceTypeEnum;
import com.dordatix.sdk.base.http.ErrorInfo;

/**
 * register RBT service interface
 */
public interface IRegRbtServiceCallback {
  /**
   * register RBT failure callback
   *
   * @param data        request data
   * @param serviceTypeEnum Identify different service types
   * @param errorInfo error message
   */
  void regRbtServiceFailure(Object data,ServiceTypeEnum serviceTypeEnum,ErrorInfo errorInfo);

  /**
   * register RBT success callback
   * @param data          request data
   * @param serviceTypeEnum Identify different service types
   */
  void regRbtServiceSuccess(Object data,ServiceTypeEnum serviceTypeEnum);

  /**
   * unregister RBT failure callback
   *
   * @param data        request data
   * @param serviceTypeEnum Identify different service types
   * @param errorInfo error message
   */
  void unRegRbtServiceFailure(Object data,ServiceTypeEnum serviceTypeEnum,ErrorInfo errorInfo);

  /**
   * unregister RBT success callback
   * @param data          request data
   * @param serviceTypeEnum Identify different service types
   */
  void unRegRbtServiceSuccess(Object data,ServiceTypeEnum serviceTypeEnum);
}
