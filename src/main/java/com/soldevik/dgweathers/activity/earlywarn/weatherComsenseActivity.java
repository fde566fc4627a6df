/*
 * Opens a screen that only runs the BaseActivity setup and sets no layout of its own.
 */
package com.soldevik.dgweathers.activity.earlywarn;

import android.os.Bundle;

import com.soldevik.dgweathers.base.BaseActivity;

public class weatherComsenseActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
