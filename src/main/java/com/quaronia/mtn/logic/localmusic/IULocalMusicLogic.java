/*
 * Declares local-music access: maps of RbtPlayInfo keyed by string for all music, one folder, one
 * singer or a numeric category, plus folder, singer and key lists, a size count, album art path
 * lookup, a scan that reports to a Handler, deletion together with history, and setting a phone
 * tone.
 */
package com.quaronia.mtn.logic.localmusic;

import android.content.Context;
import android.os.Handler;

import com.quaronia.mtn.logic.player.RbtPlayInfo;

import java.util.List;
import java.util.Map;

/**
 * Logic处理类需要实现的接口
 */
public interface IULocalMusicLogic
{
    Map<String, RbtPlayInfo> getAllLocalMusic();
    
    Map<String, RbtPlayInfo> getLocalMusicInFloder(String folder);
    
    Map<String, RbtPlayInfo> getLocalMusicInSinger(String singer);
    
    Map<String, RbtPlayInfo> getChildLocalMusic(int category);
    
    List<String> getFolderList();
    
    List<String> getSingerList();
    
    List<String> getAllKeyOfLocalMusic();
    
    List<String> getFloderKeyOfLocalMusic();
    
    List<String> getSingerKeyOfLocalMusic();
    
    int getLocalMusicSize();
    
    String getAlbumIdPath(String albumBum);
    
    void scanLocalMusic(Handler handler, int first, String value);
    
    void deleteMusicAndHistory(RbtPlayInfo rbtPlayInfo);
    
    void setPhoneTone(RbtPlayInfo playInfo, Context context);
}
