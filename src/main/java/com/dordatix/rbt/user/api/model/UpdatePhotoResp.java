/*
 * Simple XML reply for a photo update; absent elements leave resultcode 0 and url null.
 */
package com.dordatix.rbt.user.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * update photo result
 */
@Root(strict = false)
public class UpdatePhotoResp {
	@Element(name = "resultcode",required = false)
	public int resultcode;
	
	@Element(name = "url",required = false)
	public String url;
}
