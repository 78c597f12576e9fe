/*
 * Pays for one channel through the mm.purchasesdk Purchase SDK. The static init, reached by
 * reflection from the manager, configures one shared Purchase object with the app info. pay then
 * orders the channel's pay code with an order number from native code and registers this instance
 * as the listener, so onBillingFinish maps the result code onto didPaySuccess or didPayFail.
 */
package com.game.dy.support.purchase;

import android.app.Activity;
import android.content.Context;

import com.game.dy.support.DYLog;
import com.game.dy.support.DYSupportActivity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MMPurchaseHandle extends DYPurchaseHandle implements OnPurchaseListener {
	private static final String appid = "YOUR_MM_APP_ID";
	private static final String appkey = "YOUR_MM_APP_KEY";
	
	
	/**
	 * order指令的Paycode
	 * 当前支付码
	 */
	private String payCode;
		
	/**
	 * mmbilling对象
	 */
	private static Purchase purchase = null;
	
	public MMPurchaseHandle(DYPurchaseInfo purchaseInfo) {
		super(purchaseInfo);
	}

	/**
	 * 初始化
	 */
	public static final void init() {
		DYLog.e("进入MM初始化");
		
		Context context = DYSupportActivity.getInstance();
		
		// 初始化计费信息
		purchase = Purchase.getInstance();

		try{
			DYLog.e("进入MM初始化1");
			purchase.setAppInfo(appid, appkey);
			DYLog.e("进入MM初始化2");
			/**
			 * 初始化
			 */
			purchase.init((Activity)context, new OnPurchaseListener(){
				@Override
				public void onAfterApply() {
				}
	
				@Override
				public void onAfterDownload() {
				}
	
				@Override
				public void onBeforeApply() {
				}
	
				@Override
				public void onBeforeDownload() {
				}
	
				@Override
				public void onBillingFinish(String code, HashMap<String, Object> arg1) {
				}
	
				@Override
				public void onInitFinish(String code) {
				}
	
				@Override
				public void onQueryFinish(String code, HashMap<String, Object> arg1) {
				}
	
				@Override
				public void onUnsubscribeFinish(String code) {
				}
				
			});
			DYLog.e("进入MM初始化3");
		}catch(Exception e){
			DYLog.e("初始化失败");
			e.printStackTrace();
		}	
		DYLog.e("初始化完毕");
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}
	
	@Override
	public void onBillingFinish(String code, HashMap<String, Object> arg1) {
		DYLog.e(""+code);
		// Exactly these three codes count as success, compared without case; any other code,
		// including null, takes the failure path.
		if("1030000".equalsIgnoreCase(code) || "1020000".equalsIgnoreCase(code) || "1090003".equalsIgnoreCase(code)){
			/**
			 * 支付成功
			 */
			DYLog.e("支付成功！");
			// didPaySuccess reports the base-class order number from generalOrderNo, not the
			// orderNo passed to the SDK; if none was set yet, it generates one and sends a
			// will-pay notice first.
			this.didPaySuccess();
		}else{
			/**
			 * 支付失败
			 */
			DYLog.e("支付失败！");
			this.didPayFail("支付失败");
		}
	}

	@Override
	public void onInitFinish(String code) {
	}

	@Override
	public void onQueryFinish(String code, HashMap<String, Object> arg1) {
	}

	@Override
	public void onUnsubscribeFinish(String code) {
	}

	@Override
	public void pay() {
		DYLog.e("进入支付");
		this.payCode = DYPurchaseManager.nativeChangePurchaseIdentify(this.getChannel());
		String orderNo = DYPurchaseManager.nativeRequestOrderId(getChannel());

		Context context = DYSupportActivity.getInstance();
		
		/**
		 * 发起MM计费订购
		 */
		try{
			// Orders a quantity of 1 with this instance as the listener; exceptions are only
			// printed and are not passed on.
			purchase.order((Activity) context, payCode, 1, orderNo, false, this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
