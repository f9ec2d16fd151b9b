/*
 * Holds the account-info reply that Simple XML maps element by element: strict=false skips reply
 * elements that have no field here, and required=false lets absent elements keep Java defaults, 0
 * for the int fields and null for the String fields. UserCache keeps the last reply through
 * AccountCacheTableDb, whose columns mirror these fields one for one, except resultcode, which is
 * not stored.
 */
package com.dordatix.rbt.user.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * get account info result
 */
@Root(strict = false)
public class GetAccountInfoResp {
	/**
	 * Not persisted by AccountCacheTableDb, so an object read back from the cache always has 0
	 * here.
	 */
	@Element(name = "resultcode",required = false)
	public int resultcode;
	
	@Element(name = "nickname",required = false)
	public String nickname;
	
	@Element(name = "photourl",required = false)
	public String photourl;
	
	@Element(name = "sex",required = false)
	public int sex;
	
	@Element(name = "birthday",required = false)
	public String birthday;
	
	@Element(name = "signature",required = false)
	public String signature;
	
	@Element(name = "email",required = false)
	public String email;
	
	/**
	 * UserCache treats only the value 1 as open for this field and for callerrbtstatus, msstatus
	 * and diystatus; any other value, including the 0 left by a missing element, reads as closed.
	 */
	@Element(name = "rbtstatus",required = false)
	public int rbtstatus;
	
	@Element(name = "musicstatus",required = false)
	public int musicstatus;
	
	@Element(name = "clubstatus",required = false)
	public int clubstatus;
	
	@Element(name = "memlevel",required = false)
	public int memlevel;
	
	/**
	 * Declared as text, unlike memlevel, and stored in a text column.
	 */
	@Element(name = "memscore",required = false)
	public String memscore;
	
	@Element(name = "usertag",required = false)
	public String usertag;
	
	@Element(name = "callerrbtstatus",required = false)
	public int callerrbtstatus;
	
	@Element(name = "msstatus",required = false)
	public int msstatus;
	
	@Element(name = "diystatus",required = false)
	public int diystatus;
	
	@Element(name = "brandid",required = false)
	public String brandid;
	
	/** Brand name
     * RBT Brand name
     */
    @Element(name = "brandname",required = false)
    public String brandname;
    
    /**
     * Fee type ID
     */
    @Element(name = "feeTypeID",required = false)
    public int feeTypeID;

    /**
     * Music service information string
     */
    @Element(name = "musicserviceinfo",required = false)
    public String musicserviceinfo;

    /**
     * Privacy flag
     */
    @Element(name = "privacyflag",required = false)
    public int privacyflag;
}
