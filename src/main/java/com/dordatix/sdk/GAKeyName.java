/*
 * Holds the string keys and values passed to the analytics calls in GAUtils. Screen, button and
 * list names serve as event ids or actions, while a few entries name transaction categories and
 * login modes. Several constants share one value, so events sent under them cannot be told apart
 * once reported. Entries ending in a colon, such as category:, differ in form from the rest, which
 * are complete names.
 */
package com.dordatix.sdk;

/**
 * 谷歌KEY和其对应的值
 * 
 *
 */
public interface GAKeyName {

	String PLAYMUSIC_ONLINE = "playmusic_online";

	String PLAYMUSIC_ONLINE_ERROR = "playmusic_online_error";

	String BUFFER = "buffer";

	String NOSTREAMING = "nostreaming";

	String SETTING = "setting";

	String SHARE = "share";

	String PLAYER = "player";

	String RBTSTORE = "rbtstore";

	/**
	 * Button keys follow a screen_btn_name pattern, for example rbtstore_btn_top, while the screen
	 * itself is the bare rbtstore.
	 */
	String RBTSTORE_TOP = "rbtstore_btn_top";

	String RBTSTORE_NEW = "rbtstore_btn_new";

	String RBTSTORE_CATEGORY = "rbtstore_btn_category";

	String CATEGORY_VIEW = "categoryView";

	String SEARCH = "search";

	String CANCELSEARCH = "search_btn_cancel";

	String CLEARSEARCH = "search_btn_clear";

	String CLEARCACHE = "setting_btn_clearcache";

	String ABOUT = "setting_btn_about";

	String LABELONLINEMALL = "onlinemall";

	/**
	 * LABELMYLIBRARY, LABELFRIENDSLIBRARY and LABELMYFAVORITE hold the same strings as
	 * MYLIBACTIVITY, FRIENDLISTACTIVITY and MYFAVORITEACTIVITY below.
	 */
	String LABELMYLIBRARY = "mylibrary";

	String LABELFRIENDSLIBRARY = "friendslibrary";

	String LABELMYFAVORITE = "myfavorite";

	/**
	 * Equal to LABELMYLIBRARY, so a report made with either constant arrives under the same name.
	 */
	String MYLIBACTIVITY = "mylibrary";

	String MYFAVORITEACTIVITY = "myfavorite";

	String FRIENDLISTACTIVITY = "friendslibrary";

	String ERRORLOG = "errorlog";

	String APPUPDATE = "appupdate";

	String MYLIBRARYCANCELRBT = "cancelrbt";

	String MYLIBRARYTIMESETTING = "timesetting";

	String MYLIBRARYSETRBT = "setrbt";

	String TIMESETTINGCLEAR = "timesetting_cancel";

	String TIMESETTINGTYPE = "timesetting_timetype";

	String PERSONALIZEDSETTINGREMOVE = "personalizedsetting_btn_remove";

	String PERSONALIZEDSETTINGOK = "personalizedsetting_btn_ok";

	/**
	 * Same value as PERSONALIZEDSETTINGOK, so an edit confirmation and a plain confirmation report
	 * identically.
	 */
	String PERSONALIZEDEDITSETTINGOK = "personalizedsetting_btn_ok";

	String PERSONALIZEDSETTINGCANCEL = "personalizedsetting_btn_cancel";

	String FRIENDSLIBRARYBTNDETAIL = "friendslibrary_btn_detail";

	String BUYRBT = "buyrbt_btn_confirm";

	String CANCELBUYRBT = "buyrbt_btn_cancel";

	String PLAYERCURRENT = "player_btn_current";

	String PLAYERFAVORITE = "player_btn_favorite";

	String PLAYERPLAYNEXT = "player_btn_playnext";

	String PLAYERPLAYPREVIOUS = "player_btn_playprevious";

	String PLAYERPLAYORSTOP = "player_btn_playorstop";

	String PLAYERPLAYMODE = "player_btn_playmode";

	String PLAYERBACK = "player_btn_back";

	String PLAYERLOCALSONGSEARCHRBT = "player_localsong_searchrbt";
	
	String PLAYERSETALERTTONE = "player_btn_set_alerttone";

	String PLAYERSHARESONG = "player_btn_shareSong";

	String PLAYERBUY = "player_btn_buy";

	String MINIPLAYNEXT = "mini_btn_playnext";

