/*
 * Holds one tone-setting entry as read by Simple XML, used for both the mysetting and the
 * friendsetting lists of GetContactSettingResp. Every field is an optional String. An absent
 * element leaves its field null, and numeric-looking values such as price or stimes arrive
 * unparsed.
 */
package com.velretro.rbt.exclusive.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false lets the parser skip XML elements that have no matching field instead of failing.
 */
@Root(strict = false)
public class ExclusiveSetting {
	
	@Element(name = "friend", required = false)
	public String friend;
	@Element(name = "setid", required = false)
	public String setid;
	@Element(name = "tonecode", required = false)
	public String tonecode;
	@Element(name = "tonename", required = false)
	public String tonename;
	
	@Element(name = "singer", required = false)
	public String singer;
	@Element(name = "price", required = false)
	public String price;
	@Element(name = "dtimes", required = false)
	public String dtimes;
	@Element(name = "stimes", required = false)
	public String stimes;
	
	@Element(name = "spcode", required = false)
	public String spcode;
	@Element(name = "spname", required = false)
	public String spname;
	@Element(name = "averagestar", required = false)
	public String averagestar;
	@Element(name = "preurl", required = false)
	public String preurl;
	
	@Element(name = "valid", required = false)
	public String valid;
	@Element(name = "period", required = false)
	public String period;
	
	@Element(name = "shortcode", required = false)
	public String shortcode;
	
	/**
	 * Prints under the label FriendSetting and leaves out tonename, averagestar and shortcode.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
        sb.append("FriendSetting [").append(" friend = ").append(friend);
        sb.append(" setid = ").append(setid);
        sb.append(" tonecode = ").append(tonecode);
        sb.append(" singer = ").append(singer);
        sb.append(" price = ").append(price);
        sb.append(" dtimes = ").append(dtimes);
        sb.append(" stimes = ").append(stimes);
        sb.append(" spcode = ").append(spcode);
        sb.append(" valid = ").append(valid);
        sb.append(" preurl = ").append(preurl);
        sb.append(" spname = ").append(spname);
        sb.append(" period = ").append(period);
        sb.append(" ]");
        return sb.toString();
	}
}
