package com.huawei.ambp.ability.language;

/**
 * Called by LanguageSetter while it holds its listener lock, after the locale is updated.
 */
public interface LanguageChangeListener {

  /**
   * 语言切换事件
   */
  void onLanguageChange(LanguageChangeEvent event);

}
