/*
 * Resolves the launcher intent of package com.dy.game.lib, prints the class it targets, and starts
 * DYSupportActivity with that intent while echoing every log line to standard output.
 */
package com.game.dy.support;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): launches the app as Android's launcher would, under Robolectric with the
 * stand-ins, and prints what it logs. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class DYSupportStart {
	
	@Test
	public void start() {
		// This is set before setup so that log lines from onCreate are printed as they happen.
		ShadowLog.stream = System.out;
		// This returns null if the manifest names no launcher activity, and the next line would
		// then throw.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dy.game.lib");
		System.out.println("Launching " + launch.getComponent().getClassName());
		Robolectric.buildActivity(DYSupportActivity.class, launch).setup();
		System.out.println("Started: DYUtils and DYPurchaseManager are up, the game's side may call them");
	}
}
