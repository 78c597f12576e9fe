/*
 * Static helpers that a native layer calls to read device, locale, network and package details and
 * to drive UI on the activity from DYSupportActivity.getInstance(). UI work (alert dialog,
 * progress indicator, keep-screen-on flag, in-app web dialog) goes through the shared static
 * handler: the public method posts a Message, and handleMessage dispatches on msg.what to the
 * matching *Impl method. So init must run before any posting method, because handler stays null
 * until then. Most queries catch exceptions, print the stack trace and return "Unknown", 0, false
 * or "" instead of throwing. Native methods receive dialog button clicks, web dialog events and
 * version and channel values.
 */
package com.game.dy.support;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DYUtils {

	//-----------------------------------------------
	// Private Methods
	//-----------------------------------------------
		
	private static String getDefaultUnknowValue(String value) {
		// Maps null or zero-length input to "Unknown" and returns anything else unchanged, so
		// callers get a non-empty string.
		String res = "Unknown";
		if (value != null && value.length() > 0) res = value;
		return res;
	}
		
	//-----------------------------------------------
	// Handler
	//-----------------------------------------------
		
    private static Handler handler;
    
    /**
     * Message what codes for the handler switch; only their distinctness matters, since each
     * selects one case.
     */
    private static final int DY_LIB_ALERT_DIALOG_SHOW = 1078;
    
    private static final int DY_LIB_ACTIVITY_INDICATOR_SHOW = 1079;
    private static final int DY_LIB_ACTIVITY_INDICATOR_CANCEL = 1080;
    
    private static final int DY_LIB_LOCK_SCREEN_DISABLE = 1081;
    private static final int DY_LIB_LOCK_SCREEN_ENABLE = 1082;
    
    private static final int DY_LIB_INNER_WEBVIEW_DIALOG_SHOW = 1200;
    
	/**
	 * The no-argument Handler binds to the Looper of the calling thread, so all posted UI work
	 * runs on that thread; calling init from a thread without a Looper throws.
	 */
	public static void init() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case DY_LIB_ALERT_DIALOG_SHOW:
						DYUtils.showAlertDialogImpl(msg.getData());
						break;
					case DY_LIB_ACTIVITY_INDICATOR_SHOW:
						DYUtils.showActivityIndicatorImpl(msg.getData());
						break;
					case DY_LIB_ACTIVITY_INDICATOR_CANCEL:
						DYUtils.cancelActivityIndicatorImpl();
						break;
					case DY_LIB_LOCK_SCREEN_DISABLE:
						DYUtils.setLockScreenDisableImpl(true);
						break;
					case DY_LIB_LOCK_SCREEN_ENABLE:
						DYUtils.setLockScreenDisableImpl(false);
						break;
					case DY_LIB_INNER_WEBVIEW_DIALOG_SHOW: {
						// openInnerURL packs the URL at index 0 and the scale at index 1
						// (autoboxed to Float); changing that order on either side breaks these
						// casts with a ClassCastException.
						Object[] objs = (Object[])msg.obj;
						String url = (String)objs[0];
						float scale = (Float)objs[1];
						DYWebViewDialog webViewDialog = new DYWebViewDialog(url, scale);
						webViewDialog.show();
						}
						break;
				}
			}
		};
	}
		
	//-----------------------------------------------
	// Public Methods
	//-----------------------------------------------
		
	public static boolean checkHasClass(String className) {
        // True only when Class.forName finds the class, which also initializes it and runs its
        // static initializers; a missing class prints a stack trace and yields false.
        boolean res = false;
        try {
        	Class.forName(className);
        	res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return res;
	}
	
	public static String uuid() {
		// Returns a new random UUID on every call, so the value is not stable across calls or
		// launches.
		String uuid = "Unknown";
		
		try {
			uuid = UUID.randomUUID().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return getDefaultUnknowValue(uuid);
	}
	
	public static boolean isPreferredLanguage_zh_CN() {
		boolean res = false;
		// Locale.equals compares language, country and variant exactly: CHINA, PRC and
		// SIMPLIFIED_CHINESE are all zh_CN and CHINESE is bare zh, so zh_SG or zh_HK gives false.
		Locale defaultLocale = Locale.getDefault();
		if (defaultLocale != null) {
			if (defaultLocale.equals(Locale.CHINA) ||
				defaultLocale.equals(Locale.CHINESE) ||
				defaultLocale.equals(Locale.PRC) ||
				defaultLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
					res = true;
			} else {
				res = false;
			}
		}
		return res;
	}
	
	public static boolean isPreferredLanguage_zh_TW() {
		boolean res = false;
		Locale defaultLocale = Locale.getDefault();
		if (defaultLocale != null) {
			// TAIWAN and TRADITIONAL_CHINESE are both zh_TW, so only that locale matches; zh_HK
			// gives false.
			if (defaultLocale.equals(Locale.TAIWAN) ||
				defaultLocale.equals(Locale.TRADITIONAL_CHINESE)) {
					res = true;
			} else {
				res = false;
			}
		}
		return res;
	}
	
	public static boolean isPreferredLanguage_en_US() {
		boolean res = false;
		Locale defaultLocale = Locale.getDefault();
		if (defaultLocale != null) {
			// Matches bare en, en_GB and en_US only; en_AU or en_CA gives false.
			if (defaultLocale.equals(Locale.ENGLISH) || 
				defaultLocale.equals(Locale.UK) ||
				defaultLocale.equals(Locale.US)) {
					res = true;
			} else {
				res = false;
			}
		}
		return res;
	}
	
	public static boolean isVibrateSupported() {
        // Starts as true, so a missing hasVibrator method or any failure reports vibration as
        // supported; the method is looked up by reflection and a NoSuchMethodException is caught
        // below.
        boolean res = true;
        try {
			Vibrator vibrator = (Vibrator)DYSupportActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
			if  (vibrator != null) {
				Method method = vibrator.getClass().getMethod("hasVibrator");
				if (method != null) {
					res = (Boolean)method.invoke(vibrator);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return res;
	}

    public static void vibrate() {
    	try {
			Vibrator vibrator = (Vibrator)DYSupportActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
			if  (vibrator != null) {
				// In Vibrator's pattern form the first value is a delay before the motor starts,
				// then on and off times alternate: wait 200 ms, buzz 100 ms, pause 200 ms, buzz
				// 100 ms; -1 plays it once without repeating.
				long[] pattern = { 200, 100, 200, 100 };
				vibrator.vibrate(pattern, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;  
    }
    
    public static boolean isRoot() {
    	boolean res = false;
    	// Checks each directory for a file named su; the loop does not stop early, but any single
    	// hit makes the result true.
    	String[] suSearchPath = new String[] { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
    	for (int i = 0; i < suSearchPath.length; ++i) {
    		File file = new File(suSearchPath[i] + "su");
    		if (file != null && file.exists()) {
    			res = true;
    		}
    	}
    	return res;
    }
    
	public static String device() {
		return getDefaultUnknowValue(Build.MODEL);
	}
	
	public static String macAddress() {
		String macAddr = "Unknown";
		
		try {
			WifiManager wifi = (WifiManager)DYSupportActivity.getInstance().getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
			    WifiInfo info = wifi.getConnectionInfo();
				// A null WifiInfo or address throws here and falls through to "Unknown"; otherwise
				// separators are removed and letters uppercased, e.g. a1:b2:c3:d4:e5:f6 becomes
				// A1B2C3D4E5F6.
				macAddr = info.getMacAddress();
				macAddr = macAddr.replaceAll(":", "");
				macAddr = macAddr.replaceAll("-", "");
				macAddr = macAddr.toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getDefaultUnknowValue(macAddr);
	}
	
	public static String IMEI() {
		String imei = "Unknown";
		
		try {			
			TelephonyManager telephonyManager = (TelephonyManager)DYSupportActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				// A SecurityException when the phone-state permission is missing, or a null ID,
				// leaves "Unknown"; isPhone and isPad depend on this result.
				String deviceID = telephonyManager.getDeviceId();
				if (deviceID != null) imei = deviceID.toUpperCase();
			}
		} catch (Exception e) {
            e.printStackTrace();
        }

		return getDefaultUnknowValue(imei);
	}
	
	public static String IMSI() {
		String imsi = "Unknown";
		
		try {
			TelephonyManager telephonyManager = (TelephonyManager)DYSupportActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				// A null subscriber ID skips uppercasing and ends as "Unknown" through
				// getDefaultUnknowValue.
				imsi = telephonyManager.getSubscriberId();
				if (imsi != null) imsi = imsi.toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getDefaultUnknowValue(imsi);
	}
	
	public static String carrierName() {
		String carrierName = "Unknown";
		
		try {
			TelephonyManager telephonyManager = (TelephonyManager)DYSupportActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				carrierName = telephonyManager.getNetworkOperatorName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return getDefaultUnknowValue(carrierName);
	}
	
	public static String systemVersion() {
		String systemVersion = Build.VERSION.RELEASE;
		return getDefaultUnknowValue(systemVersion);
	}

	/**
	 * Returns 0 if the window service or display lookup fails; DYWebViewDialog multiplies this
	 * value by its scale, so 0 there gives a zero-width dialog.
	 */
	public static int screenWidth() {
		int ret = 0;
		try {
			WindowManager wm = (WindowManager)DYSupportActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			ret = display.getWidth();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	public static int screenHeight() {
		int ret = 0;
		try {
			WindowManager wm = (WindowManager)DYSupportActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			ret = display.getHeight();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	public static boolean isSimulator() {
		// Exact, case-sensitive comparison with these two model strings only; any other emulator
		// model returns false.
		return Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk");
	}
	
	public static boolean isPhone() {
		// isPhone and isPad are exact opposites, both read from IMEI(), so a device whose IMEI
		// cannot be read counts as a pad.
		return !"Unknown".equals(IMEI());
	}
	
	/**
	 * Fixed results that do not inspect the device.
	 */
	public static boolean isPhoneUI() {
		return false;
	}
	
	public static boolean isPad() {
		return "Unknown".equals(IMEI());
	}
	
	public static boolean isPadUI() {
		return false;
	}
	
	/**
	 * true asks for the screen to stay on (lock disabled), false clears that; the change runs
	 * later on the handler thread.
	 */
	public static void setLockScreenDisable(boolean disable) {
		if (disable) {
			handler.sendEmptyMessage(DY_LIB_LOCK_SCREEN_DISABLE);
		} else {
			handler.sendEmptyMessage(DY_LIB_LOCK_SCREEN_ENABLE);
		}
	}
	
	public static void setLockScreenDisableImpl(boolean disable) {
		Context context = DYSupportActivity.getInstance();
		// Returns without effect unless the current instance is a non-null DYSupportActivity.
		if (context == null || context instanceof DYSupportActivity != true) return;
		DYSupportActivity activity = (DYSupportActivity)context;
		Window window = activity.getWindow();
		if (disable) {
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * Implemented in native code; the library must be loaded before any call, or an
	 * UnsatisfiedLinkError is thrown.
	 */
	public native static int nativeGetVersionCode();
	public native static String nativeGetChannelName();
	public native static int nativeGetChannelCode();
	
	public static void openWifiSetting() {
		try {
			Context context = DYSupportActivity.getInstance();
			// Starts the intent from the current instance without FLAG_ACTIVITY_NEW_TASK; any
			// failure, including no settings activity, is printed and ignored.
			context.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public static void openBluetoothSetting() {
		try {
			Context context = DYSupportActivity.getInstance();
			context.startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * true only means startActivity returned without throwing; a null url or no app to handle it
	 * leaves false.
	 */
	public static boolean openURL(String url) {
		boolean res = false;
		
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Context context = DYSupportActivity.getInstance();
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(browserIntent);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Defers creating the web dialog to the handler thread; the Object[] order must match the
	 * unpacking in init.
	 */
	public static void openInnerURL(String url, float scale) {
		try {
			Message msg = new Message();
			Object[] objs = new Object []
			{
				url,
				scale
			};
			msg.what = DY_LIB_INNER_WEBVIEW_DIALOG_SHOW;
			msg.obj = objs;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Callbacks called by DYWebViewDialog: the first when the dialog is cancelled, the second to
	 * decide whether a clicked link loads.
	 */
	public native static void nativeInnerURLDialogOnClose();
	public native static boolean nativeInnerURLDialogShouldLoad(String url);
	
	// Alert Dialog
	
	public static void showAlertDialog(String title, String message,
										String okButtonTitle, String cancelButtonTitle,
										boolean canBeCancelled) {
		// Null or empty strings are left out of the bundle, so the Impl reads null and skips that
		// part, e.g. an empty cancelButtonTitle gives no negative button.
		Message msg = new Message();
		
		Bundle bundle = new Bundle();
		if (title != null && title.length() > 0) bundle.putString("alert_title", title);
		if (message != null && message.length() > 0) bundle.putString("alert_message", message);
		if (okButtonTitle != null && okButtonTitle.length() > 0) bundle.putString("alert_ok_title", okButtonTitle);
		if (cancelButtonTitle != null && cancelButtonTitle.length() > 0) bundle.putString("alert_cancel_title", cancelButtonTitle);
		bundle.putBoolean("alert_cancel_able", canBeCancelled);
		msg.setData(bundle);
		
		msg.what = DY_LIB_ALERT_DIALOG_SHOW;
		handler.sendMessage(msg);
	}
	
	private static void showAlertDialogImpl(Bundle data) {
		String title = data.getString("alert_title");
		String message = data.getString("alert_message");
		String okTitle = data.getString("alert_ok_title");
		String cancelTitle = data.getString("alert_cancel_title");
		boolean canBeCancelled = data.getBoolean("alert_cancel_able");
		
		Context context = DYSupportActivity.getInstance();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(canBeCancelled);
		if (title != null) {
			// A centered TextView is used as a custom title instead of setTitle;
			// setTextSize(float) takes the size in sp.
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setGravity(Gravity.CENTER_HORIZONTAL);
			titleView.setTextSize(20.0F);
			builder.setCustomTitle(titleView);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		if (okTitle != null) {
			builder.setPositiveButton(okTitle, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Both buttons only notify native code; AlertDialog closes itself after either
					// click.
					nativeAlertDialogOnPositiveClick();
				}
			});
		}
		if (cancelTitle != null) {
			builder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					nativeAlertDialogOnNegativeClick();
				}
			});
		}
		builder.create().show();
	}

	public native static void nativeAlertDialogOnPositiveClick();
	public native static void nativeAlertDialogOnNegativeClick();
	
	// Activity Indicator
	
	private static ProgressDialog progressDialog = null;
	
	/**
	 * Like showAlertDialog, empty title or message are omitted and read back as null on the
	 * handler thread.
	 */
	public static void showActivityIndicator(String title, String message, boolean canBeCancelled) {
		Bundle bundle = new Bundle();
		if (title != null && title.length() > 0) bundle.putString("busy_title", title);
		if (message != null && message.length() > 0) bundle.putString("busy_message", message);
		bundle.putBoolean("busy_cancel_able", canBeCancelled);
		Message msg = new Message();
		msg.setData(bundle);
		msg.what = DY_LIB_ACTIVITY_INDICATOR_SHOW;
		handler.sendMessage(msg);
	}
	
	private static void showActivityIndicatorImpl(Bundle bundle) {
		String title = bundle.getString("busy_title");
		String message = bundle.getString("busy_message");
		boolean canBeCancelled = bundle.getBoolean("busy_cancel_able");
		// Any earlier indicator is dismissed first, so the field always points at the newest
		// dialog; the true argument makes it indeterminate.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog.show(DYSupportActivity.getInstance(), title, message, true, canBeCancelled);
	}
	
	public static void cancelActivityIndicator() {
		handler.sendEmptyMessage(DY_LIB_ACTIVITY_INDICATOR_CANCEL);
	}
	
	/**
	 * The reference is kept after dismissing, so the next show dismisses it again before creating
	 * a new one.
	 */
	private static void cancelActivityIndicatorImpl() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	public static void closeLocationProvider() {
		try{
			Context context = DYSupportActivity.getInstance();
			// Writes the setting only when GPS is enabled; the write needs a system-level
			// permission, and any failure is printed and ignored.
			boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
			if(gpsEnabled){
				Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, false);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Operation Tools
	
	public static String packageName() {
		Context context = DYSupportActivity.getInstance();
		// No try/catch here, so a null instance throws to the caller.
		return context.getApplicationContext().getPackageName();
	}
	
	public static boolean hasInstallPackage(String packageName) {
		Context context = DYSupportActivity.getInstance();
		boolean res = false;
		
		PackageManager pManager = context.getPackageManager();
		if (pManager != null) {
			// Scans every installed application for an exact package name match; the flags only
			// add data to each entry. Exceptions are not caught here, and a null packageName
			// yields false.
			List<ApplicationInfo> applicationList = pManager.getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
			for (ApplicationInfo info : applicationList) {
				if (info.packageName.equals(packageName)) {
					res = true;
					break;
				}
			}
		}
		
		return res;
	}
	
	public static long bundleVersionCode() {
		Context context = DYSupportActivity.getInstance();
		long res = 0L;
		
		try {
			// The int versionCode widens to long; any failure leaves 0.
			res = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
	
	public static String bundleVersionName() {
		Context context = DYSupportActivity.getInstance();
		String res = "";
		
		try {
			// Any failure leaves ""; a package without a versionName returns null.
			res = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}

	public static String accessPointName() {
		String res = "Unknown";
		
		try {
			// Returns "WiFi", "2G", "3G" or "4G", and "Unknown" for no connection, other network
			// types, unlisted mobile subtypes or any failure; e.g. a mobile link with subtype
			// HSPAP gives "3G".
			ConnectivityManager manager = (ConnectivityManager)DYSupportActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting()) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					res = "WiFi";
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					int networkType = info.getSubtype();
					switch (networkType) {
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						res = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_CDMA:
						res = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
						res = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						res = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						res = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						res = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						res = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
						res = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						res = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:
						res = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						res = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						res = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_IDEN:
						res = "2G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						res = "4G";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
						res = "3G";
						break;
					// Unlisted subtypes leave res as "Unknown".
					default:
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return res;
	}
	
	public static boolean isWiFiEnable() {
		boolean res = false;
	    try {
	        // CONNECTING counts as enabled; a null NetworkInfo throws here and leaves false.
	        NetworkInfo.State wifi = ((ConnectivityManager) DYSupportActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
	            res = true;
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return res;
	}
	
	public static boolean isNetworkReachable() {
		boolean res = false;
	    try {
	        // Mobile is checked first, then Wi-Fi as a fallback, so either link being connected or
	        // connecting gives true.
	        NetworkInfo.State mobile = ((ConnectivityManager) DYSupportActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
	        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
	            res = true;
	        }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    if (res == false) {
	    	res = isWiFiEnable();
	    }
	    return res;
	}
	    
	public static boolean canOpenApp(String packageName, String activityName) {
		// A null or empty activityName means the launcher activity, resolved to its class name
		// below; if the package has no launch intent, the literal "main" is compared and a match
		// is unlikely.
		if (activityName == null || "".equals(activityName)) {
			activityName = "main";
		}
		boolean res = false;
		try {
			Context context = DYSupportActivity.getInstance();
			if ("main".equals(activityName)) {
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if (launchIntent != null) {
					activityName = launchIntent.getComponent().getClassName();
				}
			}
			// An unknown package throws NameNotFoundException and a null activities array throws
			// on iteration; both are caught and leave false.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			ActivityInfo [] activities = packageInfo.activities;
			for (ActivityInfo activity : activities) {
				if (activityName.equals(activity.name)) {
					res = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static void openApp(String packageName, String activityName) {
		try {
			if (activityName == null || "".equals(activityName)) {
				activityName = "main";
			}
			Context context = DYSupportActivity.getInstance();
			if ("main".equals(activityName)) {
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				if (launchIntent != null) {
					activityName = launchIntent.getComponent().getClassName();
				}
			}
	        // Looks for a running task whose top activity matches both names; a match is brought
	        // to the front instead of starting a second copy.
	        boolean isRunInBackground = false;
	        int backgroundTaskID = -1;
	        final int maxTaskInfos = Integer.MAX_VALUE;
	        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(maxTaskInfos);
	        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
	        	ComponentName componentInfo = taskInfo.topActivity;
	        	String curPackageName = componentInfo.getPackageName();
	        	String curActivityName = componentInfo.getClassName();
	            if (packageName.equals(curPackageName) && activityName.equals(curActivityName)) {
	            	isRunInBackground = true;
	            	backgroundTaskID = taskInfo.id;
	            	break;
	            }
	        }
	        if (isRunInBackground) {
	            // Bring the existing task to the front via reflection
	            try {         
	                Class<?> am_class = am.getClass();
	                // moveTaskToFront(int, int) is called by reflection with flags 0; failure is
	                // printed and nothing else is tried.
	                Method moveTaskToFrontMethod = am_class.getMethod("moveTaskToFront", int.class, int.class);
	                if (moveTaskToFrontMethod != null) {
	                	moveTaskToFrontMethod.invoke(am, backgroundTaskID, 0);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        } else {
				// Starts the named class as an explicit component in a new task, so activityName
				// must be a class in that package.
				Intent launchIntent = new Intent();
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launchIntent.setComponent(new ComponentName(packageName, activityName));
				context.startActivity(launchIntent);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * Returns true without checking that a store app is installed; openComment reports the real
	 * outcome.
	 */
	public static boolean canOpenComment(String packageName) {
		// Android
		return true;
	}
	
	public static boolean openComment(String packageName) {
		boolean res = false;
		try {
			Context context = DYSupportActivity.getInstance();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// With no app to handle the market URI, startActivity throws and the method returns
			// false.
			intent.setData(Uri.parse("market://details?id=" + packageName));
			context.startActivity(intent);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
}
