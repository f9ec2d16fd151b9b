/*
 * Lazily builds one shared HttpClient on the URL from SDKConfig.getRbtServerUrl; synchronized so
 * concurrent first calls create only one.
 */
package com.dordatix.rbt;

import com.dordatix.sdk.SDKConfig;
import com.huawei.tep.component.net.http.HttpClient;

public class RBTClient {

	public static HttpClient rbtClient = null;

	public synchronized static HttpClient getRBTClient() {
		if (rbtClient == null) {
			rbtClient = new HttpClient(SDKConfig.getRbtServerUrl());
		}
		return rbtClient;
	}

}
