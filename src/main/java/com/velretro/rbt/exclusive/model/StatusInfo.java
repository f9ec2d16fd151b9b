/*
 * Holds one statusinfo entry from the status reply, keeping the friend and both status values as
 * optional strings.
 */
package com.velretro.rbt.exclusive.model;

import org.simpleframework.xml.Element;

public class StatusInfo {
	
	@Element(name = "friend", required = false)
	public String friend;
	
	@Element(name = "rbtstatus", required = false)
	public String rbtstatus;
	
	@Element(name = "msstatus", required = false)
	public String msstatus;
    
	public String updateflag;
	
	public static final String TYPE_USER = "1";
	public static final String TYPE_NOT_USER = "0";
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
        sb.append("StatusInfo [").append(" friend = ").append(friend);
        sb.append(" rbtstatus = ").append(rbtstatus);
        sb.append(" msstatus = ").append(msstatus)
        .append(" updateflag = ").append(updateflag).append("]");
        return sb.toString();
	}
}
