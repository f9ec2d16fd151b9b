/*
 * Shows a horizontally swiped carousel of images loaded from URL strings, with a row of dots
 * marking the current item. It also advances itself on a timer. refreshList must be called first:
 * it fills in placeholders for a null or empty list, rebuilds the pager and dots, and starts a
 * Handler loop that moves one page every mInterval ms. The loop skips one tick after any touch on
 * the pager. In repeat mode the adapter reports Integer.MAX_VALUE pages and maps each page to an
 * item by position modulo the list size, so swiping never reaches an end. Attaching to and
 * detaching from the window restart and stop the timer.
 */
package com.quaronia.mtn.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.widget.imagLoader.ApplicationImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以用来广告页、引导页
 */
public class ViewPagerLayout extends RelativeLayout {

	/**
	 * The only message mTimerHandler handles; each one triggers a single auto-advance step.
	 */
	private static final int AD_CHANGE_MSG = 1;

	private AdViewPager mViewPager;

	private ViewPagerOnClickListener mListener;

	private PagerAdapter mPagerAdapter;

	/**
	 * adViewPager切换时间
	 */
	private int mInterval = 5 * 1000;

	/**
	 * 判断是否已经点击了广告，为的就是让用户在看广告的时候，暂停广告的切换
	 */
	private boolean mShowDotWhenSingleDataPlaceholderUnused;

	/**
	 * 判断是否已经点击了广告，为的就是让用户在看广告的时候，暂停广告的切换
	 */
	private boolean mIsAdTouch = false;

	/**
	 * 为true时，如果列表只有一条数据，隐藏dot信息
	 */
	private boolean mShowDotWhenSingleData = true;

	/**
	 * 默认当list为空时，显示1个条目
	 */
	public static final int DEFAULT_COUNT_WHEN_DATA_IS_EMPTY = 1;

	/**
	 * 当list为空时，默认显示1个条目
	 */
	private int mCountWhenEmpty = DEFAULT_COUNT_WHEN_DATA_IS_EMPTY;

	/**
	 * 底部点点
	 */
	private LinearLayout mDotLayout;

	/**
	 * 底部点点集合
	 */
	private ImageView[] mDotViewList;

	/**
	 * 图片集合
	 */
	private List<String> mList;

	/**
	 * 判断是否需要支持重复滑动功能
	 */
	private boolean mIsRepeatScroll = false;

	/**
	 * 当前所在的position
	 */
	private int mCurrentPosition = 0;

	/**
	 * 当前DotImg的资源图片id
	 */
	private int mCurDotImgRes = 0;
	/**
	 * 其他DotImg的资源图片id
	 */
	private int mOtherDotImgRes = 0;
	/**
	 * 默认图片Ads的资源图片id
	 */
	private int mDefaultAdBgRes = NO_ID;

	/**
	 * Receives the data index (page modulo list size), not the raw pager page.
	 */
	public interface ViewPagerOnClickListener {
		void onClick(int position);
	}

	/**
	 * This constructor skips attribute reading, so every setting keeps its field default.
	 */
	public ViewPagerLayout(Context context) {
		super(context);
	}

