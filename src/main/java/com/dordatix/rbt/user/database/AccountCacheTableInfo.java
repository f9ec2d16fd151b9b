/*
 * Defines the schema of the account cache table: its name, one column-name constant for each
 * GetAccountInfoResp field except resultcode, an autoincrement _id key, and the create statement
 * built from those constants. As a BaseTableInfo subclass it hands back that statement and the
 * name through getCreateStr and getTableName. AccountCacheTableDb reads and writes by these same
 * constants, so a new field needs its constant here, an entry in CREATE_TABLE_STR, and matching
 * lines in both insert and parserAccountInfo.
 */
package com.dordatix.rbt.user.database;

import com.dordatix.sdk.base.database.BaseTableInfo;

/**
 * Account cache table structure.
 */
public class AccountCacheTableInfo extends BaseTableInfo {
     /**
      * Table name(Account cache table)
      */
     public static final String ACCOUNT_CACHE_TABLE = "AccountCacheTable";
     
     /**
      * User nick name
      */
     public static final String NICK_NAME = "nickname";
     
     /**
      * User photo URL
      */
     public static final String PHOTOURL = "photourl";
     
     /**
      * User sex
      */
     public static final String SEX = "sex";
     
     /**
      * User birthday
      */
     public static final String BIRTHDAY = "birthday";
     
     /**
      * User signature
      */
     public static final String SIGNATURE = "signature";
     
     /**
      * User email
      */
     public static final String EMAIL = "email";
     
     /**
      * RBT status
      */
     public static final String RBT_STATUS = "rbtstatus";

     /**
      * Music status
      */
     public static final String MUSIC_STATUS = "musicstatus";
     
     /**
      * Club status
      */
     public static final String CLUB_STATUS = "clubstatus";
     
     /**
      * Member level
      */
     public static final String MEM_LEVEL = "memlevel";
     
     /**
      * Member score
      */
     public static final String MEM_SCORE = "memscore";
     
     /**
      * User tags
      */
     public static final String USER_TAG = "usertag";
     
     /**
      * Caller RBT status
      */
     public static final String CALLER_RBTSTATUS = "callerrbtstatus";
     
     /**
      * MS status
      */
     public static final String MS_STATUS = "msstatus";
     
     /**
      * DIY status
      */
     public static final String DIY_STATUS = "diystatus";
     
     /**
      * Brand ID
      */
     public static final String BRAND_ID = "brandid";
     
     /**
      * RBT Brand name
      */
     public static final String BRAND_NAME = "brandname";
    
     /**
      * Fee type ID
      */
     public static final String FEETYPE_ID = "feeTypeID";
    
     /**
      * Music service information string
      */
     public static final String MUSIC_SERVICEINFO = "musicserviceinfo";

     /**
      * Privacy flag
      */
     public static final String PRIVACY_FLAG = "privacyflag";
    
     /**
      * Identification field, auto increase the table id element
      */
     public static final String ID = "_id";
     
     /**
      * Create table string
      */
     public static final String CREATE_TABLE_STR = new StringBuffer()
            .append("create table ").append(ACCOUNT_CACHE_TABLE).append("(")
            .append(ID).append(" INTEGER primary key autoincrement,")
            .append(NICK_NAME).append(" text,")
            .append(PHOTOURL).append(" text,")
            .append(SEX).append(" integer,")
            .append(BIRTHDAY).append(" text,")
            .append(SIGNATURE).append(" text,")
            .append(EMAIL).append(" text,")
            .append(RBT_STATUS).append(" integer,")
            .append(MUSIC_STATUS).append(" integer,")
            .append(CLUB_STATUS).append(" integer,")
            .append(MEM_LEVEL).append(" integer,")
            .append(MEM_SCORE).append(" text,")
            .append(USER_TAG).append(" text,")
            .append(CALLER_RBTSTATUS).append(" integer,")
            .append(MS_STATUS).append(" integer,")
            .append(DIY_STATUS).append(" integer,")
            .append(BRAND_ID).append(" text,")
            .append(BRAND_NAME).append(" text,")
            .append(FEETYPE_ID).append(" integer,")
            .append(MUSIC_SERVICEINFO).append(" text,")
            .append(PRIVACY_FLAG).append(" integer")
            .append(")").toString();

   /**
    * Column types follow the Java fields: int fields become integer columns and String fields
    * become text, so memscore and brandid are text while memlevel and feeTypeID are integer.
    */
   @Override
   public String getCreateStr() {
       // Built once when the class loads, it reads create table AccountCacheTable(_id INTEGER
       // primary key autoincrement,nickname text,photourl text, and so on through privacyflag
       // integer); there is no IF NOT EXISTS clause, so running it against an existing table
       // fails.
       return CREATE_TABLE_STR;
   }

   /**
    * Returns the same constant AccountCacheTableDb passes for insert, delete and query, so both
    * refer to one table.
    */
   @Override
   public String getTableName() {
       return ACCOUNT_CACHE_TABLE;
   }

}
