/*
 * Describes one button in a list row's function sub-menu: an icon, a label given either as a
 * string resource or as a literal string, a type id and a listener. getView inflates the button,
 * fills it and wires a click handler that passes the type id and the row position to the listener,
 * so one item instance can serve every row. Clicks are debounced through a single static timestamp
 * shared by all items.
 */
package com.quaronia.mtn.ui.activity.onlinemall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretro.softclient.rbt.baseline.R;

public class MusicListFunctionItem {
    /**
     * Static, so the one-second debounce spans every item and every row: a tap on any button
     * blocks taps on all other buttons for that second.
     */
    private static long mItemLastClickTime = 0;
    /**
     * Function item id
     */
    private int mItemTypeID;
    /**
     * Drawable top image resource id
     */
    private int drawableTopResId;
    /**
     * Text show resource id
     */
    private int itemTextResId;
    /**
     * Not get from res
     */
    private String itemText;

    /**
     * Function item click action
     */
    private IMusicListFunctionItemAction mActionListener;

    /**
     * String-resource form. A non-zero itemTextResId makes getView use the resource and ignore
     * itemText.
     */
    public MusicListFunctionItem(int typeID, int iconResId, int textResId) {
        mItemTypeID = typeID;
        drawableTopResId = iconResId;
        itemTextResId = textResId;
        itemText = "";
    }

    /**
     * Literal-text form. itemTextResId is set to 0, which is the marker getView checks to show
     * itemText instead.
     */
    public MusicListFunctionItem(int typeID, int iconResId, String text) {
        mItemTypeID = typeID;
        drawableTopResId = iconResId;
        itemTextResId = 0;
        itemText = text;
    }

    public MusicListFunctionItem(int typeID, int iconResId, int textResId, IMusicListFunctionItemAction actionLisetner) {
        this(typeID, iconResId, textResId);
        mActionListener = actionLisetner;
    }

    public MusicListFunctionItem(int typeID, int iconResId, String text, IMusicListFunctionItemAction actionLisetner) {
        this(typeID, iconResId, text);
        mActionListener = actionLisetner;
    }

    public void setActionListener(IMusicListFunctionItemAction actionLisetner) {
        mActionListener = actionLisetner;
    }

    public View getView(Context context, final int position) {
        View view = View.inflate(context, R.layout.online_music_list_function_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.list_function_icon);
        img.setImageResource(drawableTopResId);
        TextView tv = (TextView) view.findViewById(R.id.list_function_text);
        if (itemTextResId == 0) {
            tv.setText(itemText);
        } else {
            tv.setText(itemTextResId);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long curClickTime = System.currentTimeMillis();
                // Ignore clicks within one second of the previous one
                if (curClickTime - mItemLastClickTime < 1000) {
                    // The timestamp is refreshed even for ignored clicks, so steady tapping keeps
                    // extending the block. Taps at 0, 600 and 1300 ms fire only the first, because
                    // 1300 is measured against 600, not against 0.
                    mItemLastClickTime = curClickTime;
                } else {
                    mItemLastClickTime = curClickTime;
                    if (mActionListener != null) {
                        mActionListener.doAction(mItemTypeID, position);
                    }
                }
            }
        });
        // Zero width with weight 1 makes sibling buttons in a horizontal LinearLayout split the
        // row width evenly.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        return view;
    }

    public interface IMusicListFunctionItemAction {
        public void doAction(int itemTypeId, int position);

    }
}