	public ViewPagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayoutAttrs(attrs);
	}

	public ViewPagerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayoutAttrs(attrs);
	}

	public int getmInterval() {
		return mInterval;
	}

	public void setmInterval(int mInterval) {
		this.mInterval = mInterval;
	}

	public void setmShowDotWhenSingleData(boolean mShowDotWhenSingleData) {
		this.mShowDotWhenSingleData = mShowDotWhenSingleData;
	}

	public void setmCountWhenEmpty(int mCountWhenEmpty) {
		this.mCountWhenEmpty = mCountWhenEmpty;
	}

	private void initLayoutAttrs(AttributeSet attrs) {
		// Attributes are read by index, so the styleable entries must keep this order: single-item
		// dot flag, empty count, repeat flag, current dot, other dot, default image.
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.ViewPagerLayout);
		mShowDotWhenSingleData = array.getBoolean(0, true);
		mCountWhenEmpty = array.getInt(1,
				DEFAULT_COUNT_WHEN_DATA_IS_EMPTY);
		mIsRepeatScroll = array.getBoolean(2, false);
		mCurDotImgRes = array.getResourceId(3, 0);
		mOtherDotImgRes = array.getResourceId(4, 0);
		mDefaultAdBgRes = array.getResourceId(5, NO_ID);
		array.recycle();
	}

	private void initViews() {
		// Everything is rebuilt from scratch on each refresh. mList must already be non-null,
		// which refreshList ensures.
		removeAllViews();

		mViewPager = new AdViewPager(getContext());
		RelativeLayout.LayoutParams viewPagerLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(viewPagerLayoutParams);

		// 小白点
		mDotLayout = new LinearLayout(getContext());
		mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mDotLayout.setLayoutParams(layoutParams);

		// 底部小点view集合创建
		mDotViewList = new ImageView[mList.size()];
		// 小圆点图标
		for (int i = 0; i < mList.size(); i++) {
			mDotViewList[i] = new ImageView(getContext());
			// The pager restarts at item 0 on each refresh, so the first dot starts highlighted.
			mCurrentPosition = 0;
			// Because mCurrentPosition is 0 and i is below the size, only the first dot is
			// highlighted.
			if (i % mList.size() == mCurrentPosition) {
				mDotViewList[i].setBackgroundResource(mCurDotImgRes);
			} else {
				mDotViewList[i].setBackgroundResource(mOtherDotImgRes);
			}
			// 创建一个宽高均为11 的布局
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(11, 11);
			params.setMargins(3, 0, 3, 6);
			mDotViewList[i].setLayoutParams(params);
			mDotLayout.addView(mDotViewList[i]);
		}

		mPagerAdapter = new MyPagerAdapter(getContext(), mList, mListener,
				mIsRepeatScroll, mCountWhenEmpty, mDefaultAdBgRes);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch marks the pager as touched so the next timer tick is skipped.
				// Returning false lets the pager still handle the swipe.
				mIsAdTouch = true;
				return false;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clears the previously highlighted dot, or resets every dot if the stored index
				// is out of range.
				if (mCurrentPosition >= 0
						&& mCurrentPosition < mDotViewList.length) {
					mDotViewList[mCurrentPosition]
							.setBackgroundResource(mOtherDotImgRes);
				} else {
					for (View imageView : mDotViewList) {
						imageView.setBackgroundResource(mOtherDotImgRes);
					}
				}
				// Maps the page back to a dot. In repeat mode with 3 items, page 3001 gives 3001 %
				// 3 = 1, the second dot.
				mCurrentPosition = position % mList.size();

				mDotViewList[mCurrentPosition]
						.setBackgroundResource(mCurDotImgRes);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 设置一开始显示的item
		mViewPager
				.setCurrentItem(1 == mList.size() || !mIsRepeatScroll ? 0 : mList
						.size() * 1000);
		addView(mViewPager);
		addView(mDotLayout);
		// 如果只有一条数据，将Dot隐藏
		if (mShowDotWhenSingleData && 1 == mList.size()) {
			mDotLayout.setVisibility(INVISIBLE);
		}
	}

	public void refreshList(List<String> list, ViewPagerOnClickListener listener) {
		mList = list;
		// A null or empty list becomes mCountWhenEmpty blank strings, so the pager and dots still
		// show placeholder pages.
		if (null == mList || mList.isEmpty()) {
			mList = new ArrayList<String>();
			for (int i = 0; i < mCountWhenEmpty; i++) {
				mList.add("");
			}
		}
		mListener = listener;
		initViews();
		// Clearing pending ticks first keeps repeated refreshes from stacking several timers.
		mTimerHandler.removeMessages(AD_CHANGE_MSG);
		// 判断如果只有一条数据，则不进行滑动
		if (1 != mList.size()) {
			mTimerHandler.sendEmptyMessageDelayed(AD_CHANGE_MSG, mInterval);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the timer on reattach. mList is null until the first refresh.
		if (null != mList && 1 != mList.size()) {
			mTimerHandler.removeMessages(AD_CHANGE_MSG);
			mTimerHandler.sendEmptyMessageDelayed(AD_CHANGE_MSG, mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the ticks so the handler does not page a detached view.
		mTimerHandler.removeMessages(AD_CHANGE_MSG);
		super.onDetachedFromWindow();
	}

	/**
	 * The adapter holds its own copies of the settings that initViews passes in, so changing the
	 * layout's fields later does not affect an existing adapter.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		private Context mContext;

		private List<String> mList;

		private ViewPagerOnClickListener mListener;

		private boolean mIsRepeatScroll = false;

		private int mCountWhenEmpty = DEFAULT_COUNT_WHEN_DATA_IS_EMPTY;

		private int mDefaultAdBgRes = NO_ID;

		public MyPagerAdapter(Context context, List<String> list,
				ViewPagerOnClickListener listener, int defaultAdBgRes) {
			this.mContext = context;
			this.mList = list;
			this.mListener = listener;
			this.mDefaultAdBgRes = defaultAdBgRes;
		}

		public MyPagerAdapter(Context context, List<String> list,
				ViewPagerOnClickListener listener, int defaultAdBgRes,
				boolean isRepeatScroll) {
			this(context, list, listener, defaultAdBgRes);
			this.mIsRepeatScroll = isRepeatScroll;
		}

		public MyPagerAdapter(Context context, List<String> list,
				ViewPagerOnClickListener listener, boolean isRepeatScroll,
				int countWhenEmpty, int mDefaultAdBgRes) {
			// The constructors chain so that each one fills in its extra settings after the shared
			// ones.
			this(context, list, listener, mDefaultAdBgRes, isRepeatScroll);
			this.mCountWhenEmpty = countWhenEmpty;
		}

		@Override
		public int getCount() {
			final int countNum;
			// Cases: empty gives the placeholder count, a single item gives 1 page, repeat gives
			// Integer.MAX_VALUE pages, and otherwise the list size.
			if (null == mList || mList.isEmpty()) {
				countNum = mCountWhenEmpty;
			} else if (1 == mList.size()) {
				// 判断如果是只有1条数据，则不滚动
				countNum = mList.size();
			} else if (mIsRepeatScroll) {
				countNum = Integer.MAX_VALUE;
			} else {
				countNum = mList.size();
			}
			return countNum;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.online_ad_item_layout, null);
			ImageView adImage = (ImageView) contentView.findViewById(R.id.myad);

			// The page wraps onto a list index. The loader falls back to mDefaultAdBgRes, or the
			// built-in nav background when none is set.
			ApplicationImageLoader.getInstance().displayImageWithDisc(mList.get(position % mList.size()), adImage, mDefaultAdBgRes != NO_ID ? mDefaultAdBgRes : R.drawable.my_callertunez_new_nav_bg);
			if (null != mListener) {
				adImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured per page, so a click reports the wrapped data
						// index.
						mListener.onClick(position % mList.size());
					}
				});
			}
			container.addView(contentView);
			return contentView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added and returned as the page key.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this view.
	 */
	private Handler mTimerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AD_CHANGE_MSG:
				// A tick that follows a touch is skipped once and the flag is cleared. The next
				// tick is still scheduled below.
				if (mIsAdTouch) {
					// 如果用户在看广告，暂停本次切换，并将标记置为false
					mIsAdTouch = false;
				} else {
					int position = mViewPager.getCurrentItem() + 1;
					// Wraps to the first page at the end. In repeat mode the count is
					// Integer.MAX_VALUE, so the page simply keeps increasing.
					if (position == mPagerAdapter.getCount()) {
						position = 0;
					}
					mViewPager.setCurrentItem(position);
				}
				// Reschedules on every tick, so the loop runs until removeMessages is called.
				mTimerHandler.sendEmptyMessageDelayed(AD_CHANGE_MSG, mInterval);
				break;

			default:
				break;
			}
		}
	};

	public class AdViewPager extends ViewPager {

		PointF downP = new PointF();
		PointF curP = new PointF();

		public AdViewPager(Context context) {
			super(context);
		}

		public AdViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent evt) {
			switch (evt.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// On touch-down the ancestors are told not to intercept, so an enclosing scroll
				// container does not steal the horizontal drag. This is released on up or cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			return super.onInterceptTouchEvent(evt);
		}
	}

}
