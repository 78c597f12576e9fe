/*
 * Stand-in for the game's native side (the C++ library behind DYPurchaseManager's native methods),
 * which is not rebuilt here: a Robolectric shadow, registered in src/test/resources/robolectric.properties.
 * It gives the channel keys and the product that the caller sets, and records what the game is told.
 */
package com.game.dy.support.purchase;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DYPurchaseManager.class)
public class ShadowDYPurchaseManager {
	/** Each callback the game got, with its arguments, in order. */
	public static final List<String> told = new ArrayList<String>();
	
	private static String productName = "";
	private static float totalPrice = 0;
	private static String payCode = "";
	private static String orderId = "";
	
	/** The product that the game asks to pay for, with its pay code and the game's order id. */
	public static void setProduct(String name, float price, String code, String order) {
		productName = name;
		totalPrice = price;
		payCode = code;
		orderId = order;
	}
	
	@Implementation protected static int nativeGetAlixPayChannelKey() { return 1; }
	@Implementation protected static int nativeGetMMPayChannelKey() { return 2; }
	@Implementation protected static int nativeGetEGameChannelKey() { return 3; }
	@Implementation protected static int nativeGetUPayChannelKey() { return 4; }
	@Implementation protected static int nativeGetMMYouXiJiDiChannelKey() { return 5; }
	@Implementation protected static int nativeGetOWanChannelKey() { return 6; }
	@Implementation protected static int nativeGetWeiYunChannelKey() { return 7; }
	@Implementation protected static int nativeGetGooglePayChannelKey() { return 8; }
	@Implementation protected static int nativeGetWeiMiChannelKey() { return 9; }
	@Implementation protected static int nativeGetDongYouChannelKey() { return 10; }
	@Implementation protected static int nativeGetDongYouSMSChannelKey() { return 11; }
	@Implementation protected static int nativeGetDongYouTelecomChannelKey() { return 12; }
	@Implementation protected static int nativeGetYouMiChannelKey() { return 13; }
	
	@Implementation
	protected static float nativeGetTotalProductPrice() {
		return totalPrice;
	}
	
	@Implementation
	protected static String nativeGetProductName() {
		return productName;
	}
	
	@Implementation
	protected static String nativeChangePurchaseIdentify(int iPurchase) {
		return payCode;
	}
	
	@Implementation
	protected static String nativeRequestOrderId(int iPurchase) {
		return orderId;
	}
	
	@Implementation
	protected static void nativeWillPayProduct(String strOrderID, int iPurchase) {
		told.add("willPay " + strOrderID + " " + iPurchase);
	}
	
	@Implementation
	protected static void nativeDidPayProductSuccess(String strOrderID, int iPurchase) {
		told.add("success " + strOrderID + " " + iPurchase);
	}
	
	@Implementation
	protected static void nativeDidPayProductFail(String strOrderID, int iPurchase, String strDescription) {
		told.add("fail " + strOrderID + " " + iPurchase + " " + strDescription);
	}
	
	/** Called by each test before it starts: Robolectric resets no state of shadows named in robolectric.properties. */
	public static void reset() {
		told.clear();
		setProduct("", 0, "", "");
	}
}
