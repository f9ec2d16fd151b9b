/*
 * Shows a vertical "#" and A–Z index bar that jumps a bound ListView to the section of the touched
 * letter. The bar is drawn from two bitmaps. Both are built on the first draw and then reused: one
 * has a stretched three-part background for the pressed state, and one has only the letters. A
 * touch maps its y coordinate to a letter, then searches the KeyInfo list given by
 * notifyDataSetChanged for a list position, and calls setSelection on the ListView set by setView.
 * While the finger moves, a floating TextView window at the top right of the screen shows the
 * current letter. It is hidden again on release or when the touch leaves the bar.
 */
package com.quaronia.mtn.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velretro.softclient.rbt.baseline.R;

import java.util.ArrayList;

public class FastScrollBar extends View {
	/**
	 * Picks which cached bitmap onDraw paints. It is set by a touch inside the bar and cleared on
	 * up, on cancel, or on a touch outside.
	 */
	private boolean isTouch = false;
	/**
	 * Letter text size in pixels. It is read only when the cached bitmaps are built, so setKeySize
	 * must be called before the first draw to have any effect.
	 */
	private int keySize = 24;

	private Bitmap mBgShang;
	private Bitmap mBgXia;
	private Bitmap mBgBackColor;

	/**
	 * Bar images with and without the pressed background. initBitmap() creates them on the first
	 * draw.
	 */
	private Bitmap onTonchBmp;
	private Bitmap notOnTonchBmp;

	/**
	 * Size of the cached bitmap, used as the touch hit area. Both values are 0 until the first
	 * draw, so any earlier touch counts as outside the bar.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Height of one letter slot. For example, a height of 540 gives 20 px per letter, so y = 45
	 * falls in slot 2, "B".
	 */
	private float mWeightHeight;
	/**
	 * key字母列表
	 */
	public final static String[] KEYS = new String[] { "#", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private Context mContext;

	private static final int KEY_COLOR = 0xff94a0a9;

	/**
	 * Last list position found by getPosition. A negative value means no key list was available.
	 */
	private int lastPositon = -1;

	/**
	 * 键值对集合
	 */
	private ArrayList<KeyInfo> mKeyList;

	/**
	 * 关联的listview
	 */
	private ListView mListView;

	/**
	 * 显示当前选择Key的气泡
	 */
	private TextView overlay;

	/**
	 * 当前选择的key
	 */
	private String curKey;

	/**
	 * 透明Window覆盖在屏幕最上层右上方
	 */
	private WindowManager wm;

	public FastScrollBar(Context context) {
		super(context);
		init(context);
	}

	public FastScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		// The resources must be decoded before any draw. The overlay window is added to the
		// WindowManager as soon as the view is constructed.
		initBitmap(context);
		initOverlay();
	}

