/*
 * Maps a lenient XML response carrying an optional integer result code.
 */
package com.dordatix.rbt;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CommResp {
	/**
	 * result code
	 */
	@Element(name = "resultcode", required = false)
	public int resultcode;
}
