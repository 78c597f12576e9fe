/*
 * Exercises DYUtils' static helpers against Robolectric's shadowed system services on a freshly
 * created DYSupportActivity. Before each test, start clears ShadowDYUtils' records and builds the
 * activity, whose onCreate runs DYUtils.init. Tests shape a service through shadowOf before
 * calling the helper. Calls that post to the main thread are followed by idle() so their UI exists
 * before it is checked. Callbacks to the game are read back, in order, as strings from
 * ShadowDYUtils.told.
 */
package com.game.dy.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.WebView;

import com.dy.game.lib.R;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DYUtilsTest {
	/**
	 * DYSupportActivity is this package's launcher activity, as the component expected from
	 * openApp shows.
	 */
	private static final String PACKAGE = "com.dy.game.lib";
	private static final String LAUNCHER = "com.game.dy.support.DYSupportActivity";
	
	private DYSupportActivity activity;
	/**
	 * start saves the JVM-wide default locale and restoreLocale puts it back, because the language
	 * tests change it.
	 */
	private Locale locale;
	
	@Before
	public void start() {
		locale = Locale.getDefault();
		// These static lists outlive a test, so they are emptied before each one.
		ShadowDYUtils.reset();
		activity = Robolectric.buildActivity(DYSupportActivity.class).setup().get();
	}
	
	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}
	
	/**
	 * Runs every task queued on the main looper, since DYUtils' UI calls take effect only then.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private TelephonyManager telephony() {
		return (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * Takes the oldest started intent not yet read, or null when there is none.
	 */
	private Intent nextStarted() {
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}
	
	/**
	 * Null for any argument means that network is absent.
	 */
	private void setNetworks(NetworkInfo active, NetworkInfo mobile, NetworkInfo wifi) {
		ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(active);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
	}
	
	/**
	 * Every network built here is available; only its state varies, with the detailed state kept
	 * in step.
	 */
	private static NetworkInfo network(int type, int subtype, NetworkInfo.State state) {
		NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		return ShadowNetworkInfo.newInstance(detailed, type, subtype, true, state);
	}
	
	@Test
	public void deviceReport() {
		// These ids are set in mixed case so that the asserts show IMEI and IMSI come back
		// upper-cased.
		shadowOf(telephony()).setDeviceId("35a1b2");
		shadowOf(telephony()).setSubscriberId("46000x");
		shadowOf(telephony()).setNetworkOperatorName("China Mobile");
		WifiManager wifi = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		// Both the colons and the dash must be stripped and the letters upper-cased, giving
		// AABBCCDDEE0F.
		shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb-cc:dd:ee:0f");
		
		// A UUID string is 32 hex digits plus 4 hyphens, which makes 36 characters.
		assertEquals(36, DYUtils.uuid().length());
		assertEquals(Build.MODEL, DYUtils.device());
		assertEquals("AABBCCDDEE0F", DYUtils.macAddress());
		assertEquals("35A1B2", DYUtils.IMEI());
		assertEquals("46000X", DYUtils.IMSI());
		assertEquals("China Mobile", DYUtils.carrierName());
		assertEquals(Build.VERSION.RELEASE, DYUtils.systemVersion());
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, DYUtils.screenWidth());
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, DYUtils.screenHeight());
		assertFalse(DYUtils.isSimulator());
		assertFalse(DYUtils.isRoot());
		assertTrue(DYUtils.checkHasClass("com.game.dy.support.DYUtils"));
		assertFalse(DYUtils.checkHasClass("com.game.dy.support.NoSuchClass"));
		// With an IMEI set the device counts as a phone; the next test covers the opposite case.
		assertTrue(DYUtils.isPhone());
		assertFalse(DYUtils.isPad());
	}
	
	@Test
	public void deviceReportSaysUnknownWhereTheDeviceGivesNothing() {
		// An empty operator name must map to Unknown as well, not only null.
		shadowOf(telephony()).setNetworkOperatorName("");
		WifiManager wifi = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
		
		// No device id or subscriber id is set in this test, so both report Unknown.
		assertEquals("Unknown", DYUtils.IMEI());
		assertEquals("Unknown", DYUtils.IMSI());
		assertEquals("Unknown", DYUtils.carrierName());
		assertEquals("Unknown", DYUtils.macAddress());
		// With no IMEI the device is a pad, not a phone.
		assertFalse(DYUtils.isPhone());
		assertTrue(DYUtils.isPad());
	}
	
	@Test
	public void preferredLanguage() {
		// Locale.CHINA is zh_CN and Locale.TAIWAN is zh_TW, and each check must reject the other.
		Locale.setDefault(Locale.CHINA);
		assertTrue(DYUtils.isPreferredLanguage_zh_CN());
		assertFalse(DYUtils.isPreferredLanguage_zh_TW());
		Locale.setDefault(Locale.TAIWAN);
		assertTrue(DYUtils.isPreferredLanguage_zh_TW());
		assertFalse(DYUtils.isPreferredLanguage_zh_CN());
		Locale.setDefault(Locale.US);
		assertTrue(DYUtils.isPreferredLanguage_en_US());
		assertFalse(DYUtils.isPreferredLanguage_zh_CN());
	}
	
	@Test
	public void preferredLanguageCountsBareChineseAsSimplifiedAndNoOtherEnglish() {
		// Locale.CHINESE has language zh and no country, yet it still counts as zh_CN. en_AU, by
		// contrast, is not taken for en_US.
		Locale.setDefault(Locale.CHINESE);
		assertTrue(DYUtils.isPreferredLanguage_zh_CN());
		assertFalse(DYUtils.isPreferredLanguage_zh_TW());
		Locale.setDefault(new Locale("en", "AU"));
		assertFalse(DYUtils.isPreferredLanguage_en_US());
	}
	
	@Test
	public void vibration() {
		Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Robolectric's vibrator reports hardware by default, as this assert requires.
		assertTrue(DYUtils.isVibrateSupported());
		DYUtils.vibrate();
		// Android reads the pattern as alternating off and on times: wait 200 ms, buzz 100 ms,
		// wait 200 ms, buzz 100 ms. A repeat of -1 plays it once.
		assertArrayEquals(new long[] { 200, 100, 200, 100 }, shadowOf(vibrator).getPattern());
		assertEquals(-1, shadowOf(vibrator).getRepeat());
		
		// Support is checked live, so the same helper's answer changes once the shadow loses its
		// vibrator.
		shadowOf(vibrator).setHasVibrator(false);
		assertFalse(DYUtils.isVibrateSupported());
	}
	
	@Test
	public void keepScreenOn() {
		DYUtils.setLockScreenDisable(true);
		// The window flag is changed on the main thread, so it shows only after idling.
		idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		DYUtils.setLockScreenDisable(false);
		idle();
		// Disabling must clear that bit, which is checked by mask.
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Test
	public void systemSettings() {
		DYUtils.openWifiSetting();
		// No idling is needed here: the settings intent is already queued when the call returns.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
		DYUtils.openBluetoothSetting();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted().getAction());
	}
	
	@Test
	public void browser() {
		assertTrue(DYUtils.openURL("http://example.com/news"));
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://example.com/news"), intent.getData());
	}
	
	@Test
	public void innerWebPage() {
		// 0.5 is a fraction of the screen, so the window must be half the screen in each
		// dimension. For example, 1080 by 1920 gives 540 by 960.
		DYUtils.openInnerURL("http://example.com/notice", 0.5f);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DYWebViewDialog);
		assertTrue(dialog.isShowing());
		assertEquals(DYUtils.screenWidth() / 2, dialog.getWindow().getAttributes().width);
		assertEquals(DYUtils.screenHeight() / 2, dialog.getWindow().getAttributes().height);
		WebView webView = (WebView)dialog.findViewById(R.id.webview);
		assertEquals("http://example.com/notice", shadowOf(webView).getLastLoadedUrl());
	}
	
	@Test
	public void innerWebPageLetsTheGameVetLinksAndHearsOfCloseAndDownloads() {
		// The game allows only this URL; the shadow's answer decides each link.
		ShadowDYUtils.loadableUrls.add("http://example.com/allowed");
		DYUtils.openInnerURL("http://example.com/notice", 1f);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView webView = (WebView)dialog.findViewById(R.id.webview);
		ShadowWebView shadowWebView = shadowOf(webView);
		
		// Both links return true, so the web view never loads them on its own. The allowed link is
		// loaded explicitly and the refused one is not, which is why the last URL stays at notice
		// until the allowed link.
		assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/refused"));
		assertEquals("http://example.com/notice", shadowWebView.getLastLoadedUrl());
		assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/allowed"));
		assertEquals("http://example.com/allowed", shadowWebView.getLastLoadedUrl());
		
		// A download is handed to the system as a VIEW intent on its URL, rather than being
		// fetched by the web view.
		shadowWebView.getDownloadListener().onDownloadStart("http://example.com/game.apk", "agent", "", "application/vnd.android.package-archive", 10);
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse("http://example.com/game.apk"), download.getData());
		
		// Cancelling, with no button pressed, must still report innerURLClose to the game.
		dialog.cancel();
		idle();
		// The order matters: each link query is recorded when it is asked, and the close only
		// after the cancel.
		assertEquals(Arrays.asList("shouldLoad http://example.com/refused", "shouldLoad http://example.com/allowed", "innerURLClose"), ShadowDYUtils.told);
	}
	
	@Test
	public void alertDialog() {
		DYUtils.showAlertDialog("Title", "Message", "OK", "Cancel", false);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(dialog).getMessage());
		// The title is set as a custom TextView, so it is read from getCustomTitleView and not
		// from the plain title.
		assertEquals("Title", ((android.widget.TextView)shadowOf(dialog).getCustomTitleView()).getText().toString());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		// Each click is forwarded to the game, and told is checked once at the end for both
		// dialogs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		
		DYUtils.showAlertDialog("Title", "Message", "OK", "Cancel", true);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("alertPositive", "alertNegative"), ShadowDYUtils.told);
	}
	
	@Test
	public void alertDialogLeavesOutWhatIsEmpty() {
		// Empty strings count as absent: no title view is set and the negative button is hidden,
		// while true still makes the dialog cancelable.
		DYUtils.showAlertDialog("", "Message", "OK", "", true);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(shadowOf(dialog).getCustomTitleView());
		assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertTrue(shadowOf(dialog).isCancelable());
	}
	
	@Test
	public void busyIndicatorKeepsOneAndCancels() {
		// A second call while one indicator is showing must close the first, so only one busy
		// dialog is on screen at a time.
		DYUtils.showActivityIndicator("Busy", "Loading", false);
		idle();
		ProgressDialog first = (ProgressDialog)ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		DYUtils.showActivityIndicator("Busy", "Still loading", false);
		idle();
		ProgressDialog second = (ProgressDialog)ShadowDialog.getLatestDialog();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		// This closes whichever indicator is current, here the second.
		DYUtils.cancelActivityIndicator();
		idle();
		assertFalse(second.isShowing());
	}
	
	@Test
	public void appPackage() {
		assertEquals(PACKAGE, DYUtils.packageName());
		assertEquals(1L, DYUtils.bundleVersionCode());
		assertEquals("1.0", DYUtils.bundleVersionName());
		assertTrue(DYUtils.hasInstallPackage(PACKAGE));
		// A package that Robolectric's package manager does not know reports false.
		assertFalse(DYUtils.hasInstallPackage("com.example.absent"));
	}
	
	@Test
	public void accessPointName() {
		// Wi-Fi is named by its type alone, and the subtype is ignored.
		setNetworks(network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED), null, null);
		assertEquals("WiFi", DYUtils.accessPointName());
		// Mobile subtypes map by generation: EDGE gives 2G, HSPA 3G and LTE 4G. NR has no mapping
		// and falls to Unknown, as does having no active network.
		setNetworks(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, NetworkInfo.State.CONNECTED), null, null);
		assertEquals("2G", DYUtils.accessPointName());
		setNetworks(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, NetworkInfo.State.CONNECTED), null, null);
		assertEquals("3G", DYUtils.accessPointName());
		setNetworks(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.CONNECTED), null, null);
		assertEquals("4G", DYUtils.accessPointName());
		setNetworks(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, NetworkInfo.State.CONNECTED), null, null);
		assertEquals("Unknown", DYUtils.accessPointName());
		setNetworks(null, null, null);
		assertEquals("Unknown", DYUtils.accessPointName());
	}
	
	@Test
	public void networkReachability() {
		NetworkInfo mobileUp = network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.CONNECTED);
		NetworkInfo mobileDown = network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.DISCONNECTED);
		NetworkInfo wifiUp = network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED);
		NetworkInfo wifiDown = network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.DISCONNECTED);
		
		// With mobile active and Wi-Fi down, the network is reachable but Wi-Fi is not enabled.
		setNetworks(mobileUp, mobileUp, wifiDown);
		assertFalse(DYUtils.isWiFiEnable());
		assertTrue(DYUtils.isNetworkReachable());
		// Wi-Fi is active and mobile is down, so both checks are true.
		setNetworks(wifiUp, mobileDown, wifiUp);
		assertTrue(DYUtils.isWiFiEnable());
		assertTrue(DYUtils.isNetworkReachable());
		// No mobile radio at all: Wi-Fi decides.
		setNetworks(wifiUp, null, wifiUp);
		assertTrue(DYUtils.isNetworkReachable());
		// No active network and both radios down gives unreachable.
		setNetworks(null, mobileDown, wifiDown);
		assertFalse(DYUtils.isNetworkReachable());
	}
	
	@Test
	public void otherApps() {
		// An empty activity name needs only the package to be installed; a named activity must
		// also exist in it.
		assertTrue(DYUtils.canOpenApp(PACKAGE, ""));
		assertTrue(DYUtils.canOpenApp(PACKAGE, LAUNCHER));
		assertFalse(DYUtils.canOpenApp(PACKAGE, "com.game.dy.support.Missing"));
		// A package that is not installed gives false whatever activity name is passed.
		assertFalse(DYUtils.canOpenApp("com.example.absent", "main"));
		
		// main is not a class in the package, yet openApp starts the package's launcher activity,
		// flagged NEW_TASK.
		DYUtils.openApp(PACKAGE, "main");
		Intent intent = nextStarted();
		assertEquals(new ComponentName(PACKAGE, LAUNCHER), intent.getComponent());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
	
	@Test
	public void openAppBringsARunningTaskToTheFrontInsteadOfStarting() {
		// Only the top activity matters here. A running task for the package is brought to the
		// front, so no intent is queued.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.id = 7;
		task.topActivity = new ComponentName(PACKAGE, LAUNCHER);
		shadowOf((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		DYUtils.openApp(PACKAGE, null);
		assertNull(nextStarted());
	}
	
	@Test
	public void storePage() {
		assertTrue(DYUtils.canOpenComment(PACKAGE));
		assertTrue(DYUtils.openComment(PACKAGE));
		assertEquals(Uri.parse("market://details?id=" + PACKAGE), nextStarted().getData());
		
		// With this set, startActivity throws when no activity resolves the intent, so openComment
		// must report false rather than fail.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertFalse(DYUtils.openComment(PACKAGE));
	}
}
