/*
 * A compound view made of a label that shows the chosen category and a button that opens a popup
 * listing the other categories. initCatogaryList supplies the names and puts index 0 in the
 * label's tag. The tag always holds the selected index. The popup appears only for a list of
 * exactly three names. It fills two clickable rows with the indices that are not selected, plus a
 * third view with the selected one. Choosing a row updates the label and its tag, reports the
 * index to OnCatogarySelectedListener and closes the popup. Touches on the button report its
 * pressed state to the same listener.
 */
package com.quaronia.mtn.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.ambp.ability.image.ImageUtil;
import com.velretro.softclient.rbt.baseline.R;

import java.util.List;

public class CatogarySelector extends LinearLayout {

	/**
	 * Used to inflate the popup's layout.
	 */
	private Context mContext;

	// MusicCatogarySelected
	private TextView mSelectorTextViewSelected; // left textView.
	private LinearLayout mSelectorButton; // right button.(for popview).
	/**
	 * Category names. A name's position in this list is the index stored in view tags.
	 */
	private List<String> mlist;

	private PopupWindow.OnDismissListener mPopupWindowDismissListener;
	private View.OnClickListener mPopupWindowOnClickListener;

	/**
	 * Reassigned on every initPopWindow call to the popup view that shows the current selection.
	 */
	private TextView localMusicSelectedSongItem;

	/**
	 * Calls init itself after the two-argument constructor has inflated the children.
	 */
	public CatogarySelector(Context context) {
		this(context, null);
		mContext = context;
		init();

	}

