/*
 * A CActivity subclass whose three lifecycle hooks are all empty.
 */
package com.dravovel.hfyt.experience;

import com.dravovel.hfyt.common.CActivity;

public class ExperienceActivity extends CActivity {

	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		
	}

	@Override
	protected void setId() {
		
	}
}
