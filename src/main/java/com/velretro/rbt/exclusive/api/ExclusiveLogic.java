/*
 * Keeps a local database cache of exclusive ringtone settings and contact statuses in step with
 * the server, through one shared singleton. Each remote operation reads the session id from
 * LoginCache, builds RequestParams, sends a request, and only in the success callback updates the
 * local tables before forwarding the result to the caller's callback. Failures are passed through
 * unchanged and leave the cache untouched. Cached settings are split by a flag, "1" for the user's
 * own settings and "2" for friends' settings. A server update flag, stored in the config cache
 * table, decides whether a settings query replaces the whole cached set.
 */
package com.velretro.rbt.exclusive.api;

import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.rbt.login.database.ConfigCacheTableDb;
import com.dordatix.rbt.rbtmanager.api.callback.IDelRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.IEditSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.ISetRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.dordatix.rbt.rbtmanager.api.model.SetRbtSettoneResp;
import com.dordatix.rbt.rbtmanager.http.DelRbtSettoneRequest;
import com.dordatix.rbt.rbtmanager.http.EditRbtSettoneRequest;
import com.dordatix.rbt.rbtmanager.http.SetRbtSettoneRequest;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.tep.component.net.http.RequestParams;
import com.velretro.rbt.exclusive.api.callback.IGetContactSettingCallback;
import com.velretro.rbt.exclusive.api.callback.IGetContactStatusCallback;
import com.velretro.rbt.exclusive.database.ContactStatusDBOperator;
import com.velretro.rbt.exclusive.database.ExslusiveDBOperator;
import com.velretro.rbt.exclusive.http.QueryContactSettingRequest;
import com.velretro.rbt.exclusive.http.QueryContactStatusRequest;
import com.velretro.rbt.exclusive.model.ExclusiveSetting;
import com.velretro.rbt.exclusive.model.GetContactSettingResp;
import com.velretro.rbt.exclusive.model.GetContactStatusResp;
import com.velretro.rbt.exclusive.model.StatusInfo;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveLogic implements IExclusiveLogic {
    /**
     * Config-cache key holding the server's last update flag; queryExcluSetting sends it and
     * replaces cached settings only when the server returns a different one, and deleteSettingData
     * clears it to force a full reload.
     */
    private static final String EXCLUSIVE_UPDATEFLAG_KEY = "EXCLUSIVE_UPDATEFLAG_KEY";

    /**
     * Created eagerly at class load, so getInstance never builds a second instance.
     */
    private static ExclusiveLogic instance = new ExclusiveLogic();

    /**
     * 默认构造方法
     */
    private ExclusiveLogic() {
        getInstance();
    }

    /**
     * 获取当前示例
     * 
     * @return ExclusiveLogic
     */
    public static ExclusiveLogic getInstance() {
        return instance;
    }

    @Override
    public void queryExcluSetting(final Object invoker, final IGetContactSettingCallback callback) {// 此处查询是否有信息更新
        String sid = LoginCache.getInstance().getmSid();
        // When no flag is stored (null or empty), the request carries only the sid.
        final String updateflag = ConfigCacheTableDb.queryByKey(SDKRuntime.getContext(), EXCLUSIVE_UPDATEFLAG_KEY);
        RequestParams params = new RequestParams();
        params.addRequestParam("sid", sid);
        if (!StringUtil.isNullOrEmpty(updateflag)) {
            params.addRequestParam("updateflag", updateflag);
        }
        QueryContactSettingRequest request = new QueryContactSettingRequest(invoker, params,
                new IGetContactSettingCallback() {

                    @Override
                    public void getSettingSuccess(Object invoker1, GetContactSettingResp resp) {
                        // A null response is forwarded as a success with null, and the cache is
                        // left as it was.
                        if (resp == null) {
                            if (callback != null) {
                                callback.getSettingSuccess(invoker1, resp);
                            }
                            return;
                        }
                        // A stored null, or a flag differing from the response, triggers a full
                        // replace: stored "A" and response "B" replaces the rows, stored "A" and
                        // response "A" keeps them. The key is deleted first so that
                        // replaceExcluDBData can write it again with the new value.
                        if (updateflag == null || !updateflag.equals(resp.updateflag)) {
                            ConfigCacheTableDb.delete(SDKRuntime.getContext(), EXCLUSIVE_UPDATEFLAG_KEY);
                            replaceExcluDBData(resp);
                        }
                        if (callback != null) {
                            callback.getSettingSuccess(invoker1, resp);
                        }
                    }

                    // A full replace rather than a merge: both groups are wiped, then own settings
                    // go under "1" and friend settings under "2"; a null list leaves that group
                    // empty.
                    private void replaceExcluDBData(GetContactSettingResp resp) {
                        ConfigCacheTableDb.insert(SDKRuntime.getContext(), EXCLUSIVE_UPDATEFLAG_KEY, resp.updateflag);
                        ExslusiveDBOperator.delete(SDKRuntime.getContext(), "1");
                        ExslusiveDBOperator.delete(SDKRuntime.getContext(), "2");
                        List<ExclusiveSetting> mySettingList = resp.mySettingList;
                        List<ExclusiveSetting> friendSettingList = resp.friendSettingList;
                        int i;
                        if (mySettingList != null) {
                            for (i = 0; i < mySettingList.size(); i++) {
                                ExslusiveDBOperator
                                        .insert(SDKRuntime.getContext(), mySettingList.get(i), "1");// flag"1"为我的设置，"2"为好友设置
                            }
                        }
                        if (friendSettingList != null) {
                            for (i = 0; i < friendSettingList.size(); i++) {
                                ExslusiveDBOperator.insert(SDKRuntime.getContext(), friendSettingList.get(i), "2");
                            }
                        }
                    }

                    @Override
                    public void getSettingFailed(Object invoker1, ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.getSettingFailed(invoker1, errorInfo);
                        }
                    }
                });
        request.sendRequest();
    }

    @Override
    public ArrayList<ExclusiveSetting> queryMySettingFromDB(Object invoker) {
        // Returns a new list holding the cached rows flagged "1", so callers can change it without
        // touching the list the operator returned.
        ArrayList<ExclusiveSetting> list = new ArrayList<ExclusiveSetting>();
        ArrayList<ExclusiveSetting> temp = ExslusiveDBOperator.query(SDKRuntime.getContext(), "1");
        list.addAll(temp);
        return list;
    }

    @Override
    public ArrayList<ExclusiveSetting> queryFriendSettingFromDB(Object invoker) {
        ArrayList<ExclusiveSetting> list = new ArrayList<ExclusiveSetting>();
        ArrayList<ExclusiveSetting> temp = ExslusiveDBOperator.query(SDKRuntime.getContext(), "2");
        list.addAll(temp);
        return list;
    }

    @Override
    public int clearExcluSetting(Object invoker) {
        // Returns the sum of the deleted rows in both groups, e.g. 3 own plus 2 friend gives 5.
        // The update flag is kept, so a later queryExcluSetting that gets the same flag back will
        // not refill the table.
        int result = ExslusiveDBOperator.delete(SDKRuntime.getContext(), "1");
        result += ExslusiveDBOperator.delete(SDKRuntime.getContext(), "2");
        return result;
    }

    @Override
    public void setMySetting(final Object invoker, final String number, final RbtContent content,
            final ISetRbtSettoneCallback callback) {
        String sid = LoginCache.getInstance().getmSid();
        RequestParams params = new RequestParams();
        params.addRequestParam("sid", sid);
        // content must be non-null because its ccode is read here and its fields are copied on
        // success; settype, boxflag and timetype are fixed values.
        params.addRequestParam("ccode", content.ccode);
        params.addRequestParam("settype", "4");
        params.addRequestParam("boxflag", 0);
        params.addRequestParam("timetype", 1);

        params.addRequestParam("callernumber", number);
        SetRbtSettoneRequest request = new SetRbtSettoneRequest(invoker, params, new ISetRbtSettoneCallback() {

            @Override
            public void setRbtSettoneSuccess(Object invoker1, SetRbtSettoneResp setRbtSettoneResp) {
                // A missing setid counts as a failure and is reported with an empty ErrorInfo,
                // since editMySetting and removeMySetting later send the cached setid to the
                // server.
                if (setRbtSettoneResp == null || StringUtil.isNullOrEmpty(setRbtSettoneResp.setid)) {
                    if (callback != null) {
                        callback.setRbtSettoneFailure(invoker1, new ErrorInfo());
                    }
                    return;
                }
                ExclusiveSetting setting = new ExclusiveSetting();
                setting.averagestar = content.averagestar;
                setting.dtimes = content.dtimes;
                // The caller number returned by the server is preferred; the number passed in is
                // used only when the response has none.
                if (StringUtil.isNullOrEmpty(setRbtSettoneResp.callernumber)) {
                    setting.friend = number;
                } else {
                    setting.friend = setRbtSettoneResp.callernumber;
                }
                setting.period = content.period;
                setting.preurl = content.preurl;
                setting.price = content.price;
                setting.setid = setRbtSettoneResp.setid;
                setting.shortcode = content.shortcode;
                setting.singer = content.singer;
                setting.spcode = content.spcode;
                setting.spname = content.spname;
                setting.stimes = content.stimes;
                setting.tonecode = content.ccode;
                setting.tonename = content.name;
                setting.valid = content.valid;
                // The row is cached under "1" only after the server accepted the setting, and the
                // caller hears of success only after the insert.
                ExslusiveDBOperator.insert(SDKRuntime.getContext(), setting, "1");
                if (callback != null) {
                    callback.setRbtSettoneSuccess(invoker1, setRbtSettoneResp);
                }
            }

            @Override
            public void setRbtSettoneFailure(Object invoker1, ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.setRbtSettoneFailure(invoker1, errorInfo);
                }
            }
        });
        request.sendRequest();
    }

    @Override
    public void editMySetting(final Object invoker, final RbtContent content, final ExclusiveSetting setting,
            final IEditSettoneCallback callback) {
        String sid = LoginCache.getInstance().getmSid();
        RequestParams params = new RequestParams();
        params.addRequestParam("sid", sid);
        // setting must be non-null; its setid and friend identify the record on the server and are
        // not changed by an edit.
        params.addRequestParam("setid", setting.setid);
        params.addRequestParam("ccode", content.ccode);
        params.addRequestParam("settype", "4");
        params.addRequestParam("boxflag", 0);
        params.addRequestParam("timetype", 1);
        params.addRequestParam("callernumber", setting.friend);
        EditRbtSettoneRequest request = new EditRbtSettoneRequest(invoker, params, new IEditSettoneCallback() {

            @Override
            public void editRbtSettoneSuccess(Object invoker1) {
                // The caller's setting object is changed in place, and only after the server
                // confirms the edit; on failure it keeps its old values. The updated row is then
                // written back under "1".
                setting.tonecode = content.ccode;
                setting.averagestar = content.averagestar;
                setting.dtimes = content.dtimes;
                setting.period = content.period;
                setting.preurl = content.preurl;
                setting.price = content.price;
                setting.shortcode = content.shortcode;
                setting.singer = content.singer;
                setting.spcode = content.spcode;
                setting.spname = content.spname;
                setting.stimes = content.stimes;
                setting.tonename = content.name;
                setting.valid = content.valid;
                ExslusiveDBOperator.update(SDKRuntime.getContext(), setting, "1");
                if (callback != null) {
                    callback.editRbtSettoneSuccess(invoker1);
                }
            }

            @Override
            public void editRbtSettoneFailure(Object invoker1, ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.editRbtSettoneFailure(invoker1, errorInfo);
                }
            }
        });
        request.sendRequest();
    }

    @Override
    public void removeMySetting(final Object invoker, final ExclusiveSetting setting,
            final IDelRbtSettoneCallback callback) {
        String sid = LoginCache.getInstance().getmSid();
        RequestParams params = new RequestParams();
        params.addRequestParam("sid", sid);
        params.addRequestParam("setid", setting.setid);
        DelRbtSettoneRequest request = new DelRbtSettoneRequest(invoker, params, new IDelRbtSettoneCallback() {

            @Override
            public void delRbtSettoneSuccess(Object invoker1) {
                // The cached row is removed only after the server confirms the deletion, so a
                // failed request leaves it in the list.
                ExslusiveDBOperator.delete(SDKRuntime.getContext(), setting, "1");
                if (callback != null) {
                    callback.delRbtSettoneSuccess(invoker1);
                }
            }

            @Override
            public void delRbtSettoneFailure(Object invoker1, ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.delRbtSettoneFailure(invoker1, errorInfo);
                }
            }
        });
        request.sendRequest();
    }

    @Override
    public void queryContactStatus(Object invoker, String numbers, final IGetContactStatusCallback callback) {
        String sid = LoginCache.getInstance().getmSid();
        RequestParams params = new RequestParams();
        params.addRequestParam("sid", sid);
        // All numbers travel as one string in the "friends" parameter, so the caller decides their
        // format.
        params.addRequestParam("friends", numbers);
        QueryContactStatusRequest request = new QueryContactStatusRequest(invoker, params,
                new IGetContactStatusCallback() {

                    @Override
                    public void getStatusSuccess(Object invoker1, GetContactStatusResp resp) {
                        if (resp != null && resp.statusInfoList != null) {
                            for (StatusInfo info : resp.statusInfoList) {
                                // Each status is stamped with the current time in milliseconds as
                                // a string, then deleted and inserted again so that it replaces
                                // any earlier cached row.
                                info.updateflag = System.currentTimeMillis() + "";
                                ContactStatusDBOperator.delete(SDKRuntime.getContext(), info);
                                ContactStatusDBOperator.insert(SDKRuntime.getContext(), info);
                            }
                        }
                        // The caller receives the response even when it is null or has no status
                        // list; in that case nothing is cached.
                        if (callback != null) {
                            callback.getStatusSuccess(invoker1, resp);
                        }
                    }

                    @Override
                    public void getStatusFailed(Object invoker1, ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.getStatusFailed(invoker1, errorInfo);
                        }
                    }
                });
        request.sendRequest();
    }

    @Override
    public ArrayList<StatusInfo> queryStatusFromDB(Object invoker) {
        // Reads only the local table and makes no server request.
        return ContactStatusDBOperator.query(SDKRuntime.getContext());
    }

    @Override
    public int deleteStatusData() {
        // Clears every cached status and returns how many rows were deleted.
        return ContactStatusDBOperator.delete(SDKRuntime.getContext());
    }

    @Override
    public int deleteSettingData() {
        // The update flag is removed as well, so the next queryExcluSetting sends no flag, takes
        // the null branch and reloads every setting.
        ConfigCacheTableDb.delete(SDKRuntime.getContext(), EXCLUSIVE_UPDATEFLAG_KEY);
        return ExslusiveDBOperator.delete(SDKRuntime.getContext());
    }

    @Override
    public void removeSingleMySettingCache(Object invoker, String ccode) {
        // Removes only the user's own cached setting with this ccode and makes no server request,
        // so the server record is unaffected.
        ExslusiveDBOperator.delete(SDKRuntime.getContext(), ccode, "1");
        
    }
}
