/*
 * Holds the XML reply of an init request in this second form; all elements are optional and
 * unknown ones are skipped, so absent values stay null or 0.
 */
package com.dordatix.rbt.login.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class InitRespV2 {
  @Element(name="updateinfo", required=false)
  public UpdateInfo updateInfo;
  
  /**
   * data=true marks the text as CDATA, as for platformconfig.
   */
  @Element(data = true, name = "Configtxt", required = false)
  public String Configtxt;
  
  @Element(name="lang", required=false)
  public String lang;
 
  @Element(name="configtxtVer", required=false)
  public String configtxtVer;
  
  @Element(data= true, name = "platformconfig", required = false)
  public String platformconfig;
  
  @Element(name="resultcode", required=false)
  public int resultCode;
  
  @Element(name="resultmessage", required=false)
  public String resultmessage;

}
