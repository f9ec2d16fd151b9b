package com.huawei.softclient.common.audioplayer.playback.playerengine.myplayer;

/**
 * 播放器接口
 * 
 */
public interface IMyPlayer {
    /**
     * 初始化播放器
     */
    public void ready();

    /**
     * 播放文件
     */
    public void start();

    /**
     * seek播放
     * 
     * @param pos
     */
    public void seek(int pos);

    /**
     * 重置数据源并seek
     * 
     * @param pos
     */
    public void resetDataSourceAndSeek(int pos);

    /**
     * 停止播放文件
     */
    public void stop();

    /**
     * 暂停播放文件
     */
    public void pause();

    /**
     * 得到总的播放时长
     * 
     * @return
     */
    public int getDuration();

    /**
     * 得到当前的播放时间
     * 
     * @return
     */
    public int getCurrentPosition();

    /**
     * 得到播放速率
     * 
     * @return
     */
    public int getPlayBPS();

    /**
     * 设置播放数据源
     * 
     * @param path
     * @param totalSize
     *            文件大小
     */
    public void setDataSource(String path, long totalSize);

    /**
     * Loads the source given to setDataSource without playing it. In MyPEPlayer it acts only in
     * the initialized state, and the finished preparation leaves the player prepared but silent
     * until start().
     */
    public void prepare();

    /**
     * 设置声音大小
     * 
     * @param volume
     */
    public void setVolume(float volume);

    /**
     * 释放资源
     */
    public void exit();

}
