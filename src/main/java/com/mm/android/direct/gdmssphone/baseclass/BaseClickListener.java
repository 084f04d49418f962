/*
 * Empty OnClickListener base; subclasses override onClick to handle clicks.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.view.View;

public abstract class BaseClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
	
}
