/*
 * Holds the XML reply of the init request as mapped by Simple XML; strict=false lets unknown
 * elements pass, and required=false on every field leaves absent elements at null, or 0 for the
 * int. InitCacheTableDb copies most of these fields into a local table and later rebuilds an
 * instance from it.
 */
package com.dordatix.rbt.login.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class InitResp {
  /**
   * Nested updateinfo element; it is null when the reply carries none, which
   * InitCacheTableDb.insert checks before reading it.
   */
  @Element(name="updateinfo", required=false)
  public UpdateInfo updateInfo;
  
  @Element(name="term", required=false)
  public String term;
  
  @Element(name="rbtterm", required=false)
  public String rbtterm;

  @Element(name="appterm", required=false)
  public String appterm;
  
  /**
   * Read from the element smsender, not smssender, and stored in the smsender column.
   */
  @Element(name="smsender", required=false)
  public String smssender;
  
  @Element(name="resultcode", required=false)
  public int resultCode;

  /**
   * This field, the other ringbackshow fields, the twitter and fb texts and resultCode are not
   * written by InitCacheTableDb.insert, so a cached copy has them null or 0.
   */
  @Element(name="ringbackshowkey", required=false)
  public String ringbackshowkey;
  
  @Element(name="ringbackshowname", required=false)
  public String ringbackshowname;
  
  @Element(name="ringbackshowURL", required=false)
  public String ringbackshowURL;
  
  @Element(name="setringbackshowname", required=false)
  public String setringbackshowname;
  
  @Element(name="setringbackshowURL", required=false)
  public String setringbackshowURL;
  
  @Element(name="rbtdescription", required=false)
  public String rbtdescription;
  
  @Element(name="musicsharetemplate", required=false)
  public String musicsharetemplate;
  
  @Element(name="albumsharetemplate", required=false)
  public String albumsharetemplate;
  
  @Element(name="singersharetemplate", required=false)
  public String singersharetemplate;
  
  @Element(name="exclusivealbumid", required=false)
  public String exclusivealbumid;
  
  @Element(name="sharerbttext", required=false)
  public String sharerbttext;
  
  @Element(name="rbtwapurl", required=false)
  public String rbtwapurl;
  
  @Element(name="shareclienttext", required=false)
  public String shareclienttext;
  
  @Element(name="tutorial", required=false)
  public String tutorial;
  
  @Element(name="sharerbttotwittertext", required=false)
  public String sharerbttotwittertext;
  
  @Element(name="sharerbttofbtext", required=false)
  public String sharerbttofbtext;

}
