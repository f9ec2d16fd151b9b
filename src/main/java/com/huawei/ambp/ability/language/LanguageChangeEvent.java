package com.huawei.ambp.ability.language;

/**
 * A mutable pair of the language before a switch and the code after it; the old value may be null.
 * The same instance reaches every listener, so a setter call is seen by the listeners that follow.
 */
public class LanguageChangeEvent {

  private String oldLang;

  private String newLang;

  public LanguageChangeEvent(String oldLang, String newLang) {
    this.oldLang = oldLang;
    this.newLang = newLang;
  }

  public String getNewLang() {
    return newLang;
  }

  public String getOldLang() {
    return oldLang;
  }

  public void setNewLang(String newLang) {
    this.newLang = newLang;
  }

  public void setOldLang(String oldLang) {
    this.oldLang = oldLang;
  }

}
