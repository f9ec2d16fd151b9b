/*
 * Receives exclusive settings read from local storage as a list, together with the caller's tag.
 */
package com.velretro.rbt.exclusive.api.callback;

import com.velretro.rbt.exclusive.model.ExclusiveSetting;

import java.util.ArrayList;

public interface IGetExcluSetFromDB {

	public void getSettingSuccess(Object tag, ArrayList<ExclusiveSetting> models);
}
