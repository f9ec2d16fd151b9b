/*
 * Passes exclusive-ringtone requests to the ExclusiveLogic singleton, and friend-library queries
 * to RbtMgrLogic, then reports each outcome as an ExclusiveMessageType message. The network
 * queries for settings and contact status send only a bare success message and drop the response
 * body. The FromDB methods read local data inside the call and send it as the payload. The only
 * shared state is mCurrentFriend, which lets queryFriendLib ignore replies to requests that a
 * newer call has replaced.
 */
package com.quaronia.mtn.logic.exclusive;

import com.dordatix.rbt.rbtmanager.api.RbtMgrLogic;
import com.dordatix.rbt.rbtmanager.api.callback.IDelRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.IEditSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.IQueryRbtCallback;
import com.dordatix.rbt.rbtmanager.api.callback.ISetRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.model.QueryRbtResp;
import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.dordatix.rbt.rbtmanager.api.model.SetRbtSettoneResp;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.framework.logic.BaseLogic;
import com.velretro.rbt.exclusive.api.ExclusiveLogic;
import com.velretro.rbt.exclusive.api.callback.IGetContactSettingCallback;
import com.velretro.rbt.exclusive.api.callback.IGetContactStatusCallback;
import com.velretro.rbt.exclusive.model.ExclusiveSetting;
import com.velretro.rbt.exclusive.model.GetContactSettingResp;
import com.velretro.rbt.exclusive.model.GetContactStatusResp;
import com.quaronia.mtn.util.LocalContactUtils;
import com.quaronia.mtn.logic.RBTMessageType.ExclusiveMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * 专属彩铃逻辑实现
 *
 */

public class UExclusiveLogic extends BaseLogic implements IUExclusiveLogic {

	/**
	 * 请求手机联系人
	 */
	public final static int TYPE_REQUEST_PHONE = 0;

	/**
	 * Holds the number from the latest queryFriendLib call. Friend-library callbacks compare their
	 * own number against it.
	 */
	private String mCurrentFriend;

	@Override
	public void queryExcluSetting(Object invoker) {
		ExclusiveLogic.getInstance().queryExcluSetting(invoker, new IGetContactSettingCallback() {
			@Override
			public void getSettingSuccess(Object invoker, GetContactSettingResp resp) {
				// Only the message type is sent, and the response is not forwarded.
				sendEmptyMessage(ExclusiveMessageType.EXCLUSIVE_QUERY_SETTING_SUCCESS);
			}

			@Override
			public void getSettingFailed(Object invoker, ErrorInfo errorInfo) {
				sendMessage(ExclusiveMessageType.EXCLUSIVE_QUERY_SETTING_FAILED, errorInfo);
			}
		});
	}

	@Override
	public void querySettingFromDB(Object invoker) {
		// Receivers read the payload by position: index 0 holds this user's settings and index 1
		// holds the friends' settings.
		List<List<ExclusiveSetting>> list = new ArrayList<>();
		List<ExclusiveSetting> mySettingList = ExclusiveLogic.getInstance().queryMySettingFromDB(invoker);
		list.add(0, mySettingList);
		List<ExclusiveSetting> friendSettingList = ExclusiveLogic.getInstance().queryFriendSettingFromDB(invoker);
		list.add(1, friendSettingList);
		sendMessage(ExclusiveMessageType.EXCLUSIVE_QUERY_SETTING_FROM_DB_SUCCESS, list);
	}

	@Override
	public int clearExcluSetting(Object invoker) {
		// The int from ExclusiveLogic is returned unchanged, and no message is sent.
		return ExclusiveLogic.getInstance().clearExcluSetting(invoker);
	}

	@Override
	public void setMySetting(Object invoker, String friend, RbtContent rbtContent) {
		ExclusiveLogic.getInstance().setMySetting(invoker, friend, rbtContent, new ISetRbtSettoneCallback() {
			@Override
			public void setRbtSettoneSuccess(Object invoker, SetRbtSettoneResp setRbtSettoneResp) {
				// The success payload is the invoker given back by the callback, not the setting
				// response.
				sendMessage(ExclusiveMessageType.EXCLUSIVE_SET_EXCLUSIVE_SUCCESS, invoker);
			}

			@Override
			public void setRbtSettoneFailure(Object invoker, ErrorInfo errorInfo) {
				sendMessage(ExclusiveMessageType.EXCLUSIVE_SET_EXCLUSIVE_FAILED, errorInfo);
			}
		});
	}

