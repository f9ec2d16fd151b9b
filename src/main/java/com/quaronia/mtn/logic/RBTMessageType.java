/*
 * Defines integer message codes, one nested interface per feature. Each code is its group's BASE
 * plus a small offset. Every group's BASE differs from the others in its top byte, so codes from
 * different groups cannot coincide as long as offsets stay small. All fields are implicitly public
 * static final compile-time constants. They can therefore serve as switch case labels, but their
 * values are copied into the class files of code that uses them, so changing a value means
 * recompiling every user.
 */
package com.quaronia.mtn.logic;

/**
 * Holds no constants of its own, only nested interfaces. Callers reach a code by qualifying it, as
 * in RBTMessageType.LoginMessageType.LOGIN_SUCESS, so nothing has to implement this interface.
 */
public interface RBTMessageType {

	/** 登录及系统初始化消息 */
	public interface LoginMessageType {
		/**
		 * Offsets in this group run without gaps from 0x1 to 0x14, so the next free code is BASE +
		 * 0x15.
		 */
		public static final int BASE = 0x10000000;//268435456

		// 登录成功
		public static final int LOGIN_SUCESS = BASE + 0x1;
		// 登录失败，取消登录
		public static final int LOGIN_FAILURE = BASE + 0x2;
		// 点击鉴权码登录
		public static final int CHECK_CODE_SUCESS = BASE + 0x3;
		// 鉴权码登录失败
		public static final int CHECK_CODE_FAILURE = BASE + 0x4;
		
		// 呼出输入法
		public static final int SHOW_INPUTMETHODMANAGER = BASE + 0x5;
		
		// 系统初始化成功
		public static final int SYSTEM_INIT_SUCESS = BASE + 0x6;
		// 系统初始化失败
		public static final int SYSTEM_INIT_FAILURE = BASE +0x7;
		// 系统初始化开始显示Activity
		public static final int SYSTEM_START_ACTIVITY = BASE + 0x8;
		
		//开始下载
		public static final int DOWNLOAD_APK_START=BASE+0x9;
		//正在下载
		public static final int DOWNLOAD_APK_PROGRESS=BASE+0xa;
		//下载成功
		public static final int DOWNLOAD_APK_SUCESS=BASE+0xb;
		//下载失败
		public static final int DOWNLOAD_APK_FAILURE=BASE+0xc;
		//中止下载
		public static final int DOWNLOAD_APK_PAUSE=BASE+0xd;
		
		
		/**
		 * These settings codes take offsets 0xe and 0xf, right after the download codes that end
		 * at 0xd.
		 */
		public static final int SYSTEM_INIT_SETTING_SUCESS=BASE+0xe;
		public static final int SYSTEM_INIT_SETTING_FAILURE=BASE+0xf;
		
		public static final int SYSTEM_INIT_OPEN_SUCESS=BASE+0x10;
		public static final int SYSTEM_INIT_OPEN_FAILURE=BASE+0x11;
		
		/**
		 * This code is separate from LOGIN_FAILURE (BASE + 0x2), so a receiver can tell a
		 * cancelled login from a failed one by value alone.
		 */
		public static final int LOGIN_CANCEL=BASE+0x12;

		public static final int SYSTEM_INIT_SUPPORT_RINGBACK = BASE + 0x13;//支持彩铃

		public static final int SYSTEM_INIT_UNSUPPORT_RINGBACK = BASE + 0x14;//不支持彩铃
	}
	
	public interface RateToneMessage{
		/**
		 * This BASE has the sign bit set, so as a Java int it is negative (-1811939328). The
		 * success code uses BASE itself at offset 0, while most groups start at offset 0x1.
		 */
		public static final int BASE = 0x94000000;
		public static final int RATE_TONE_GRADE_SUCCESS = BASE;
		public static final int RATE_TONE_GRADE_FAILED = BASE + 0x1;
		public static final int RATE_TONE_PROCESS = BASE + 0x2;
		public static final int RATE_TONE_LOGIN_SUCCESS = BASE + 0x3;
		public static final int RATE_TONE_LOGIN_FAILED = BASE + 0x4;
	}