	String MINIPLAYPREVIOUS = "mini_btn_playprevious";

	String MINIPLAYORSTOP = "mini_btn_playorstop";

	String NEWLISTCLICK = "newlist_click";

	String TOPLISTCLICK = "toplist_click";

	/**
	 * This entry and THEMEARTIST and THEMERBT end with a colon and carry nothing after it.
	 */
	String CATEGORY_CATEGORY = "category:";

	String THEMEARTIST = "artist:";

	String THEMERBT = "rbt:";

	String SONGLISTCLICK = "songlist_click";

	String SEARCHRESULTCLICK = "searchresult_click";

	String PROFILE = "profile";

	/**
	 * INTERFACE_OK and INTERFACE_ERROR form an ok/error pair, as PLAYMUSIC_ONLINE and
	 * PLAYMUSIC_ONLINE_ERROR do above.
	 */
	String INTERFACE_OK = "interface_ok";

	String INTERFACE_ERROR = "interface_error";

	/**
	 * The only int in this interface; every other entry is a String.
	 */
	int PLAY_MUSIC_UNIT_DURATION = 5;

	String PLAY_MUSIC_DURATION_MARK = "~";

	String HOME_BANNER = "Home_Banner";

	/**
	 * ON and OFF are lowercase on and off values, not event names.
	 */
	String ON = "on";

	String OFF = "off";

	String FAVORITE = "favorite";

	String PLAYLIST_MUSIC = "playlistmusic";

	String FAVORITE_MUSIC = "favoritemusic";

	String PHONEPLAYLIST = "phoneplaylist";

	String DOWNLOAD_MUSIC = "downloadmusic";

	String TUTORIAL = "tutorial";

	String FEEDBACK = "feedback";

	/**
	 * The three play mode values are bare words with no player_ prefix, unlike the player button
	 * keys above.
	 */
	String PLAYMODELOOP = "loop";

	String PLAYMODELOOPONE = "loopone";

	String PLAYMODESHUFFLE = "shuffle";

	String LIBRARYVISIBLE = "profile_btn_libraryvisible";

	String MYCALLERTUNEZACTIVITY = "mycallertunez";
	
	String SHAREAPP = "shareapp";

	String SONGMENU = "songmenu";

	String SHARE_SMS = "sms";

	String SHARE_FACEBOOK = "facebook";

	String SHARE_TWITTER = "twitter";

	String EXCLUSIVEACTIVITY = "personalizedsettings";

	String GIFTTOFRIEND = "gifttofriend";

	String RINGBACK = "ringback";

	String SETRINGBACK = "setringback";

	String LOGINACTIVITY = "loginWindow";

	String SUBSCRIBE = "subscribe";

	String EXIT = "exit";
	
	String VERIFYCODE = "loginWindow_btn_code";

	String LOGIN = "loginWindow_btn_login";

	String COMMENT = "comment";

	String SHAREMUSIC = "sharemusic";

	String CHARTVIEW = "chartview";

	/**
	 * Same value as SEARCH, so the search screen key and the search key are indistinguishable in
	 * reports.
	 */
	String SEARCHSCREEN = "search";

	String TUNEZSERVICE = "profile_btn_tunezservice";

	String MYCALLERTUNEZ_BTN_RBTSTORE = "mycallertunez_btn_rbtstore";
	
	// 用户ID
	String USERID = "userid";
	
	//RBT 交易key值
		String  BUY = "buy";
		
		//搜索RBT Sku
		String SEARCH_RBT = "search_rbt";
		
		//订阅RBT Sku
		String PAY_RBT = "pay_rbt";
		
		//支付失败RBT sku
		String PAY_RBT_FAIL = "pay_rbt_fail";
		
		//搜索成功RBT SKU
		String RBTSEARCH_OK = "rbtsearch_ok";
		
		//推荐搜索失败RBT SKU
		String RBTSEARCH_FAIL = "rbtsearch_fail";
		
		//无sim卡，如果登录恢复访客模式
		String LOGIN_VISIT = "visit";
		
		//用户sim卡登录
		String LOGIN_BY_PHONE_NUM = "user:phone";
		
		//用户facebook登录
		String LOGIN_BY_FACEBOOK = "user:fb";
		
		//给朋友赠送铃音
		String PAY_FRIEND_RBT = "pay_friend_rbt";
}
