/*
 * Keeps the app's chosen language code in the default SharedPreferences, applies it as the default
 * Locale and the resource locale, and notifies registered listeners. A code such as "en_US" is
 * split at its first underscore into language and country, while "zh" is a language only.
 * changeLanguage caches, saves and then applies a new code. syncAppLanguageMandatoryIfNotSame
 * reapplies the stored code when the system language differs. Listener changes, switches and
 * notifications share the static locklist monitor, and getLanguage reads the preference once and
 * then serves the cached currLanguage.
 */
package com.huawei.ambp.ability.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.Log;

import com.huawei.ambp.ability.utils.ObjectUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class LanguageSetter {

  public final static String ENGLISH = "en_US";

  public final static String CHINESE = "zh";

  public static final String ARABIC = "ar_SA";

  public static final String SPANISH = "es";

  private static final String SP_KEY_SET_LANGUAGE = "sp_key_set_language";

  /**
   * Guarded by locklist. As a HashSet, it counts a listener added twice only once.
   */
  private Set<LanguageChangeListener> languageChangeListeners =
      new HashSet<LanguageChangeListener>();

  private static LanguageSetter mInstance;

  private SharedPreferences sharedPreferences;

  /**
   * Used only when no code is saved, and only until getLanguage caches a value.
   */
  private static String defaultLanguage = ENGLISH;
  
  private Context mContext;

  private String currLanguage;

  /**
   * An empty array used purely as a lock object.
   */
  private static Object[] locklist = new Object[] {};

  private static final String TAG = LanguageSetter.class.getName();

  /**
   * The context from the first call is kept for the life of the process, and contexts passed on
   * later calls are ignored.
   */
  public synchronized static LanguageSetter getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new LanguageSetter(context);
    }
    return mInstance;
  }

  public static void setDefaultLanguage(String defaultLang) {
    defaultLanguage = defaultLang;
  }

  private LanguageSetter(Context context) {
    this.mContext = context;
    if (context == null) {
      // A null context throws, even though the field was already assigned.
      throw new IllegalArgumentException("请设置application context");
    }
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
  }

  /**
   * 增加语言修改侦听
   * 
   * @param l 语言修改侦听
   */
  public void addLanguageChangeListener(LanguageChangeListener l) {
    synchronized (locklist) {
      languageChangeListeners.add(l);
    }
  }

  /**
   * 设置语言
   * 
   * @param language 语言代号
   * @return true表示语言有被切换，否则false
   */
  public boolean changeLanguage(String language) {
    // language must be non-null. An equal code returns before saving, applying or notifying
    // anything.
    if (language.equals(getLanguage())) {
      return false;
    }
    synchronized (locklist) {
      currLanguage = language;
      // The code is cached and persisted before the locale is applied, so listeners that call
      // getLanguage see the new code.
      saveLanguage(language);
      setLanguage(language);
    }
    return true;
  }

  public String getLanguage() {
    if (currLanguage == null) {
      // After this first read, only changeLanguage updates the cached value.
      currLanguage = sharedPreferences.getString(SP_KEY_SET_LANGUAGE, defaultLanguage);
    }
    return currLanguage;
  }

  /**
   * @Description 当前的语言是否为阿拉伯
   */
  public boolean isArabic() {
    // This is an exact string match, so a bare "ar" does not count.
    return ObjectUtil.isEqual(getLanguage(), ARABIC);
  }

  /**
   * 移除语言更换的侦听
   */
  public void removeLanguageChangeListener(LanguageChangeListener l) {
    synchronized (locklist) {
      languageChangeListeners.remove(l);
    }
  }

  /**
   * 保存系统语言到Local。
   * 
   * 不做语言同步，只保存系统语言
   */
  public void saveSysLanguage(String language) {
    // Writes the preference only. It does not update the locale, fire an event or change
    // currLanguage, so getLanguage keeps returning the cached value.
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(SP_KEY_SET_LANGUAGE, language);
    editor.commit();
  }

  public void syncAppLanguageMandatoryIfNotSame() {
    syncAppLanguageMandatoryIfNotSame(true);
  }

  /**
   * 强制手机上系统语言和Application语言同步
   * 
   * 使用此方法时，应该注意的是，<br/>
   * 对于已经显示出来UI，<br/>
   * 无法重新刷新，需要自己修改所需的语言。
   * 
   * 传递fireEvent=false时，语言事件侦听不会被触发。
   * 
   * @param fireEvent 是否触发语言改变事件
   */
  public void syncAppLanguageMandatoryIfNotSame(boolean fireEvent) {
    String language = getLanguage();
    Locale locale = toLocale(language);
    Locale systemLocale = mContext.getResources().getConfiguration().locale;
    Log.i(TAG, "initLanguage().language: " + language + ", systemLocale: " + systemLocale);
    // Compares the language field of each Locale. The stored string is split into language and
    // country at the first underscore.
    if (systemLocale != null && systemLocale.getLanguage().equals(locale.getLanguage())) {
      Log.i(TAG, "The application language has already been set to " + language);
    } else {
      // Mutates mContext's configuration in place, then applies it through the application
      // context's resources.
      Locale.setDefault(locale);
      Configuration config = mContext.getResources().getConfiguration();
      config.locale = locale;
      mContext.getApplicationContext().getResources()
          .updateConfiguration(config, mContext.getResources().getDisplayMetrics());
      if (fireEvent) {
        // The old value is only the system language, such as "en", while the new value is the full
        // stored code, such as "en_US". The event fires without the equality check in
        // fireChangeEvent.
        LanguageChangeEvent event =
            new LanguageChangeEvent((systemLocale == null ? null : systemLocale.getLanguage()), language);
        fireChangeEventMandatory(event);
      }
    }
  }

  private static Locale toLocale(String language) {
    // "en_US" becomes language en and country US, and "zh" becomes language zh.
    int idx = language.indexOf('_');
    if (idx < 0) {
      return new Locale(language);
    }
    return new Locale(language.substring(0, idx), language.substring(idx + 1));
  }

  private void fireChangeEvent(LanguageChangeEvent event) {
    String oldLanguage = event.getOldLang();
    String newLanguage = event.getNewLang();
    // The raw strings are compared, so "en" against "en_US" counts as a change.
    if (ObjectUtil.isEqual(oldLanguage, newLanguage)) {
      return;
    }
    fireChangeEventMandatory(event);
  }

  private void fireChangeEventMandatory(LanguageChangeEvent event) {
    synchronized (locklist) {
      // Iterates over a copy while holding the lock, so a listener may add or remove listeners on
      // the same thread during the loop. Other threads wait until all listeners return.
      LanguageChangeListener[] arr = languageChangeListeners.toArray(new LanguageChangeListener[] {});
      for (int i = 0; i < arr.length; i++) {
        LanguageChangeListener l = arr[i];
        l.onLanguageChange(event);
      }
    }
  }

  private void saveLanguage(String language) {
    Locale locale = toLocale(language);
    Locale systemLocale = mContext.getResources().getConfiguration().locale;
    Log.d(TAG, "locale:" + locale.getLanguage());
    if (systemLocale != null) {
      Log.d(TAG, "systemLocale:" + systemLocale.getLanguage());
    }
    // save setting language to Shared Preferences
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(SP_KEY_SET_LANGUAGE, language);
    // commit writes synchronously before changeLanguage goes on to apply the locale.
    editor.commit();

  }

  private void setLanguage(String language) {

    setLanguage0(language);
  }

  private void setLanguage0(String language) {
    Locale locale = toLocale(language);
    Locale systemLocale = mContext.getResources().getConfiguration().locale;
    String oldLang = null;
    if (systemLocale != null) {
      oldLang = systemLocale.getLanguage();
    }
    // Only the language fields are compared, so switching "en_US" to "en_GB" is saved by
    // changeLanguage but neither updates the configuration nor fires an event.
    if (oldLang == null || !oldLang.equals(locale.getLanguage())) {
      Locale.setDefault(locale);
      Configuration config = mContext.getResources().getConfiguration();
      config.locale = locale;
      // Updates mContext's resources, unlike the sync path, which goes through the application
      // context.
      mContext.getResources().updateConfiguration(config,
          mContext.getResources().getDisplayMetrics());
      LanguageChangeEvent event = new LanguageChangeEvent(oldLang, language);
      fireChangeEvent(event);
    }
  }

}
