/*
 * Lists the tracks in the play history kept by RbtPlayHistoryManager, shown under the inherited
 * mini player bar. getData copies the history into one list that is shared with
 * PlayHistoryListAdapter, or shows an empty view when there is none. Tapping a row plays the whole
 * history as a playlist, starting from that row. A PLAY_STATE_CHANGE message reloads the history
 * and redraws the rows, so the playing indicator follows the current track.
 */
package com.quaronia.mtn.ui.activity.player;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dordatix.sdk.GAUtils;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.player.RbtPlayInfo;
import com.quaronia.mtn.logic.player.RbtPlayList;
import com.quaronia.mtn.logic.player.database.RbtPlayHistoryManager;
import com.quaronia.mtn.logic.player.RbtPlayConfig.PlayStateConstant;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryActivity extends PlayBarBaseActivity {
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it here changes
     * what the adapter shows.
     */
    List<RbtPlayInfo> mPlayHistoryList = new ArrayList<RbtPlayInfo>();

    private PlayHistoryListAdapter mPlayHistorydapter;

    private ListView mPlayHistoryListView;

    private RelativeLayout mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The history manager is initialised before super.onCreate so that it is ready for any
        // view setup that super starts.
        RbtPlayHistoryManager.getInstance().init();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isTopPage() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        initPlayHistoryView();
    };

    @Override
    protected void onPause() {
        super.onPause();
        GAUtils.onPause(this);
    }

    private void initPlayHistoryView() {
        mPlayHistoryListView = (ListView)findViewById(R.id.play_history_list_view);
        mEmptyView = (RelativeLayout)findViewById(R.id.play_history_list_nodata);
        getData();
    }

    private void getData() {
        // The list is refilled in place rather than replaced, which keeps the adapter's reference
        // valid.
        mPlayHistoryList.clear();
        mPlayHistoryList.addAll(RbtPlayHistoryManager.getInstance().getPlayHistory());
        if (mPlayHistoryList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);

            if (null == mPlayHistorydapter) {
                mPlayHistorydapter = new PlayHistoryListAdapter(this, mPlayHistoryList);
            } else {
                mPlayHistorydapter.updateData(mPlayHistoryList);
            }
            mPlayHistoryListView.setAdapter(mPlayHistorydapter);
            mPlayHistoryListView.setOnItemClickListener(new MusicOnItemClick());
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private class MusicOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The whole history becomes the playlist, indexed as shown. For example, tapping the
            // third row starts at index 2.
            RbtPlayList playList = new RbtPlayList(mPlayHistoryList);
            playList.setCurPlayIndex(position);
            RbtPlayControl.getInstance().play(playList);
        }
    }

    @Override
    protected int getTitleContentTextResId() {
        return R.string.gui_musicplay_default_fieldlabel_history;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_play_history_layout;
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // play history changed
            case PlayStateConstant.PLAY_STATE_CHANGE:
                refreshList();
                refreshPlayBar();
                break;
            default:
                break;
        }
    }

    private void refreshList() {
        // Reloads the history from the manager before getData copies it.
        RbtPlayHistoryManager.getInstance().init();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GAUtils.onResume(this,"phoneplaylist");
        refreshPlayBar();
    }

    /**
     * Redraws the rows so the playing indicator moves to the current track.
     */
    private void refreshPlayBar() {
        if (null != this.mPlayHistorydapter) {
            mPlayHistorydapter.notifyDataSetChanged();
        }
    }
}