	private void initBitmap(Context context) {
		mBgShang = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.base_fastbar_shang);
		mBgXia = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.base_fastbar_xia);
		mBgBackColor = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.base_fastbar_backcolor);
	}

	private Bitmap drawBitmap(boolean isTouchs) {
		int height = getHeight();
		int backWidth = mBgShang.getWidth();
		// Integer division truncates the slot height. For a height of 541, (540) / 27 = 20, so the
		// letter baselines fall at 20, 40, … 540.
		float heightSize = (height - 1) / KEYS.length;
		Bitmap myBitmap = Bitmap.createBitmap(backWidth, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(myBitmap);
		if (isTouchs) {
			// 计算中间那个bitmap的比例
			int mBackColorHeight = mBgBackColor.getHeight();
			int mBackColorWidth = mBgBackColor.getWidth();
			Matrix matrix = new Matrix();
			int afterHeight = height - mBgShang.getHeight() - mBgXia.getHeight();
			float scaleHeight = (((float) afterHeight) / mBackColorHeight);
			matrix.postScale(1, scaleHeight); // 长和宽放大缩小的比例
			Bitmap newBit = Bitmap.createBitmap(mBgBackColor, 0, 0,
					mBackColorWidth, mBackColorHeight, matrix, true);
			// 画三快背景
			canvas.drawBitmap(mBgShang, 0, 0, null);
			canvas.drawBitmap(newBit, 0, mBgShang.getHeight(), null);
			canvas.drawBitmap(mBgXia, 0, height - mBgXia.getHeight(), null);
		}
		// 画字体
		Paint paintText = new Paint();
		paintText.setColor(KEY_COLOR);
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setAntiAlias(true);
		paintText.setTextSize(keySize);
		paintText.setFakeBoldText(false);
		if (KEYS.length > 0) {
			// backWidth is the cap width, so this is the horizontal centre of the bar. The +2
			// below nudges the letters right.
			float textX = backWidth - mBgShang.getWidth() / 2.0F;
			for (int i = 0; i < KEYS.length; i++) {
				canvas.drawText(KEYS[i], textX + 2, heightSize * (i + 1), paintText);
			}
		}

		return myBitmap;
	}

	private void initBitmap() {
		// The bitmaps are built lazily during drawing because getHeight() is 0 before layout.
		if (onTonchBmp == null || notOnTonchBmp == null) {
			onTonchBmp = drawBitmap(true);
			notOnTonchBmp = drawBitmap(false);
			mHeight = onTonchBmp.getHeight();
			mWidth = onTonchBmp.getWidth();
			mWeightHeight = (mHeight / (float) KEYS.length);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initBitmap();
		// Nothing is painted until notifyDataSetChanged supplies a non-empty key list.
		if (mKeyList != null && mKeyList.size() > 0) {
			if (isTouch) {
				canvas.drawBitmap(onTonchBmp, 0, 0, null);
			} else {
				canvas.drawBitmap(notOnTonchBmp, 0, 0, null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		// A touch outside the bar clears the pressed state and hides the bubble, but the event is
		// still consumed.
		if (x < 0 || x > mWidth || y < 0 || y >= mHeight) {
			isTouch = false;
			invalidate();
			hideOverlay();
			return true;
		}
		if (!isTouch) {
			isTouch = true;
			invalidate();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// getPosition also updates the letter bubble. A negative result leaves the list where
			// it is.
			lastPositon = getPosition(y);
			if (lastPositon >= 0) {
				mListView.setSelection(lastPositon);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			invalidate();
			hideOverlay();
			break;
		}
		return true;
	}

	/**
	 * 移动的距离
	 * 
	 * @param offset
	 */
	public void offsetChildrenTopAndBottom(ListView parent, int offset) {
		// Moves each currently attached child of the list by offset pixels. It does nothing for a
		// null parent.
		if (parent != null) {
			int count = parent.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = parent.getChildAt(i);
				v.offsetTopAndBottom(offset);
			}
		}
	}

	/**
	 * 根据当前的 y 坐标获取滑动到的字母对应的列表位置
	 * 
	 * @param y
	 */
	private int getPosition(float y) {
		// Index into KEYS. Because y stays below mHeight, the index stays below 27.
		int pos = (int) (y / mWeightHeight);
		int position = -100;
		if (mKeyList != null) {
			showOverlay(KEYS[pos]);
			mListView.requestFocus();
			int length = mKeyList.size();
			// Takes the first entry whose uppercased key sorts at or after the touched letter. For
			// example, touching "C" with keys A, B, D gives D's position, and "#" sorts before
			// letters, so it gives the first entry. If no entry qualifies, the last entry's
			// position is returned; an empty list returns -100.
			for (int i = 0; i < length; i++) {
				String str = mKeyList.get(i).getKey().toUpperCase();
				position = mKeyList.get(i).position;
				if (KEYS[pos].compareTo(str) <= 0)
					break;
			}
			return position;
		}
		return position;
	}

	/**
	 * 添加提示字母
	 */
	private void initOverlay() {
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		overlay = (TextView) layoutInflater.inflate(
				R.layout.fast_scrollbar_overlay, null);

		// The window is neither focusable nor touchable, so the bubble never takes focus or blocks
		// touches beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// With right gravity, lp.x is measured in from the right edge of the screen.
		lp.gravity = Gravity.TOP | Gravity.RIGHT;
		lp.x = (int) getResources().getDimension(
				R.dimen.popup_char_margin_right);
		lp.y = (int) getResources().getDimension(R.dimen.popup_char_margin_top);
		wm.addView(overlay, lp);
	}

	/**
	 * Removes the bubble window and drops the WindowManager. Call it when the view is going away.
	 */
	public void destroyView() {
		if (wm != null) {
			wm.removeView(overlay);
			wm = null;
		}
	}

	/**
	 * 显示提示浮层
	 * 
	 * @param s
	 */
	private void showOverlay(String s) {
		curKey = s;
		// Re-adds the bubble if disOverlay removed it earlier.
		if (overlay == null) {
			initOverlay();
		}
		overlay.setText(curKey);
		overlay.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏提示浮层
	 */
	private void hideOverlay() {
		if (overlay == null) {
			initOverlay();
		}
		overlay.setVisibility(View.GONE);
	}

	/**
	 * Removes the bubble but keeps wm, so a later show or hide adds a fresh window again.
	 */
	public void disOverlay() {
		if (wm != null && overlay != null) {
			wm.removeView(overlay);
			overlay = null;
		}
	}

	/**
	 * 关联listview
	 * 
	 * @param listView
	 */
	public void setView(ListView listView, EditText searchET) {
		// searchET is not stored; both overloads only bind the list.
		mListView = listView;
	}

	/**
	 * 绑定listview
	 * 
	 * @param event
	 */
	public final void setView(ListView event) {
		mListView = event;
	}

	/**
	 * 数据集发生改变时，调用该方法获取列表数据
	 * 
	 * @param notifyKeys
	 */
	public void notifyDataSetChanged(ArrayList<KeyInfo> notifyKeys) {
		// The list is kept by reference and its order drives the search in getPosition. The redraw
		// makes the bar appear once entries exist.
		this.mKeyList = notifyKeys;
		invalidate();
	}

	public void setKeySize(int size) {
		this.keySize = size;
	}

	/**
	 * 数据集变化时产生的Key信息存储单位
	 */
	public static class KeyInfo {
		/**
		 * 字母
		 */
		private String key;

		/**
		 * 该字母在列表中的位置
		 */
		private int position;

		/**
		 * 该字母开头的数据量
		 */
		private int size;

		public KeyInfo(String key, int position, int size) {
			super();
			setKey(key);
			setPosition(position);
			setSize(size);
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}
	}

}