	/**
	 * This BASE (0x40000000, i.e. 1073741824) sits between the feed group at 0x30000000 and the
	 * Facebook group at 0x50000000.
	 */
	public interface SearchMessageType {
		// 搜索消息
		public static final int BASE = 0x40000000;
		/**
		 * Offsets run 0x1 to 0x6 as success/failure pairs, with success always on the odd offset.
		 */
		public static final int SEARCH_SUCESS = BASE + 0x1;
		public static final int SEARCH_FAILURE = BASE + 0x2;
		public static final int SEARCH_RBT_BY_CODE_SUCCESS = BASE + 0x3;
		public static final int SEARCH_RBT_BY_CODE_FAILURE = BASE + 0x4;
		public static final int SEARCH_SINGLE_RBT_SUCCESS = BASE + 0x5;
		public static final int SEARCH_SINGLE_RBT_FAILURE = BASE + 0x6;
	}

	public interface FeedMessageType {
		/**
		 * This group's three codes take offsets 0x1 to 0x3. FEED_ING is the in-progress state
		 * between success and failure.
		 */
		public static final int BASE = 0x30000000;
		public static final int FEED_SUCESS = BASE + 0x1;
		public static final int FEED_FAILURE = BASE + 0x2;
		public static final int FEED_ING = BASE + 0x3;
	}

	public interface OperateRBTMessageType {
		/**
		 * Offsets in this group reach 0x22, so the next free code is BASE + 0x23. Check every
		 * existing offset before adding one, because the declarations are not in numeric order.
		 */
		public static final int BASE = 0x70000000;
		// 开始购买
		public static final int START_TO_BUY = BASE + 0x1;
		// 购买成功
		public static final int BUY_RBT_SUCESS = BASE + 0x2;
		// 购买失败
		public static final int BUY_RBT_FAILURE = BASE + 0x3;
		// 购买回调前显示loading
		public static final int BUY_RBT_OPERATING = BASE + 0x4;

		/**
		 * Numerically, the open operating code (0x5) comes before its success (0x6) and failure
		 * (0x7), even though it is declared after them. The close codes follow the same pattern at
		 * 0x8 to 0xa.
		 */
		public static final int RBT_OPEN_SUCESS = BASE + 0x6;

		public static final int RBT_OPEN_FAILURE = BASE + 0x7;

		public static final int RBT_OPEN_OPERATING = BASE + 0x5;

		public static final int RBT_CLOSE_SUCESS = BASE + 0x9;

		public static final int RBT_CLOSE_FAILURE = BASE + 0xa;

		public static final int RBT_CLOSE_OPERATING = BASE + 0x8;

		// 开始赠送礼品
		public static final int START_GIFT_RBT = BASE + 0xb;

		// 赠送礼品成功
		public static final int GIFT_SEND_SUCESS = BASE + 0xc;

		// 赠送礼品失败
		public static final int GIFT_SEND_FAILURE = BASE + 0xd;

		// 赠送礼品执行
		public static final int GIFT_SEND_PRESENTING = BASE + 0xe;
		
		// 开通功能
		public static final int RBT_OPEN_BEGIN = BASE + 0xf;
		
		//开始添加收藏
		public static final int START_ADD_FAVORITE = BASE + 0x10;
		//添加收藏成功
		public static final int ADD_FAVORITE_SUCCESS = BASE + 0x11;
		//添加收藏失败
		public static final int ADD_FAVORITE_FAILURE = BASE + 0x12;
		//添加收藏中
		public static final int ADD_FAVORITE_OPERATING = BASE + 0x13;
		//开始删除收藏
		public static final int START_DEL_FAVORITE = BASE + 0x14;
		//删除收藏成功
		public static final int DEL_FAVORITE_SUCCESS = BASE + 0x15;
		//删除收藏失败
		public static final int DEL_FAVORITE_FAILURE = BASE + 0x16;
		//删除收藏中
		public static final int DEL_FAVORITE_OPERATING = BASE + 0x17;
		
		public static final int START_SHARE_RBT = BASE + 0x18;
		
		public static final int START_SHARE_APP = BASE + 0x19;
		
		/**
		 * The hex letter case does not matter here, so 0x1A is 26, the same as 0x1a would be.
		 */
		public static final int QUERY_COMMENT_SUCCESS = BASE + 0x1A;
		
		public static final int QUERY_COMMENT_FAILURE = BASE + 0x1B;
		
		public static final int ADD_COMMENT_SUCCESS = BASE + 0x1C;
		
		public static final int ADD_COMMENT_FAILURE = BASE + 0x1D;
		
