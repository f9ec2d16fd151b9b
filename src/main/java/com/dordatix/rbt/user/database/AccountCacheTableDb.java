/*
 * Keeps the cached account record in a local table through UserDBUtils, mapping each
 * GetAccountInfoResp field to the column of the same name in AccountCacheTableInfo. All three
 * public methods are static and synchronized on the class, so inserts, deletes and queries from
 * different threads run one at a time. UserCache deletes before each insert, which keeps the table
 * to one row on that path, and query reads only the first row it finds. Failures are logged and
 * turned into return values instead of being thrown.
 */
package com.dordatix.rbt.user.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;

/**
 * Account cache table access interface
 */
public class AccountCacheTableDb {

    public static final String TAG = "AccountCacheTableDb";
    
    /**
     * Insert information into account cache table
     *
     * @param context context object
     * @param accountInfoResp user info object
     * @return Return insertion result
     */
    public synchronized static long insert(Context context, GetAccountInfoResp accountInfoResp) {
        // Returned untouched when the record is null, so a null argument writes nothing and yields
        // -1.
        long result = -1;
        if (accountInfoResp == null) {
            return result;
        }
        try {
            // Primitive int fields are always put, so a record whose status fields were never set
            // stores 0 rather than NULL in those columns.
            ContentValues cv = new ContentValues();
            cv.put(AccountCacheTableInfo.NICK_NAME, accountInfoResp.nickname);
            cv.put(AccountCacheTableInfo.PHOTOURL, accountInfoResp.photourl);
            cv.put(AccountCacheTableInfo.SEX, accountInfoResp.sex);
            cv.put(AccountCacheTableInfo.BIRTHDAY, accountInfoResp.birthday);
            cv.put(AccountCacheTableInfo.SIGNATURE, accountInfoResp.signature);
            cv.put(AccountCacheTableInfo.EMAIL, accountInfoResp.email);
            cv.put(AccountCacheTableInfo.RBT_STATUS, accountInfoResp.rbtstatus);
            cv.put(AccountCacheTableInfo.MUSIC_STATUS, accountInfoResp.musicstatus);
            cv.put(AccountCacheTableInfo.CLUB_STATUS, accountInfoResp.clubstatus);
            cv.put(AccountCacheTableInfo.MEM_LEVEL, accountInfoResp.memlevel);
            cv.put(AccountCacheTableInfo.MEM_SCORE, accountInfoResp.memscore);
            cv.put(AccountCacheTableInfo.USER_TAG, accountInfoResp.usertag);
            cv.put(AccountCacheTableInfo.CALLER_RBTSTATUS, accountInfoResp.callerrbtstatus);
            cv.put(AccountCacheTableInfo.MS_STATUS, accountInfoResp.msstatus);
            cv.put(AccountCacheTableInfo.DIY_STATUS, accountInfoResp.diystatus);
            cv.put(AccountCacheTableInfo.BRAND_ID, accountInfoResp.brandid);
            cv.put(AccountCacheTableInfo.BRAND_NAME, accountInfoResp.brandname);
            cv.put(AccountCacheTableInfo.FEETYPE_ID, accountInfoResp.feeTypeID);
            cv.put(AccountCacheTableInfo.MUSIC_SERVICEINFO, accountInfoResp.musicserviceinfo);
            cv.put(AccountCacheTableInfo.PRIVACY_FLAG, accountInfoResp.privacyflag);
            // No _id is put; the table's autoincrement key assigns it, and the value returned is
            // whatever UserDBUtils.insert reports.
            result = UserDBUtils.insert(context,
                    AccountCacheTableInfo.ACCOUNT_CACHE_TABLE,
                    cv);
        } catch (Exception e) {
            Logger.e(TAG, "insert Exception ", e);
            // A thrown exception is reported as 0, which keeps it apart from the -1 returned for a
            // null record.
            result = 0;
        }
        return result;
    }
    

    /**
     * delete all table information.
     *
     * @param context context object
     * @return Always returns 0
     */
    public synchronized static int delete(Context context) {
        // Never reassigned, so callers get 0 whether the delete succeeded or failed.
        int result = 0;
        try {
            // Null selection and selection args mean no filter, so every row in the table is
            // removed.
            UserDBUtils.delete(context, AccountCacheTableInfo.ACCOUNT_CACHE_TABLE, null, null);
        } catch (Exception e) {
            Logger.e(TAG, "delete Exception.", e);
        }
        return result;
    }
    