	/**
	 * The layout is attached to this view, so init's findViewById calls find the label and the
	 * button.
	 */
	public CatogarySelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.catogary_selector_layout, this, true);
		mContext = context;
	}

	/**
	 * 
	 * Method: init
	 * Description: initialization with inner XML. called by onFinishInflate(). 
	 */
	public void init() {
		// In the layout editor, view lookup and listener binding are skipped.
		if (isInEditMode()) {
			// In editor
		} else {
			mSelectorButton = (LinearLayout) findViewById(R.id.catogary_selector_button);
			mSelectorTextViewSelected = (TextView) findViewById(R.id.catogary_selector_textView_selected);
			bindListener();
		}
	}

	private void bindListener() {
		// Binds whatever click listener is stored at this moment. A listener set later takes
		// effect only after bindListener runs again, for example through
		// setClickOrTouchStatus(true).
		mSelectorButton.setOnClickListener(mPopupWindowOnClickListener);

		// for changing color of text.(first part is setOnClickListener.)
		mSelectorButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down reports true. Up or cancel reports false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (mOnCatogarySelectedListener != null) {
						mOnCatogarySelectedListener.onCatogaryTouched(true);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (mOnCatogarySelectedListener != null) {
						mOnCatogarySelectedListener.onCatogaryTouched(false);
					}
				}
				// Returning false lets the event continue, so the click listener still fires.
				return false;
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	/**
	 * 
	 * Method: setPopupWindowOnDismissListener
	 * Description: provides popupwindow's dismiss listener for activity.
	 * 
	 * @param l
	 *            OnDismissListener
	 */
	public void setPopupWindowOnDismissListener(PopupWindow.OnDismissListener l) {
		// The listener is only stored here. initPopWindow applies it to each popup it creates.
		mPopupWindowDismissListener = l;
	}

	/**
	 * 
	 * Method: setPopupWindowOnClickListener
	 * Description: provides popupwindow's click listener for activity.
	 * 
	 * @param l
	 *            OnClickListener
	 */
	public void setPopupWindowOnClickListener(OnClickListener l) {
		// The listener is only stored here. bindListener attaches it to the button.
		mPopupWindowOnClickListener = l;
	}

	/**
	 * 
	 * Method: initPopWindow
	 * Description: show the selector's list menu.
	 */
	public void initPopWindow() {
		// 加载popupWindow的布局文件
		final View contentView = LayoutInflater.from(mContext).inflate(R.layout.catogary_selector_popview, null);

		// 设置宽和高的缺省值
		int width = ImageUtil.dip2px(getContext(), 220);
		// The popup is 220 by 168 dp, converted to pixels for this screen.
		int height = ImageUtil.dip2px(getContext(), 168);

		final PopupWindow popupWindow = new PopupWindow(contentView, width, height);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);

		// With focus and outside touch enabled, a tap outside the popup dismisses it.
		popupWindow.setOutsideTouchable(true);

		// 监听dismiss事件
		popupWindow.setOnDismissListener(mPopupWindowDismissListener);

		popupWindow.update();
		// 要为popWindow设置一个背景才有效
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		final TextView localMusicSelectedFolderItem = (TextView) contentView.findViewById(R.id.localmusic_folder_item);
		final TextView localMusicSelectedSingerItem = (TextView) contentView.findViewById(R.id.localmusic_singer_item);
		localMusicSelectedSongItem = (TextView) contentView.findViewById(R.id.localmusic_song_item);

			// With any other list size, no popup is shown. The label's tag must already be set by
			// initCatogaryList or setSelected, because it is unboxed below.
			if (mlist != null && mlist.size() == 3) {
				int j = 0;
				// Example with selected tag 1: i=0 goes to the folder row with tag 0, i=1 goes to
				// the song view, and i=2 goes to the singer row with tag 2.
				for (int i = 0; i < mlist.size(); i++) {
					if (i != (Integer) mSelectorTextViewSelected.getTag()) {
						if (j == 0) {
							localMusicSelectedFolderItem.setTag(i);
							localMusicSelectedFolderItem.setText(mlist.get(i));
						} else {
							localMusicSelectedSingerItem.setTag(i);
							localMusicSelectedSingerItem.setText(mlist.get(i));
						}
						j++;
					} else {
						localMusicSelectedSongItem.setTag(i);
						localMusicSelectedSongItem.setText(mlist.get(i));
					}
				}

				popupWindow.setFocusable(true);
				// Centres the popup under the button. A 660 px popup over a 200 px button gives
				// xoff 230, so the popup starts 230 px left of the button and 20 px below it.
				int xoff = (popupWindow.getWidth() - mSelectorButton.getWidth()) / 2; // 弹框与本图层的偏移量
				// 设置好参数之后再以下拉的方式显示
				popupWindow.showAsDropDown(mSelectorButton, 0 - xoff, 20);

				// The row's tag is the list index it shows. It becomes the label's new tag, so the
				// next popup excludes it.
				localMusicSelectedFolderItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 切换实现的操作。
						int itemTag = (Integer) v.getTag();
						mSelectorTextViewSelected.setTag(itemTag);
						mSelectorTextViewSelected.setText(mlist.get(itemTag));

						if (mOnCatogarySelectedListener != null) {
							mOnCatogarySelectedListener.onCatogarySelected(itemTag);
						}
						popupWindow.dismiss();
					}
				});

				// 用于监听TouchListener。
				localMusicSelectedFolderItem.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// Highlights the row while it is pressed and clears the highlight on
							// release or cancel. Returning false keeps the click listener working.
							localMusicSelectedFolderItem.setBackgroundResource(R.drawable.localmusic_pop_dialog_h);
						} else if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							localMusicSelectedFolderItem.setBackgroundDrawable(null);
						}
						return false;
					}
				});

				// Behaves the same as the folder row, using the singer row's tag.
				localMusicSelectedSingerItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 切换实现的操作。
						int itemTag = (Integer) v.getTag();
						mSelectorTextViewSelected.setTag(itemTag);
						mSelectorTextViewSelected.setText(mlist.get(itemTag));

						if (mOnCatogarySelectedListener != null) {
							mOnCatogarySelectedListener.onCatogarySelected(itemTag);
						}
						popupWindow.dismiss();
					}
				});

				// 用于监听TouchListener。
				localMusicSelectedSingerItem.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							localMusicSelectedSingerItem.setBackgroundResource(R.drawable.localmusic_pop_dialog_h);
						} else if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							localMusicSelectedSingerItem.setBackgroundDrawable(null);
						}
						return false;
					}
				});
				
			}

	}

	/**
	 * 
	 * Method: initCatogaryList
	 * Description: make a list which show the left TXT.
	 * 
	 * @param mlist
	 *            List<String>.
	 */
	public void initCatogaryList(List<String> mlist) {
		// Keeps the caller's list reference. An empty list fails at get(0).
		this.mlist = mlist;
		mSelectorTextViewSelected.setTag(0);
		mSelectorTextViewSelected.setText(mlist.get(0)); // set the default
		// item to left TXT.
	}

	/**
	 * 
	 * Method: setSelected
	 * Description: 根据index设置显示及tag。
	 * 
	 * @param pos
	 *            int
	 */
	public void setSelected(int pos) {
		// pos must be a valid index into mlist. The tag set here decides which names the next
		// popup offers.
		mSelectorTextViewSelected.setTag(pos);
		mSelectorTextViewSelected.setText(mlist.get(pos)); // set the selected
		// item to left
		// TXT.
	}

	/**
	 * 
	 * Method: setOnCatogarySelectedListener
	 * Description: An interface definition
     * for callbacks to be invoked when catogary selected. 
	 * @param l
	 *            OnCatogarySelectedListener
	 */
	public void setOnCatogarySelectedListener(OnCatogarySelectedListener l) {
		// The touch and selection callbacks read this field when each event happens, so it can be
		// set at any time.
		this.mOnCatogarySelectedListener = l;
	}

	/**
	 * 
	 * Method: setClickOrTouchStatus
	 * Description: set the Selector Clickable or not.
	 * 
	 * @param isCanClickOrTouch
	 *            boolean
	 */
	public void setClickOrTouchStatus(boolean isCanClickOrTouch) {
		// true rebinds the stored click listener and the touch reporter. false removes both, so
		// the button stops responding.
		if (isCanClickOrTouch) {
			bindListener();
		} else {
			setStatus();
		}
	}

	private void setStatus() {
		mSelectorButton.setOnClickListener(null);
		mSelectorButton.setOnTouchListener(null);
	}

	OnCatogarySelectedListener mOnCatogarySelectedListener;

	/**
	 * An interface definition
     * for callbacks to be invoked when catogary selected. 
	 *
	 */
	public interface OnCatogarySelectedListener {

		/**
		 * Called when click of a catogary.
		 * 
		 * @param index index of the catogaries.
		 */
		void onCatogarySelected(int index);

		/**
		 * Called when touch of a catogary.
		 * 
		 * @param isTouched whether touched.
		 */
		void onCatogaryTouched(boolean isTouched);
	}

	class NumberNotRightException extends Throwable {

		private static final long serialVersionUID = 1L;

		public NumberNotRightException() {
			super();
		}

		public NumberNotRightException(String detailMessage) {
			super(detailMessage);
		}

		public NumberNotRightException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public NumberNotRightException(Throwable throwable) {
			super(throwable);
		}

	}

}