		public static final int QUERY_FIRST_PAGE_COMMENT_SUCCESS = BASE + 0x1E;
		
		public static final int QUERY_FIRST_PAGE_COMMENT_FAILURE = BASE + 0x1F;
		
		public static final int ADD_LIKE_COMMENT_SUCCESS = BASE + 0x20;
		
		public static final int ADD_LIKE_COMMENT_FAILURE = BASE + 0x21;
		
		/**
		 * At 0x22 (34), this is the highest offset in the group.
		 */
		public static final int RBT_OPEN_FOR_GIFT = BASE + 0x22;
		
		
	}

	public interface OnlineMusicMessageType {
		/**
		 * This BASE is 0x20000000. Subtracting it from a received code gives back the offset, e.g.
		 * SEARCH_AD_FAILURE minus BASE is 4.
		 */
		public static final int BASE = 0x20000000;// 536870912

		public static final int SEARCH_RINGTONES_SUCCESS = BASE + 0x1;

		public static final int SEARCH_RINGTONES_FAILURE = BASE + 0x2;

		public static final int SEARCH_AD_SUCCESS = BASE + 0x3;

		public static final int SEARCH_AD_FAILURE = BASE + 0x4;
		
		public static final int GET_ONLINE_NEW_SUCCESS = BASE +0x5;
		
		public static final int GET_ONLINE_NEW_FAILED = BASE +0x6;
		
		public static final int GET_ONLINE_NEW_MORE_SUCCESS = BASE +0x7;
		
		public static final int GET_ONLINE_NEW_MORE_FAILED = BASE +0x8;
		
		public static final int GET_ONLINE_TOP_SUCCESS = BASE +0x9;
		
		public static final int GET_ONLINE_TOP_FAILED = BASE +0xa;
		
		public static final int GET_ONLINE_TOP_MORE_SUCCESS = BASE +0xb;
		
		public static final int GET_ONLINE_TOP_MORE_FAILED = BASE +0xc;
		
		public static final int SEARCH_RBT_BY_KEY_SUCCESS = BASE +0xd;
		
		public static final int SEARCH_RBT_BY_KEY_FAILED = BASE +0xe;
		
		public static final int SEARCH_RBT_BY_KEY_MORE_SUCCESS = BASE +0xf;
		
		public static final int SEARCH_RBT_BY_KEY_MORE_FAILED = BASE +0x10;
		
		public static final int QUERY_ASSOCIATE_WORD_SUCCESS = BASE +0x11;
		
		public static final int QUERY_ASSOCIATE_WORD_FAILED = BASE +0x12;
		
		public static final int QUERY_SPELL_CHECK_SUCCESS = BASE +0x13;
		
		public static final int QUERY_SPELL_CHECK_FAILED = BASE +0x14;
		
		public static final int QUERY_CATALOG_LIST_SUCCESS = BASE +0x15;
		
		public static final int QUERY_CATALOG_LIST_FAILED = BASE +0x16;
		
		/**
		 * Offsets 0x1 to 0x16 are used without gaps, and this code jumps to 0x64 (100). New pairs
		 * can therefore take 0x17 through 0x63 without colliding.
		 */
		public static final int NOTIFY_ONLINE_MALL_UI_DATA_CHANGE_MSG = BASE +0x64;

	}

	public interface DiscoverMessageType {
		/**
		 * As an int this BASE is negative (-1879048192). The exclusive group's BASE (0x91000000)
		 * is exactly 0x01000000 higher, so offsets here must stay below 16777216 to remain
		 * distinct.
		 */
		public static final int BASE = 0x90000000;

		public static final int DISCOVER_RINGTONES_SUCCESS = BASE + 0x1;

		public static final int DISCOVER_RINGTONES_FAILURE = BASE + 0x2;

		public static final int DISCOVER_RINGTONES_MORE_SUCCESS = BASE + 0x3;

		public static final int DISCOVER_RINGTONES_MORE_FAILURE = BASE + 0x4;

		public static final int DISCOVER_ARTIST_ALL_SUCCESS = BASE + 0x5;

		public static final int DISCOVER_ARTIST_ALL_FAILURE = BASE + 0x6;

		public static final int DISCOVER_ARTIST_BYLETTER_SUCCESS = BASE + 0x7;

		public static final int DISCOVER_ARTIST_BYLETTER_FAILURE = BASE + 0x8;