    /**
     * obtain table information.
     *
     * @return Return user info object
     */
    public synchronized static GetAccountInfoResp query(Context context)  {
    	// Stays null when the query yields no rows, a null cursor, or an exception, so every
    	// caller must handle a null result.
    	GetAccountInfoResp accountInfo = null;
        Cursor cursor = null;
        try {
            // Requests all columns with no filter or ordering; if several rows exist, which one
            // comes first is up to the database.
            cursor = UserDBUtils.query(context,
            		AccountCacheTableInfo.ACCOUNT_CACHE_TABLE, 
            		null, null, null,null,null,null);
            // Only the first row is parsed even when more rows are present.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                //Parse account info
                accountInfo=parserAccountInfo(cursor);
            }
        } catch (Exception e) {
        	Logger.e(TAG, "query, query Exception.", e);
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return accountInfo;
    }

    /**
     * Parser database information.
     *
     * @param cursor CURSOR object
     * @return Return the parsed information object
     */
    private static GetAccountInfoResp parserAccountInfo(Cursor cursor) {
    	// Each column is found by name through getColumnIndex, so the physical column order does
    	// not matter; getColumnIndex returns -1 for a name the cursor lacks, and any exception
    	// raised while reading reaches query's catch, which logs it and returns null.
    	GetAccountInfoResp accountInfo = new GetAccountInfoResp();

        accountInfo.nickname = cursor.getString(cursor.getColumnIndex(AccountCacheTableInfo.NICK_NAME));
        accountInfo.photourl =  cursor.getString(cursor.getColumnIndex(AccountCacheTableInfo.PHOTOURL));
        accountInfo.sex =  cursor.getInt(cursor.getColumnIndex(AccountCacheTableInfo.SEX));
        accountInfo.birthday =  cursor.getString(cursor.getColumnIndex(AccountCacheTableInfo.BIRTHDAY));
        accountInfo.signature =  cursor.getString(cursor.getColumnIndex(AccountCacheTableInfo.SIGNATURE));
        accountInfo.email =  cursor.getString(cursor.getColumnIndex(AccountCacheTableInfo.EMAIL));
        accountInfo.rbtstatus =  cursor.getInt(cursor.getColumnIndex(AccountCacheTableInfo.RBT_STATUS));
        accountInfo.musicstatus =  cursor.getInt(cursor.getColumnIndex(AccountCacheTableInfo.MUSIC_STATUS));
        accountInfo.clubstatus = cursor.getInt(cursor.getColumnIndex(AccountCacheTableInfo.CLUB_STATUS));
        accountInfo.memlevel = cursor.getInt(cursor.getColumnIndex(AccountCacheTableInfo.MEM_LEVEL));
        accountInfo.memscore = cursor.getString(cursor.getColumnIndex(AccountCacheTableInfo.MEM_SCORE));
        accountInfo.usertag = cursor.getString(cursor.getColumnIndex(AccountCacheTableInfo.USER_TAG));
        accountInfo.callerrbtstatus = cursor.getInt(cursor.getColumnIndex(AccountCacheTableInfo.CALLER_RBTSTATUS));
        accountInfo.msstatus = cursor.getInt(cursor.getColumnIndex(AccountCacheTableInfo.MS_STATUS));
        accountInfo.diystatus = cursor.getInt(cursor.getColumnIndex(AccountCacheTableInfo.DIY_STATUS));
        accountInfo.brandid = cursor.getString(cursor.getColumnIndex(AccountCacheTableInfo.BRAND_ID));
        accountInfo.brandname = cursor.getString(cursor.getColumnIndex(AccountCacheTableInfo.BRAND_NAME));
        accountInfo.feeTypeID = cursor.getInt(cursor.getColumnIndex(AccountCacheTableInfo.FEETYPE_ID));
        accountInfo.musicserviceinfo = cursor.getString(cursor.getColumnIndex(AccountCacheTableInfo.MUSIC_SERVICEINFO));
        accountInfo.privacyflag = cursor.getInt(cursor.getColumnIndex(AccountCacheTableInfo.PRIVACY_FLAG));

        // resultcode is not read from any column, so it stays at its default of 0.
        return accountInfo;
    }
}
