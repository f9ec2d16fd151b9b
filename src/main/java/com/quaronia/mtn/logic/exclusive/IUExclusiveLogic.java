package com.quaronia.mtn.logic.exclusive;

import com.dordatix.rbt.rbtmanager.api.model.RbtContent;
import com.velretro.rbt.exclusive.model.ExclusiveSetting;
import com.quaronia.mtn.util.LocalContactUtils;

import java.util.List;

/**
 * 专属彩铃逻辑接口
 *
 */

public interface IUExclusiveLogic {

    /**
     * 获取最新专属彩铃
     *
     * @param invoker invoker
     */
    void queryExcluSetting(Object invoker);

    /**
     * 查询当前用户所有专属彩铃
     *
     * @param invoker invoker
     */
    void querySettingFromDB(Object invoker);


    /**
     * 清空专属彩铃设置
     *
     * @param invoker 调用者
     */
    int clearExcluSetting(Object invoker);

    /**
     * 设置专属彩铃
     *
     * @param invoker    invoker
     * @param friend     好友
     * @param rbtContent 彩铃
     */
    void setMySetting(Object invoker, String friend, RbtContent rbtContent);

    /**
     * 修改专属彩铃
     *
     * @param invoker    Invoker
     * @param rbtContent 彩铃
     * @param setting    专属彩铃设置
     */
    void editMySetting(Object invoker, RbtContent rbtContent, ExclusiveSetting setting);

    /**
     * 删除专属彩铃
     *
     * @param invoker     Invoker
     * @param mMyExcluSet 专属彩铃设置
     */
    void removeMySetting(Object invoker, ExclusiveSetting mMyExcluSet);

    /**
     * 获取联系人专属彩铃状态
     *
     * @param invoker invoker
     * @param list    list
     */
    void queryStatusInfo(Object invoker, List<LocalContactUtils.ContactsBean> list);

    /**
     * 查询专属状态
     *
     * @param invoker invoker
     */
    void queryStatusFromDB(Object invoker);

    /**
     * 删除我的设置所有数据
     */
    void deleteAllSetting();

    /**
     * 删除朋友们设置状态
     */
    void deleteAllStatus();

    /**
     * 获取好友彩铃库
     *
     * @param invoker Invoker
     * @param friend  好友
     */
    void queryFriendLib(Object invoker, String friend);
}
