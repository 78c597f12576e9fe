/*
 * Stand-in for the game's native side (the C++ library behind DYUtils' native methods), which is
 * not rebuilt here: a Robolectric shadow, registered in src/test/resources/robolectric.properties.
 * It records what the game is told, and the caller says which URLs the game lets the web dialog load.
 */
package com.game.dy.support;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DYUtils.class)
public class ShadowDYUtils {
	/** Each callback the game got, with its arguments, in order. */
	public static final List<String> told = new ArrayList<String>();
	/** The URLs that the game lets the web dialog load. */
	public static final Set<String> loadableUrls = new HashSet<String>();
	
	@Implementation
	protected static void nativeAlertDialogOnPositiveClick() {
		told.add("alertPositive");
	}
	
	@Implementation
	protected static void nativeAlertDialogOnNegativeClick() {
		told.add("alertNegative");
	}
	
	@Implementation
	protected static boolean nativeInnerURLDialogShouldLoad(String url) {
		told.add("shouldLoad " + url);
		return loadableUrls.contains(url);
	}
	
	@Implementation
	protected static void nativeInnerURLDialogOnClose() {
		told.add("innerURLClose");
	}
	
	/** Called by each test before it starts: Robolectric resets no state of shadows named in robolectric.properties. */
	public static void reset() {
		told.clear();
		loadableUrls.clear();
	}
}
