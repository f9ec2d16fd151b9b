package com.velretro.rbt.login.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer to login.do.
 */
@Root(strict = false)
public class MTNLoginResp {

    @Element(name = "resultcode", required = false)
    public int resultCode;

    @Element(name = "resultmessage", required = false)
    public String resultMessage;

    /** The phone number the server signed in. */
    @Element(name = "uid", required = false)
    public String uid;

    /** Whether the user has the RBT service: 0 for no, any other value for yes; absent from some answers. */
    @Element(name = "rbtstatus", required = false)
    public String rbtstatus;
}
