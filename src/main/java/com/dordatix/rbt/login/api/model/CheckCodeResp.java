/*
 * Holds the check-code reply; both elements are optional and unknown ones are skipped, so a
 * missing resultcode reads as 0.
 */
package com.dordatix.rbt.login.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * the response of checkcode
 *
 */
@Root(strict = false)
public class CheckCodeResp
{
    @Element(name = "resultcode", required = false)
    public int resultcode;

    @Element(name = "resultmessage", required = false)
    public String resultmessage;
}
