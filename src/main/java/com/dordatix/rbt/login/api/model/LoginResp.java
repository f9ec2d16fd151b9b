/*
 * Holds the XML login reply; every element is optional, so absent ones leave null strings and a
 * resultCode of 0.
 */
package com.dordatix.rbt.login.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LoginResp {
	
	@Element(name="resultcode",required = false)
	public int resultCode;
	
	@Element(name="sid",required = false)
	public String sid;
	
	@Element(name="resultmessage",required = false)
	public String resultMessage;
}
