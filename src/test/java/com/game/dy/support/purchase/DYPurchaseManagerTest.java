/*
 * Drives DYPurchaseManager.openPayForChannel with channel keys from ShadowDYPurchaseManager and
 * reads the game's callbacks back from its told list. MM orders go to Purchase, which answers
 * unpaid unless setAnswer named that pay code and order number. A single channel pays at once,
 * while several open DYPurchaseDialog. Each pay is followed by idling the main looper, because the
 * callbacks are posted there.
 */
package com.game.dy.support.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.game.dy.support.DYSupportActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DYPurchaseManagerTest {
	/**
	 * These must equal the shadow's Alipay and MM channel keys.
	 */
	private static final int ALIPAY = 1;
	private static final int MM = 2;
	/**
	 * Purchase.setAnswer must be given this pay code and order number for its answer to apply.
	 */
	private static final String PAY_CODE = "30000812345601";
	private static final String ORDER_NO = "G20261215001";
	
	@Before
	public void start() {
		ShadowDYPurchaseManager.reset();
		Robolectric.buildActivity(DYSupportActivity.class).setup();
		ShadowDYPurchaseManager.setProduct("100 Gold", 6f, PAY_CODE, ORDER_NO);
	}
	
	private static void pay(int... channels) {
		DYPurchaseManager.openPayForChannel(channels);
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/**
	 * Ten digits, month to second: the prefix the generated order id is expected to start with.
	 */
	private static String now() {
		return new SimpleDateFormat("MMddHHmmss").format(new Date());
	}
	
	@Test
	public void payOnOneChannel() {
		String before = now();
		pay(MM);
		String after = now();
		List<String> told = ShadowDYPurchaseManager.told;
		assertEquals(2, told.size());
		// The order id is the second word of the willPay entry.
		String orderId = told.get(0).split(" ")[1];
		// 15 characters: the ten-digit MMddHHmmss stamp plus five more.
		assertEquals(15, orderId.length());
		// The stamp was made between the two clock reads, so as a string it must sort between
		// them.
		assertTrue(before.compareTo(orderId.substring(0, 10)) <= 0 && orderId.substring(0, 10).compareTo(after) <= 0);
		// With no answer set the order comes back unpaid, which reaches the game as a failure with
		// the text 支付失败.
		assertEquals(Arrays.asList("willPay " + orderId + " " + MM, "fail " + orderId + " " + MM + " 支付失败"), told);
		
		ShadowDYPurchaseManager.told.clear();
		// Answered with 1030000, one of MM's success codes, the same flow ends in success.
		Purchase.setAnswer(PAY_CODE, ORDER_NO, "1030000");
		pay(MM);
		// Each pay generates a new order id, so the id is read again.
		orderId = told.get(0).split(" ")[1];
		assertEquals(Arrays.asList("willPay " + orderId + " " + MM, "success " + orderId + " " + MM), told);
	}
	
	@Test
	public void chooseAmongChannels() {
		pay(ALIPAY, MM);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DYPurchaseDialog);
		assertTrue(dialog.isShowing());
		List<String> names = new ArrayList<String>();
		Button mm = null;
		// The dialog's content holds one vertical layout with a button per channel.
		ViewGroup channels = (ViewGroup)((ViewGroup)dialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < channels.getChildCount(); ++i) {
			Button button = (Button)channels.getChildAt(i);
			names.add(button.getText().toString());
			// Buttons are found by their channel names, with 话费支付 standing for MM.
			if ("话费支付".equals(button.getText().toString())) mm = button;
		}
		// The names are sorted so that the assert does not depend on button order.
		names.sort(null);
		assertEquals(Arrays.asList("支付宝", "话费支付"), names);
		
		// Choosing MM closes the dialog and pays on MM, which fails because no answer is set.
		mm.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(2, ShadowDYPurchaseManager.told.size());
		assertTrue(ShadowDYPurchaseManager.told.get(1).startsWith("fail "));
	}
	
	@Test
	public void onlyTheAskedKnownChannelsAreOffered() {
		// The unknown key 99 is dropped and only MM remains, so no dialog opens and MM pays
		// directly.
		pay(MM, 99);
		assertFalse(ShadowDialog.getLatestDialog() instanceof DYPurchaseDialog);
		assertEquals(2, ShadowDYPurchaseManager.told.size());
		
		ShadowDYPurchaseManager.told.clear();
		// An empty key list and a null one both pay nothing.
		pay();
		DYPurchaseManager.openPayForChannel(null);
		assertEquals(0, ShadowDYPurchaseManager.told.size());
		// A channel without a handler in this library pays nothing.
		pay(ALIPAY);
		assertEquals(0, ShadowDYPurchaseManager.told.size());
	}
	
	@Test
	public void mmAcceptsItsThreeSuccessCodesOnlyForTheOrderAsked() {
		// MM's three success codes must each be taken as paid.
		for (String code : new String[] { "1030000", "1020000", "1090003" }) {
			ShadowDYPurchaseManager.told.clear();
			Purchase.setAnswer(PAY_CODE, ORDER_NO, code);
			pay(MM);
			assertTrue(code, ShadowDYPurchaseManager.told.get(1).startsWith("success "));
		}
		ShadowDYPurchaseManager.told.clear();
		// The pay code matches but the order number does not, so the answer is not used and the
		// order stays unpaid.
		Purchase.setAnswer(PAY_CODE, "another order", "1030000");
		pay(MM);
		assertTrue(ShadowDYPurchaseManager.told.get(1).startsWith("fail "));
	}
	
	@Test
	public void anOrderIdIsSetOnlyOnce() {
		// The handle is built directly to test its guard on the order id.
		MMPurchaseHandle handle = new MMPurchaseHandle(new DYPurchaseInfo(MM, 6f, "话费支付", "100 Gold"));
		assertTrue(handle.setOrderId("A1"));
		// A second id is refused and the first one kept.
		assertFalse(handle.setOrderId("B2"));
		assertEquals("A1", handle.generalOrderNo());
		// willPay reaches the game through the main looper, only once, and only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("willPay A1 " + MM), ShadowDYPurchaseManager.told);
	}
}
