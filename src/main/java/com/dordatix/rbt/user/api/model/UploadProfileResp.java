/*
 * Simple XML reply for a profile upload; absent elements leave resultcode at 0 and resultmessage
 * null.
 */
package com.dordatix.rbt.user.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * upload profile result
 */
@Root(strict = false)
public class UploadProfileResp {
	@Element(name = "resultcode",required = false)
	public int resultcode;
	
	@Element(name = "resultmessage",required = false)
	public String resultmessage;
}