		public static final int DISCOVER_SEARCH_ARTIST_SUCCESS = BASE + 0x9;

		public static final int DISCOVER_SEARCH_ARTIST_FAILURE = BASE + 0xa;

		public static final int DISCOVER_SEARCH_ARTIST_MORE_SUCCESS = BASE + 0xb;

		public static final int DISCOVER_SEARCH_ARTIST_MORE_FAILURE = BASE + 0xc;

	}

	public interface MyRBTMessageType {
		/**
		 * This group starts at offset 0, so GET_MY_RBT_SUCCESS equals BASE itself.
		 */
		public static final int BASE = 0x60000000;
		// 获取我的铃音列表成功
		public static final int GET_MY_RBT_SUCCESS = BASE;
		// 获取我的铃音列表失败
		public static final int GET_MY_RBT_FAILURE = BASE + 0x1;
		// 设定本地铃音成功
		public static final int MOD_MY_RBT_SETTONE_SUCCESS = BASE + 0x2;
		// 设定本地铃音失败
		public static final int MOD_MY_RBT_SETTONE_FAILURE = BASE + 0x3;
		// 设定彩铃成功
		public static final int SET_MY_RBT_SETTONE_SUCCESS = BASE + 0x4;
		// 设定彩铃失败
		public static final int SET_MY_RBT_SETTONE_FAILURE = BASE + 0x5;
		// 默认彩铃成功
		public static final int DEL_MY_RBT_SETTONE_SUCCESS = BASE + 0x6;
		// 默认彩铃失败
		public static final int DEL_MY_RBT_SETTONE_FAILURE = BASE + 0x7;
		// 取消彩铃成功
		public static final int DEL_MY_RINGTUNE_SUCCESS = BASE + 0x8;
		// 取消彩铃失败
		public static final int DEL_MY_RINGTUNE_FAILURE = BASE + 0x9;
		/**
		 * This database-load code has no failure counterpart in the group, unlike the network
		 * fetch pair at offsets 0x0 and 0x1.
		 */
		public static final int GET_MY_RBT_FROM_DB_SUCCESS = BASE + 0xa;
		public static final int DELETING_MY_RBT = BASE + 0xb;
		// 设定彩铃中
		public static final int SETTING_MY_RBT = BASE + 0xc;
		/**
		 * The names MSG_AFTER_LOGIN_SUCCESS and MSG_AFTER_LOGIN_FAILD also appear in
		 * MyFavorMessageType, with values BASE + 0x7 and BASE + 0x8 of that group. A class that
		 * implements or static-imports both interfaces gets an ambiguous simple name there, so
		 * qualify the name with its interface.
		 */
		public static final int MSG_AFTER_LOGIN_SUCCESS = BASE + 0xd;
		public static final int MSG_AFTER_LOGIN_FAILD = BASE + 0xe;
		
		/**
		 * Offset 0xf is the last one used here; the next free code is BASE + 0x10.
		 */
		public static final int SET_MY_DEFAULT_RBT_SETTONE_SUCCESS = BASE + 0xf;
	}

	public interface MyFavorMessageType {
		/**
		 * Offsets run 0x0 to 0x8. The delete pair (0x2, 0x3) is declared after the set pair (0x4,
		 * 0x5), so numeric order differs from declaration order.
		 */
		public static final int BASE = 0x92000000;
		// 获取我的收藏列表成功
		public static final int GET_MY_FAVOR_RBT_SUCCESS = BASE;
		// 获取我的收藏列表失败
		public static final int GET_MY_FAVOR_RBT_FAILURE = BASE + 0x1;

		// 设定彩铃成功
		public static final int SET_MY_FAVOR_RBT_SUCCESS = BASE + 0x4;
		// 设定彩铃失败
		public static final int SET_MY_FAVOR_RBT_FAILURE = BASE + 0x5;

		// 删除收藏成功
		public static final int DEL_MY_FAVOR_RBT_SUCCESS = BASE + 0x2;
		// 删除收藏失败
		public static final int DEL_MY_FAVOR_RBT_FAILURE = BASE + 0x3;

		/**
		 * As in MyRBTMessageType, only a success code exists for loading from the database.
		 */
		public static final int GET_MY_FAVOR_RBT_FROM_DB_SUCCESS = BASE + 0x6;

