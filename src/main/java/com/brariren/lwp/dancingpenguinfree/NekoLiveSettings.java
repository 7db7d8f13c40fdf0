/*
 * Shows the preference screen built from R.xml.prefs, saving its values in the same named
 * preferences file that the wallpaper service reads.
 */
package com.brariren.lwp.dancingpenguinfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class NekoLiveSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The engine listens on these same preferences, so each change reaches it at once.
		getPreferenceManager().setSharedPreferencesName(NekoLiveService.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.prefs);
	}
}
