/*
 * Base class for payment channel handlers: it holds one payment point's info and an order number,
 * and reports each payment stage to native code. A subclass implements pay() and, once its SDK
 * answers, calls didPaySuccess or didPayFail. Those methods and willPay take the order number from
 * generalOrderNo and post the native call to the GL thread through DYSupportActivity. The order
 * number is set once per instance, and setting it triggers willPay, so any first report is
 * preceded by a will-pay notice.
 */
package com.game.dy.support.purchase;

import android.content.Context;

import com.game.dy.support.DYSupportActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 代表着一个支付处理者
 * 这个类中描述了应该包括的一些方法
 * 所有的支付类必须继承此类
 * 这样可以使用反射调用其中的支付方法
 */
public abstract class DYPurchaseHandle {
	/**
	 * 一个支付点的基本信息 
	 */
	private DYPurchaseInfo purchaseInfo;
	/**
	 * 当前计费点单号（前10位是当前时间） 
	 */
	protected String orderId;
	
	public DYPurchaseHandle(DYPurchaseInfo purchaseInfo) {
		this.purchaseInfo = purchaseInfo;
		// Empty rather than null, so generalOrderNo and setOrderId treat it as unset and assign it
		// on first use.
		this.orderId = "";
	}

	/**
	 * 获得当前交费渠道标示
	 */
	public final int getChannel() {
		return purchaseInfo.getChannel();
	}

	/**
	 * 获得当前交费渠道名称
	 */
	public final String getChannelName() {
		return purchaseInfo.getChannelName();
	}
	
	/**
	 * 获取计费点名称
	 */
	public final String getProductName() {
		return purchaseInfo.getProductName();
	}
	
	/**
	 * 获取计费点价格
	 */
	public final float getPrice() {
		return purchaseInfo.getPrice();
	}
	
	/**
	 * 即将进行支付处理
	 */
	public void willPay() {
		Context context = DYSupportActivity.getInstance();
		if (null != context && context instanceof DYSupportActivity) {
			DYSupportActivity activity = (DYSupportActivity) context;
			// Read here on the calling thread, so the Runnable carries a fixed string to the GL
			// thread.
			final String orderId = generalOrderNo();
			activity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					DYPurchaseManager.nativeWillPayProduct(orderId, getChannel());
				}
			});
		}
	}
	
	/**
	 * 支付成功
	 */
	public void didPaySuccess() {
		Context context = DYSupportActivity.getInstance();
		if (null != context && context instanceof DYSupportActivity) {
			DYSupportActivity activity = (DYSupportActivity) context;
			final String orderId = generalOrderNo();
			activity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					DYPurchaseManager.nativeDidPayProductSuccess(orderId, getChannel());
				}
			});
		}
	}
	
	/**
	 * 支付失败
	 */
	public void didPayFail(final String message) {
		Context context = DYSupportActivity.getInstance();
		if (null != context && context instanceof DYSupportActivity) {
			DYSupportActivity activity = (DYSupportActivity) context;
			final String orderId = generalOrderNo();
			activity.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					DYPurchaseManager.nativeDidPayProductFail(orderId, getChannel(), message);
				}
			});
		}
	}
	
	/**
	 * 生成单号（尚未设置时）
	 */
	public String generalOrderNo() {
		// Builds ten digits from MMddHHmmss, appends the decimal form of a random int, and keeps
		// the first 15 characters: the time plus the first five characters of the random value.
		if(orderId == null || "".equals(orderId)){
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
			Date date = new Date();
			String strKey = dateFormat.format(date);
			
			Random r = new Random();
			strKey = strKey + r.nextInt();
			strKey = strKey.substring(0,15);
			this.setOrderId(strKey);
		}
		return this.orderId;
	}
	
	/**
	 * 设置单号（仅在尚未设置时生效）
	 */
	public boolean setOrderId(String orderId) {
		boolean res = false;
		if (this.orderId == null || "".equals(this.orderId))
		{
			// Assigned before willPay, so willPay's own generalOrderNo call finds it set and
			// returns it instead of generating a new one.
			this.orderId = orderId;
			this.willPay();
			res = true;
		}
		
		return res;
	}

	/**
	 * 进行某个计费点支付
	 * 每个子类必须实现这个方法，进行单个支付点的支付
	 */
	public abstract void pay();
}