		public static final int MSG_AFTER_LOGIN_SUCCESS = BASE + 0x7;
		public static final int MSG_AFTER_LOGIN_FAILD = BASE + 0x8;
	}

	public interface SlidingMessage {
		/**
		 * This group has one code at offset 0x1, leaving offset 0 and everything above it free.
		 */
		public static final int BASE = 0x93000000;
		public static final int SLIDING_CHANGED = BASE + 0x1;
	}
	
	/**
	 * A BASE of 0xb0000000 is the highest top byte among the groups. As an int it is still
	 * negative because the sign bit is set.
	 */
	public interface GlobalCommonMessage {
		public static final int BASE = 0xb0000000;//-1342177280
		public static final int SLIDING_MENU_OPEN_MSG = BASE + 0x1;//-1342177279
	}
	
	/**登录后回调消息*/
	public interface AFTERLOGINMSG{
		//login
		public static final int BASE = 0x80000000;//-2147483648
		/**
		 * This BASE is Integer.MIN_VALUE, so positive offsets move codes toward zero: BASE + 0x1
		 * is -2147483647. Subtracting from this BASE would wrap around to a large positive int.
		 */
		public static final int AFTER_LOGIN_SLIDING_SUCESS = BASE+0x1;
		public static final int AFTER_LOGIN_SLIDING_FAILURE = BASE+0x2;
		public static final int AFTER_LOGIN_SETTING_SUCCESS = BASE +0x3;
		public static final int AFTER_LOGIN_SETTING_FAILURE = BASE +0x4;
		public static final int AFTER_LOGIN_GIFT_SUCCESS = BASE + 0x5;
		public static final int AFTER_LOGIN_GIFT_FAILURE = BASE + 0x6;
		public static final int AFTER_LOGIN_BUY_SUCCESS = BASE + 0x7;
		public static final int AFTER_LOGIN_BUY_FAILURE = BASE + 0x8;
		public static final int AFTER_LOGIN_CHANGE_SUCCESS = BASE + 0x9;
		public static final int AFTER_LOGIN_CHANGE_FAILURE = BASE + 0xa;
		public static final int AFTER_LOGIN_FRIENDS_SUCCESS = BASE + 0xb;
		public static final int AFTER_LOGIN_FRIENDS_FAILURE = BASE + 0xc;
		public static final int AFTER_LOGIN_ADD_FAVORITE_SUCCESS = BASE + 0xd;
		public static final int AFTER_LOGIN_ADD_FAVORITE_FAILURE = BASE + 0xe;
		public static final int AFTER_LOGIN_DEL_FAVORITE_SUCCESS = BASE + 0xf;
		public static final int AFTER_LOGIN_DEL_FAVORITE_FAILURE = BASE + 0x10;
		
		/**
		 * The favourites pair (0x13, 0x14) is declared before the library pair (0x11, 0x12).
		 * Offsets 0x1 through 0x18 are all used, so the next free code is BASE + 0x19.
		 */
		public static final int AFTER_LOGIN_ENTER_MY_FAVOR_SUCCESS = BASE + 0x13;
		public static final int AFTER_LOGIN_ENTER_MY_FAVOR_FAILURE = BASE + 0x14;
		public static final int AFTER_LOGIN_ENTER_MY_LIB_SUCCESS = BASE + 0x11;
		public static final int AFTER_LOGIN_ENTER_MY_LIB_FAILURE = BASE + 0x12;
		public static final int AFTER_LOGIN_ENTER_PROFILE_SUCCESS = BASE + 0x15;
		public static final int AFTER_LOGIN_ENTER_PROFILE_FAILURE = BASE + 0x16;
		public static final int AFTER_LOGIN_ENTER_COMMENT_SUCCESS = BASE + 0x17;
		public static final int AFTER_LOGIN_ENTER_COMMENT_FAILURE = BASE + 0x18;
		
	}

	/** 个人空间*/
	public interface UserProfileMessageType {		
		/**
		 * Each success code takes an odd offset and its failure the next even one. For example,
		 * SET_PRIVACY_SUCCESS is BASE + 7 = -1610612729, and SET_PRIVACY_FAILURE is BASE + 8.
		 */
		public static final int BASE = 0xa0000000; // -1610612736
	
