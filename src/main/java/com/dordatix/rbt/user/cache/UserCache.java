package com.dordatix.rbt.user.cache;

import com.dordatix.rbt.RBTCacheManager;
import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.rbt.user.api.model.ServiceTypeEnum;
import com.dordatix.rbt.user.database.AccountCacheTableDb;
import com.dordatix.sdk.SDKRuntime;
import com.dordatix.sdk.base.cache.MemoryCache;

/**
 * User cache
 */
public class UserCache extends MemoryCache {

	private static final String TAG = "UserCache";

	/**
	 * Created eagerly, so the constructor registers exactly one instance with RBTCacheManager.
	 */
	private static UserCache instance = new UserCache();
	
	/**
	 * Static memory copy read by getServiceStatus; it is loaded from the table only when null.
	 */
	private static GetAccountInfoResp accountInfo;
	
	/**
	 * Private construct this class
	 */
	private UserCache(){
		
		// Add this to manager
		RBTCacheManager.addMemoryCache(this);
	}
	
	/**
	 * Obtain class instance
	 *
	 * @return Return instance object
	 */
	public static UserCache getInstance(){
		return instance;
	}
	
	/**
	 * Update user information
	 * @param data user info
	 */
	public void setAccountInfo(GetAccountInfoResp data){
		accountInfo = data;
		// A null argument clears only the memory copy and leaves the stored row as it was.
		if (data != null) {
            // Deleting first keeps the table at one row, and query reads only the first row.
            AccountCacheTableDb.delete(SDKRuntime.getContext());
            AccountCacheTableDb.insert(SDKRuntime.getContext(), data);
        }
	}
	
	/**
	 * Gets user information
	 * @return Return user information
	 */
	public GetAccountInfoResp getAccountInfo(){
		// Reads the table rather than the memory copy, so each call returns a newly built object.
		return AccountCacheTableDb.query(SDKRuntime.getContext());
	}
	
	/**
	 * Update the user's subscription status
	 * @param serviceTypeEnum service type enum
	 * @param serviceStatus service status
	 */
	public void setServiceStatus(ServiceTypeEnum serviceTypeEnum, boolean serviceStatus){
	    // Reloading from the table keeps the other fields at their stored values. With no row, all
	    // fields start at their defaults.
	    accountInfo=AccountCacheTableDb.query(SDKRuntime.getContext());
	    if(accountInfo==null){
            accountInfo=new GetAccountInfoResp();
        }
		// Values 1 to 4 select a field; any other value changes nothing but still rewrites the
		// row.
		switch (serviceTypeEnum.getValue()) {
		//RBT status
		case 1:
			accountInfo.rbtstatus=serviceStatus==true?1:0;
			break;
		// Caller RBT status
		case 2:
			accountInfo.callerrbtstatus=serviceStatus==true?1:0;
			break;
		// Music service status
		case 3:
			accountInfo.msstatus=serviceStatus==true?1:0;
			break;
		// DIY status
		case 4:
			accountInfo.diystatus=serviceStatus==true?1:0;
			break;
		default:
			break;
		}
		AccountCacheTableDb.delete(SDKRuntime.getContext());
        AccountCacheTableDb.insert(SDKRuntime.getContext(), accountInfo);
	}
	
	/**
	 * Obtain the status of a service
	 * @param serviceTypeEnum service type enum
	 * @return Return service status
	 */
	public boolean getServiceStatus(ServiceTypeEnum serviceTypeEnum){
		boolean isSeviceStatus = false;
		// Loads from the table on first use or after clearCache.
		if (accountInfo == null) {
		  accountInfo=AccountCacheTableDb.query(SDKRuntime.getContext());
		}
		
		if (accountInfo != null) {
			switch (serviceTypeEnum.getValue()) {
			//RBT status
			case 1:
				isSeviceStatus=isServiceOpen(accountInfo.rbtstatus);
				break;
			// Caller RBT status
			case 2:
                isSeviceStatus=isServiceOpen(accountInfo.callerrbtstatus);
				break;
			// Music service status
			case 3:
                isSeviceStatus=isServiceOpen(accountInfo.msstatus);
				break;
			// DIY status
			case 4:
                isSeviceStatus=isServiceOpen(accountInfo.diystatus);
				break;
			default:
				break;
			}
		}
		return isSeviceStatus;
	}
	
	/**
	 * Only 1 means open; 0 and every other value mean closed.
	 */
	private boolean isServiceOpen(int status){
		if (status == 1) {
		  return true;
		}else{
		  return false;
		}
	}
	
    /**
     * Clear memory cache
     */
    @Override
    public void clearCache() {
    	// Clears both copies, so the next getServiceStatus reads an empty table and returns false.
    	accountInfo = null;
    	AccountCacheTableDb.delete(SDKRuntime.getContext());
    }

}
