/*
 * Each created activity is stored in a static field so that static helpers can reach a Context.
 * onCreate then starts DYUtils before DYPurchaseManager, and later lifecycle events go to the
 * purchase manager only.
 */
package com.game.dy.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.game.dy.support.purchase.DYPurchaseManager;

/**
 * The app's launcher activity. It keeps the running instance for the static helpers, builds their
 * handlers on this UI thread and tells the purchase channels of pause, resume and exit.
 */
public class DYSupportActivity extends Activity {
	
	/**
	 * This is set in onCreate only, and nothing here clears it.
	 */
	private static DYSupportActivity instance = null;
	
	public static Context getInstance() {
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before both init calls, because DYPurchaseDialog's constructor takes its
		// Context from getInstance.
		instance = this;
		DYUtils.init();
		DYPurchaseManager.init();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DYPurchaseManager.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DYPurchaseManager.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The purchase manager hears of exit before the activity's own teardown runs.
		DYPurchaseManager.onExit();
		super.onDestroy();
	}
	
	/**
	 * Runs a callback for the game's side. With no game engine thread here, it runs on the UI
	 * thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
