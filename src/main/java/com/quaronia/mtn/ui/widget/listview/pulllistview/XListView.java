package com.quaronia.mtn.ui.widget.listview.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the exclusive and friends screens. They use it as a plain list: neither sets a refresh
 * or load-more listener, so it adds nothing to {@link ListView}.
 */
public class XListView extends ListView {

    /**
     * @param context the context
     * @param attrs the XML attributes
     */
    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
