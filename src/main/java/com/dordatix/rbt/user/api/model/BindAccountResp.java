/*
 * Simple XML reply for binding an account; missing elements leave resultcode at 0 and
 * resultmessage null.
 */
package com.dordatix.rbt.user.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * bind account result
 */
@Root(strict = false)
public class BindAccountResp {
	
	@Element(name = "resultcode",required = false)
	public int resultcode;
	
	@Element(name = "resultmessage",required = false)
	public String resultmessage;
}
