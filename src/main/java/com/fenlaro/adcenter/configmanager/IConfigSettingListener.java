/*
 * A callback that GroupCheckBox calls with the selected checkbox view when the group's setting is
 * saved.
 */
package com.fenlaro.adcenter.configmanager;

import android.view.View;

public interface IConfigSettingListener {

	public void onSettingListener(View mView);
	
}
