/*
 * Creates the single logic builder for the app and registers one implementation for each business
 * area (login, search, Facebook, my RBT, RBT store, discover, local music, favourites, user and
 * exclusive), each keyed by its interface class. getInstance lazily builds the builder on the
 * first call and returns that same object afterwards. init creates ten logic objects and hands
 * each one to the base class's registerLogic, so a new area needs both an interface and an
 * implementation pair added there.
 */
package com.quaronia.mtn.logic;

import android.content.Context;

import com.huawei.ambp.framework.logic.BaseLogicBuilder;
import com.quaronia.mtn.logic.discover.IUDiscoverLogic;
import com.quaronia.mtn.logic.discover.UDiscoverLogic;
import com.quaronia.mtn.logic.exclusive.IUExclusiveLogic;
import com.quaronia.mtn.logic.exclusive.UExclusiveLogic;
import com.quaronia.mtn.logic.facebook.IUFacebookLogic;
import com.quaronia.mtn.logic.facebook.UFacebookLogic;
import com.quaronia.mtn.logic.localmusic.IULocalMusicLogic;
import com.quaronia.mtn.logic.localmusic.ULocalMusicLogic;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.logic.login.ULoginLogic;
import com.quaronia.mtn.logic.myfavorite.IUMyFavorLogic;
import com.quaronia.mtn.logic.myfavorite.UMyFavorLogic;
import com.quaronia.mtn.logic.myrbt.IUMyRBTLogic;
import com.quaronia.mtn.logic.myrbt.UMyRBTLogic;
import com.quaronia.mtn.logic.rbtmall.IURbtStoreLogic;
import com.quaronia.mtn.logic.rbtmall.URbtStoreLogic;
import com.quaronia.mtn.logic.search.IUSearchLogic;
import com.quaronia.mtn.logic.search.USearchLogic;
import com.quaronia.mtn.logic.user.IUUserLogic;
import com.quaronia.mtn.logic.user.UUserLogic;

public class LogicBuilder extends BaseLogicBuilder {
    
    /**
     * Protected so that outside code obtains the builder through getInstance; here the context is
     * only passed up to the base class.
     */
    protected  LogicBuilder(Context context) {
        super(context);
    }
    
    /**
     * Get the singleton instance of the builder
     * @param context The current context
     * @return  the instance
     */
    public synchronized static BaseLogicBuilder getInstance(Context context) {
        // The method is synchronized on the class, so two threads making the first call cannot
        // both see null and create two builders. Once instance is set, later calls return it
        // unchanged and their context argument is ignored.
        if (null == instance) {
            instance = new LogicBuilder(context);
        } 
        return instance;
    }
    
    /**
     * Init all the logics that need to be exported
     * @param context The current context
     */
    @Override
    protected void init(Context context) {
        // Each pair creates an implementation and registers it under its interface class, not its
        // concrete class, so lookups by interface are what the registration supports.
        IULoginLogic loginLogic = new ULoginLogic();
        registerLogic(IULoginLogic.class, loginLogic);

        IUSearchLogic searchLogic = new USearchLogic();
        registerLogic(IUSearchLogic.class, searchLogic);

        IUFacebookLogic facebookLogic = new UFacebookLogic();
        registerLogic(IUFacebookLogic.class, facebookLogic);

        IUMyRBTLogic  mMyRBTLogic = new UMyRBTLogic();
        registerLogic(IUMyRBTLogic.class,  mMyRBTLogic);

        IURbtStoreLogic rbtStoreLogic = new URbtStoreLogic();
        registerLogic(IURbtStoreLogic.class, rbtStoreLogic);

        IUDiscoverLogic discoverLogic = new UDiscoverLogic();
        registerLogic(IUDiscoverLogic.class, discoverLogic);

        IULocalMusicLogic localMusicLogic = new ULocalMusicLogic();
        registerLogic(IULocalMusicLogic.class, localMusicLogic);

        IUMyFavorLogic mFavorLogic = new UMyFavorLogic();
        registerLogic(IUMyFavorLogic.class, mFavorLogic);
        
        IUUserLogic mUserLogic = new UUserLogic();
        registerLogic(IUUserLogic.class, mUserLogic);
        
        IUExclusiveLogic lmExcluLogic = new UExclusiveLogic();
        registerLogic(IUExclusiveLogic.class, lmExcluLogic);
    }

}