		public static final int GET_USER_PROFILE_FAILURE = BASE + 0x4;
		public static final int GET_USER_PROFILE_SUCCESS = BASE + 0x3;
		public static final int UPDATE_USER_PROFILE_FAILURE = BASE + 0x2;
		public static final int UPDATE_USER_PROFILE_SUCCESS = BASE + 0x1;
		public static final int SET_PRIVACY_FAILURE = BASE + 0x8;
		public static final int SET_PRIVACY_SUCCESS = BASE + 0x7;
		public static final int UPDATE_PHOTO_FAILURE = BASE + 0x6;
		public static final int UPDATE_PHOTO_SUCCESS = BASE + 0x5;
		public static final int DELETE_PHOTO_FAILURE = BASE + 0xA;
		public static final int DELETE_PHOTO_SUCCESS = BASE + 0x9;	
	}

	/** 独占铃声消息 */
	public interface ExclusiveMessageType {
		/**
		 * As an int this BASE is negative (-1862270976). It lies 0x01000000 below the favourites
		 * group's BASE, which bounds the offsets usable here.
		 */
		public static final int BASE = 0x91000000;
		
		public static final int EXCLUSIVE_QUERY_SETTING_SUCCESS = BASE + 0x1;
		public static final int EXCLUSIVE_QUERY_SETTING_FAILED = BASE + 0x2;
		public static final int EXCLUSIVE_SET_EXCLUSIVE_SUCCESS = BASE + 0x3;
		public static final int EXCLUSIVE_SET_EXCLUSIVE_FAILED = BASE + 0x4;
		public static final int EXCLUSIVE_EDIT_EXCLUSIVE_SUCCESS = BASE + 0x5;
		public static final int EXCLUSIVE_EDIT_EXCLUSIVE_FAILED = BASE + 0x6;
		/**
		 * The status success (0xa) and failure (0xc) codes straddle the database status code
		 * (0xb). Offsets 0x1 through 0xf are all taken, so the next free code is BASE + 0x10.
		 */
		public static final int EXCLUSIVE_QUERY_STATUS_SUCCESS = BASE + 0xa;
		public static final int EXCLUSIVE_QUERY_STATUS_FAILED = BASE + 0xc;
		public static final int EXCLUSIVE_DEL_EXCLUSIVE_SUCCESS = BASE + 0x7;
		public static final int EXCLUSIVE_DEL_EXCLUSIVE_FAILED = BASE + 0x8;
		public static final int EXCLUSIVE_QUERY_SETTING_FROM_DB_SUCCESS = BASE + 0x9;
		public static final int EXCLUSIVE_QUERY_STATUS_FROM_DB_SUCCESS = BASE + 0xb;
		public static final int EXCLUSIVE_QUERY_FRIEND_LIB_SUCCESS = BASE + 0xd;
		public static final int EXCLUSIVE_QUERY_FRIEND_LIB_FAILED = BASE + 0xe;
		public static final int EXCLUSIVE_SETTING_CHANGED = BASE + 0xf;
		
	}

	public interface FacebookMessageType {
		/**
		 * Offsets here are written in decimal, 1 to 13, rather than hex, so BASE + 10 equals
		 * 0x5000000A.
		 */
		public static final int BASE = 0x50000000;
		public static final int FACEBOOK_ME_REQUEST_SUCCESS = BASE + 1;
		public static final int FACEBOOK_ME_REQUEST_FAILURE = BASE + 2;
		public static final int FACEBOOK_FRIENDS_REQUEST_SUCCESS = BASE + 3;
		public static final int FACEBOOK_FRIENDS_REQUEST_FAILURE = BASE + 4;
		public static final int FACEBOOK_LOGIN_SUCCESS = BASE + 5;
		public static final int FACEBOOK_LOGIN_FAILURE = BASE + 6;
		public static final int FACEBOOK_LOGOUT_SUCCESS = BASE + 7;
		public static final int GET_FRIEND_RBT_SUCCESS = BASE + 8;
		public static final int GET_FRIEND_RBT_FAILURE = BASE + 9;
		/**
		 * The SNS update pair sits at decimal 10 and 11, between the friend-ringtone pair and the
		 * status-post pair.
		 */
		public static final int UPDATE_SNS_SUCCESS = BASE + 10;
		public static final int UPDATE_SNS_FAILURE = BASE + 11;
		public static final int FACEBOOK_POST_STATUS_UPDATE_SUCCESS = BASE + 12;
		public static final int FACEBOOK_POST_STATUS_UPDATE_FAILURE = BASE + 13;
	}

}
