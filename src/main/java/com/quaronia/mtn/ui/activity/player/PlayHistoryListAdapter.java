/*
 * Adapts a list of RbtPlayInfo to rows that show the track name, the singer and a playing
 * indicator. The list reference is shared with its owner, so the owner's changes appear after
 * notifyDataSetChanged. Rows are recycled through a ViewHolder stored in each row's tag.
 */
package com.quaronia.mtn.ui.activity.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.player.RbtPlayControl;
import com.quaronia.mtn.logic.player.RbtPlayInfo;

import java.util.List;

public class PlayHistoryListAdapter extends BaseAdapter {

    private List<RbtPlayInfo> playlist;

    private Context context;

    private ViewHolder holder;

    public PlayHistoryListAdapter(Context con, List<RbtPlayInfo> list) {
        context = con;
        playlist = list;
    }

    @Override
    public int getCount() {
        // Reads the shared list's current size, so rows added or cleared by the owner count after
        // the next redraw.
        return playlist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder stored in their tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.play_history_list_item, null);
            holder.nameTV = (TextView)convertView.findViewById(R.id.play_history_list_item_name);
            holder.singerTV = (TextView)convertView.findViewById(R.id.play_history_list_item_singer);
            holder.stateIV = (ImageView)convertView.findViewById(R.id.play_history_list_item_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        showView(holder, position);
        return convertView;
    }

    private void showView(ViewHolder viewHolder, int position) {
        String unkonow = context.getString(R.string.gui_common_default_fieldlabel_unkonow);
        RbtPlayInfo rbtPlayInfo = playlist.get(position);

        boolean isShowPlaying = false;
        // The controller decides whether this row's track is the one currently playing.
        if (RbtPlayControl.getInstance().isCurrentPlayMusic(rbtPlayInfo)) {
            isShowPlaying = true;
        }
        // INVISIBLE keeps the indicator's space, so the text stays aligned across rows.
        viewHolder.stateIV.setVisibility(isShowPlaying ? View.VISIBLE : View.INVISIBLE);

        // An empty or null name or singer shows the "unknown" label.
        viewHolder.nameTV.setText(StringUtil.isNullOrEmpty(rbtPlayInfo.getName()) ? unkonow : rbtPlayInfo.getName());
        viewHolder.singerTV.setText(StringUtil.isNullOrEmpty(rbtPlayInfo.getSinger()) ? unkonow : rbtPlayInfo.getSinger());
    }

    private final class ViewHolder {
        private TextView nameTV;

        private TextView singerTV;

        private ImageView stateIV;
    }

    /**
     * Swaps the backing list and redraws the rows.
     */
    public void updateData(List<RbtPlayInfo> list) {
        playlist = list;
        notifyDataSetChanged();
    }
}
