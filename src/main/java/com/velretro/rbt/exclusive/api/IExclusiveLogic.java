package com.velretro.rbt.exclusive.api;

import com.dordatix.rbt.rbtmanager.api.callback.IDelRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.IEditSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.callback.ISetRbtSettoneCallback;
import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.velretro.rbt.exclusive.api.callback.IGetContactSettingCallback;
import com.velretro.rbt.exclusive.api.callback.IGetContactStatusCallback;
import com.velretro.rbt.exclusive.model.ExclusiveSetting;
import com.velretro.rbt.exclusive.model.StatusInfo;

import java.util.ArrayList;

/**
 * Exclusive-tone operations. Network calls report only through the given callback, which may be
 * null. The FromDB and delete methods read or change only the local cache. queryExcluSetting
 * rebuilds both tables when the server flag differs from the cached one. setMySetting stores a row
 * only when the server returns a setid. clearExcluSetting keeps the cached flag, while
 * deleteSettingData also clears it and so forces a full reload.
 */
public interface IExclusiveLogic {
    /**
     * 查询专属铃声设置
     * 
     * @param invoker
     *            调用者
     * @param callback
     *            回调
     */
    public void queryExcluSetting(Object invoker, IGetContactSettingCallback callback);

    /**
     * 从DB获取专属设置
     * 
     * @param invoker
     *            调用者
     * @return 数据列表
     */
    public ArrayList<ExclusiveSetting> queryMySettingFromDB(Object invoker);

    /**
     * 查询朋友的专属设置
     * 
     * @param invoker
     *            调用者
     * @return 数据列表
     */
    public ArrayList<ExclusiveSetting> queryFriendSettingFromDB(Object invoker);

    /**
     * 删除所有的专属铃声设置
     * 
     * @param invoker
     *            调用者
     * @return 删除的条数
     */
    public int clearExcluSetting(Object invoker);

    /**
     * 设置专属设置
     * 
     * @param invoker
     *            调用者
     * @param number
     *            号码
     * @param content
     *            RBT
     * @param callback
     *            回调
     */
    public void setMySetting(Object invoker, String number, RbtContent content, ISetRbtSettoneCallback callback);

    /**
     * 编辑专属设置
     * 
     * @param invoker
     *            调用者
     * @param content
     *            RBT内容
     * @param setting
     *            设置
     * @param callback
     *            回调
     */
    public void editMySetting(Object invoker, RbtContent content, ExclusiveSetting setting,
            IEditSettoneCallback callback);

    /**
     * 删除我的设置
     * 
     * @param invoker
     *            调用者
     * @param setting
     *            设置
     * @param callback
     *            回调
     */
    public void removeMySetting(Object invoker, ExclusiveSetting setting, IDelRbtSettoneCallback callback);

    /**
     * 查询联系人状态
     * 
     * @param invoker
     *            调用者
     * @param numbers
     *            号码
     * @param callback
     *            回调
     */
    public void queryContactStatus(Object invoker, String numbers, IGetContactStatusCallback callback);

    /**
     * DB查询状态
     * 
     * @param invoker
     *            调用者
     * @return 状态列表
     */
    public ArrayList<StatusInfo> queryStatusFromDB(Object invoker);

    /**
     * 删除状态信息
     * 
     * @return 删除的个数
     */
    public int deleteStatusData();

    /**
     * 删除配置信息
     * 
     * @return 删除的个数
     */
    public int deleteSettingData();

    /**
     * 删除缓存中的我的专属设置
     * @param invoker 调用者
     * @param ccode 铃声编码
     */
    public void removeSingleMySettingCache(Object invoker, String ccode);

}