	@Override
	public void editMySetting(Object invoker, RbtContent rbtContent, ExclusiveSetting setting) {
		ExclusiveLogic.getInstance().editMySetting(invoker, rbtContent, setting, new IEditSettoneCallback() {
			@Override
			public void editRbtSettoneSuccess(Object invoker) {
				// As with setMySetting, the payload is the returned invoker.
				sendMessage(ExclusiveMessageType.EXCLUSIVE_EDIT_EXCLUSIVE_SUCCESS, invoker);
			}

			@Override
			public void editRbtSettoneFailure(Object invoker, ErrorInfo errorInfo) {
				sendMessage(ExclusiveMessageType.EXCLUSIVE_EDIT_EXCLUSIVE_FAILED, errorInfo);
			}
		});
	}

	@Override
	public void removeMySetting(Object invoker, ExclusiveSetting mMyExcluSet) {
		ExclusiveLogic.getInstance().removeMySetting(invoker, mMyExcluSet, new IDelRbtSettoneCallback() {
			@Override
			public void delRbtSettoneSuccess(Object invoker) {
				// The payload is again the returned invoker.
				sendMessage(ExclusiveMessageType.EXCLUSIVE_DEL_EXCLUSIVE_SUCCESS, invoker);
			}

			@Override
			public void delRbtSettoneFailure(Object invoker, ErrorInfo errorInfo) {
				sendMessage(ExclusiveMessageType.EXCLUSIVE_DEL_EXCLUSIVE_FAILED, errorInfo);
			}
		});
	}

	@Override
	public void queryStatusInfo(Object invoker, List<LocalContactUtils.ContactsBean> list) {
		// Friend values are joined with '|' and the trailing separator is cut off. For example,
		// contacts "A" and "B" build "A|B|", which becomes "A|B". A null or empty list sends "".
		StringBuffer stringBuffer = new StringBuffer();
		String content = "";
		if (list != null && !list.isEmpty()) {
			for (LocalContactUtils.ContactsBean bean : list) {
				stringBuffer.append(bean.getFriend()).append("|");
			}
			content = stringBuffer.substring(0, stringBuffer.length() - 1);
		}
		ExclusiveLogic.getInstance().queryContactStatus(invoker, content, new IGetContactStatusCallback() {
			@Override
			public void getStatusSuccess(Object invoker, GetContactStatusResp resp) {
				// The status response is not forwarded, and the message carries no payload.
				sendEmptyMessage(ExclusiveMessageType.EXCLUSIVE_QUERY_STATUS_SUCCESS);
			}

			@Override
			public void getStatusFailed(Object invoker, ErrorInfo errorInfo) {
				sendMessage(ExclusiveMessageType.EXCLUSIVE_QUERY_STATUS_FAILED, errorInfo);
			}
		});
	}

	@Override
	public void queryStatusFromDB(Object invoker) {
		// Whatever queryStatusFromDB returns is sent directly as the payload.
		sendMessage(ExclusiveMessageType.EXCLUSIVE_QUERY_STATUS_FROM_DB_SUCCESS, ExclusiveLogic.getInstance().queryStatusFromDB(invoker));
	}

	@Override
	public void deleteAllSetting() {
		ExclusiveLogic.getInstance().deleteSettingData();
	}

	@Override
	public void deleteAllStatus() {
		ExclusiveLogic.getInstance().deleteStatusData();
	}

	@Override
	public void queryFriendLib(Object invoker, final String number) {
		// The number is recorded before the request starts. For example, if queryFriendLib("111")
		// is followed by queryFriendLib("222"), a late reply for "111" is dropped because
		// mCurrentFriend is now "222".
		mCurrentFriend = number;
		IQueryRbtCallback queryFriendLibCallback = new IQueryRbtCallback() {
			@Override
			public void queryRbtSuccess(Object invoker, QueryRbtResp queryRbtResp) {
				// Success and failure share this check, so a replaced request reports nothing at
				// all.
				if (mCurrentFriend != null && mCurrentFriend.equals(number))
					sendMessage(ExclusiveMessageType.EXCLUSIVE_QUERY_FRIEND_LIB_SUCCESS, queryRbtResp);
			}

			@Override
			public void queryRbtFailure(Object invoker, ErrorInfo errorInfo) {
				if (mCurrentFriend != null && mCurrentFriend.equals(number))
					sendMessage(ExclusiveMessageType.EXCLUSIVE_QUERY_FRIEND_LIB_FAILED, errorInfo);
			}
		};
		// The friend number fills both of the first two arguments. The constants 0, "1", 1 and 0
		// are passed through unchanged.
		RbtMgrLogic.getInstance().queryFriendsRbtLibrary(number, // 好友
				number, // 好友
				0,
				"1",
				1,
				0,
				queryFriendLibCallback
		);
	}
}
