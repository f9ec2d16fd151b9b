/*
 * Declares the login-facing operations the UI calls: requesting a verification code, signing in,
 * startup initialisation, login and RBT status, cached terms and share texts, feedback, and
 * downloading or pausing an app update. doSignIn also takes two caller-chosen message codes,
 * successWhat and failWhat, alongside the credentials.
 */
package com.quaronia.mtn.logic.login;

import com.dordatix.rbt.user.api.model.ServiceTypeEnum;

public interface IULoginLogic {
    void getVerfyCode(String phoneNumber);

    void doSignIn(String phoneNumber, String verCode, String imsi,
            int successWhat, int failWhat);

    void doInitSystem(String cVer, String sVer, int from);

    boolean isLogin();

    void logout();

    boolean isRBTUser();

    void setRBTStatus(ServiceTypeEnum typeEnum, boolean isRBTUser);

    String getRBTDes();

    String getConditions(int type);

    boolean getIsShowUpdate();

    void setIsShowUpdate(boolean isShow);

    String getTutorialUrl();

    String getShareTxt();

    String getApkPath();

    void feedback(String content);

    boolean isFeedback();

    String getPhoneNumber();

    void downloadAPk(String downloadUrl, String versionCode);

    void pauseDownloadApk();

    void setNewUpdateVer(String newUpdateVer);

    String getNewUpdateVer();
    
    boolean isDownloading();

	void sendCancelLogin();

	String getHistoryNumber();
}
