/*
 * Routes payment requests from the native game layer to per-channel handler classes. init builds
 * the Handler, maps each native channel key to a handler class name and a display name, then calls
 * each handler's static init by reflection; onPause, onResume and onExit call static pause, resume
 * and exit the same way. openPayForChannel collects the requested channels into the shared
 * purchaseInfos list and posts a message. The Handler then pays through the single matching
 * channel, or shows a dialog that lists them all. Handler classes are found only by name, so a
 * missing class or method is skipped silently.
 */
package com.game.dy.support.purchase;

import android.os.Handler;
import android.os.Message;

import com.game.dy.support.DYLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

/**
 * 支付管理
 * 用于控制当前cocos从java层接收的计费点
 */
public class DYPurchaseManager {
	/**
	 * 消息处理器 
	 */
	private static Handler handler;
	/**
	 * 计费点对应的处理者
	 * KEY：计费点
	 * VALUE：对应处理者的类路径
	 */
	private static Hashtable<Integer, String> purchaseNameTable;
	/**
	 * 计费点对应的基本信息
	 * KEY：计费点
	 * VALUE：对应计费点的支付名称
	 */
	private static Hashtable<Integer, String> purchaseInfoTable;
	/**
	 * 当前需要弹出的所有支付点集 
	 */
	private static ArrayList<DYPurchaseInfo> purchaseInfos;
	
	/**
	 * 初始化管理器
	 */
	public static final void init() {
		// Created without a Looper, so it binds to the thread that runs init; that thread needs a
		// Looper, and it receives all dialog and pay work posted by openPayForChannel.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case PURCHASE_HANDLER_MESSAGE_OPEN_PAY:{
					showPurchaseDialog();
				} break;
				case PURCHASE_HANDLER_MESSAGE_NOTIFY_PAY: {
					// Sent only when exactly one channel matched, so index 0 is that channel.
					notifyPayDialog(purchaseInfos.get(0));
				} break;
				}
			}
		};
		
		// 计费点渠道与处理类的映射
		purchaseNameTable = new Hashtable<Integer, String>();
		purchaseInfoTable = new Hashtable<Integer, String>();
		purchaseInfos = new ArrayList<DYPurchaseInfo>();
		// Keys come from native code; if two calls return the same key, the later put replaces the
		// earlier class and name.
		purchaseNameTable.put(nativeGetAlixPayChannelKey(), "com.game.dy.support.purchase.AlixpayPruchaseHandle");
		purchaseInfoTable.put(nativeGetAlixPayChannelKey(), "支付宝");
		purchaseNameTable.put(nativeGetMMPayChannelKey(), "com.game.dy.support.purchase.MMPurchaseHandle");
		purchaseInfoTable.put(nativeGetMMPayChannelKey(), "话费支付");
		purchaseNameTable.put(nativeGetMMYouXiJiDiChannelKey(), "com.game.dy.support.purchase.MMYouXiJiDiPurchaseHandle");
		purchaseInfoTable.put(nativeGetMMYouXiJiDiChannelKey(), "话费支付");		
		purchaseNameTable.put(nativeGetEGameChannelKey(), "com.game.dy.support.purchase.EGamePurchaseHandle");
		purchaseInfoTable.put(nativeGetEGameChannelKey(), "话费支付");
		purchaseNameTable.put(nativeGetUPayChannelKey(), "com.game.dy.support.purchase.UPayPurchaseHandle");
		purchaseInfoTable.put(nativeGetUPayChannelKey(), "话费支付");
		purchaseNameTable.put(nativeGetOWanChannelKey(), "com.game.dy.support.purchase.OWanPurchaseHandle");
		purchaseInfoTable.put(nativeGetOWanChannelKey(), "话费支付");
		purchaseNameTable.put(nativeGetWeiYunChannelKey(), "com.game.dy.support.purchase.WeiYunPurchaseHandle");
		purchaseInfoTable.put(nativeGetWeiYunChannelKey(), "话费支付");
		purchaseNameTable.put(nativeGetGooglePayChannelKey(), "com.game.dy.support.purchase.GooglePayPurchaseHandle");
		purchaseInfoTable.put(nativeGetGooglePayChannelKey(), "Google支付");
		purchaseNameTable.put(nativeGetWeiMiChannelKey(), "com.game.dy.support.purchase.WeiMiPurchaseHandle");
		purchaseInfoTable.put(nativeGetWeiMiChannelKey(), "话费支付");
		purchaseNameTable.put(nativeGetDongYouChannelKey(), "com.game.dy.support.purchase.DongYouPurchaseHandle");
		purchaseInfoTable.put(nativeGetDongYouChannelKey(), "话费支付");
		purchaseNameTable.put(nativeGetDongYouSMSChannelKey(), "com.game.dy.support.purchase.DongYouSMSPurchaseHandle");
		purchaseInfoTable.put(nativeGetDongYouSMSChannelKey(), "话费支付");
		purchaseNameTable.put(nativeGetDongYouTelecomChannelKey(), "com.game.dy.support.purchase.DongYouTelecomPurchaseHandle");
		purchaseInfoTable.put(nativeGetDongYouTelecomChannelKey(), "话费支付");
		purchaseNameTable.put(nativeGetYouMiChannelKey(), "com.game.dy.support.purchase.YouMiPurchaseHandle");
		purchaseInfoTable.put(nativeGetYouMiChannelKey(), "话费支付");
		
		// Runs after both tables are filled, because onInit walks purchaseNameTable.
		onInit();
	}
	
	/**
	 * 匹配是否为正确的交费渠道
	 */
	private static final boolean matchChannelID(int channels[], int _channel) {
		// A null array matches nothing; otherwise a linear scan stops at the first equal entry.
		if (channels != null) {
			boolean bMatch = false;
			for (int i = 0; i < channels.length; ++i) {
				if (channels[i] == _channel) {
					bMatch = true;
					break;
				}
			}
			return bMatch;
		} else
			return false;
	}
	
	/**
	 * 得到每一个具体的支付处理类
	 */
	private static final DYPurchaseHandle getPurchaseHandle(final DYPurchaseInfo psInfo) {
		DYPurchaseHandle ph = null;
		int iChannel = psInfo.getChannel();
		try {
			String strClassName = purchaseNameTable.get(iChannel);
			// The class needs a public constructor that takes a DYPurchaseInfo. An unknown channel
			// gives a null name, so Class.forName fails; this and any other failure is swallowed,
			// and the method returns null.
			Class<?> cls = Class.forName(strClassName);
			Constructor<?> cons = cls.getConstructor(DYPurchaseInfo.class);
			ph = (DYPurchaseHandle) cons.newInstance(psInfo);
		} catch (Exception e) {
		}

		return ph;
	}
	
	/**
	 * 初始化所有渠道
	 */
	public static final void onInit() {
		Set<Integer> c = purchaseNameTable.keySet();
		for (Integer channel : c) {
			try {
				String strClassName = purchaseNameTable.get(channel);
				Class<?> purchase_class = Class.forName(strClassName);
				Method method = purchase_class.getMethod("init");
				// The target is a public no-argument method, called with the Class as receiver, so
				// only a static init works; any other case throws and that channel is skipped.
				method.invoke(purchase_class);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 应用暂停，通知所有的交费点
	 */
	public static final void onPause() {
		Set<Integer> c = purchaseNameTable.keySet();
		for (Integer channel : c) {
			try {
				String strClassName = purchaseNameTable.get(channel);
				Class<?> purchase_class = Class.forName(strClassName);
				Method method = purchase_class.getMethod("pause");
				// Same reflective pattern as onInit; classes without a public static pause are
				// skipped without notice.
				method.invoke(purchase_class);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 应用继续，通知所有的交费点
	 */
	public static final void onResume() {
		Set<Integer> c = purchaseNameTable.keySet();
		for (Integer channel : c) {
			try {
				String strClassName = purchaseNameTable.get(channel);
				Class<?> purchase_class = Class.forName(strClassName);
				Method method = purchase_class.getMethod("resume");
				method.invoke(purchase_class);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 游戏退出，通知所有的计费点
	 */
	public static final void onExit() {
		Set<Integer> c = purchaseNameTable.keySet();
		for (Integer channel : c) {
			try {
				String strClassName = purchaseNameTable.get(channel);
				Class<?> purchase_class = Class.forName(strClassName);
				Method method = purchase_class.getMethod("exit");
				// Same pattern again; the order of calls across channels follows Hashtable key
				// iteration.
				method.invoke(purchase_class);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 打开支付界面
	 */
	public static final void openPayForChannel(final int[] channels) {
		if (channels != null && channels.length > 0) {
			// 置空
			purchaseInfos.clear();
			// 加入计费点
			float totalPrice = nativeGetTotalProductPrice();
			String productName = nativeGetProductName();
			Set<Integer> c = purchaseInfoTable.keySet();
			for (Integer channel : c) {
				int iChannel = channel;
				// Iterates the registered channels, not the request, so requested keys missing
				// from the table are dropped and a key repeated in the request adds only one
				// entry.
				if (matchChannelID(channels, iChannel)) {
					DYPurchaseInfo purchaseInfo = new DYPurchaseInfo(iChannel, totalPrice, purchaseInfoTable.get(iChannel), productName);
					purchaseInfos.add(purchaseInfo);
				}
			}

			Message msg = new Message();
			// Example: a request {a, b} where only a is registered gives one entry and a direct
			// pay. Two matches open the dialog, and zero matches also take the dialog branch, with
			// an empty list.
			if (purchaseInfos.size() == 1) {
				msg.what = PURCHASE_HANDLER_MESSAGE_NOTIFY_PAY;
			} else {
				msg.what = PURCHASE_HANDLER_MESSAGE_OPEN_PAY;
			}
			// Posting runs the dialog or pay work on the thread that called init, whatever thread
			// calls this method.
			handler.sendMessage(msg);
		} else {
			DYLog.i("open pay for channel, channels is null");
		}
	}
	
	/**
	 * 展开支付
	 * 如果有多个支付点激活，就弹出多个支付点供用户选择
	 */
	public static final void showPurchaseDialog() {
		DYPurchaseDialog purchaseDialog = new DYPurchaseDialog();
		purchaseDialog.initChannels();
		// Entries are added in purchaseInfos order, which follows Hashtable iteration, not the
		// requested order.
		for (int i = 0; i < purchaseInfos.size(); ++i) {
			DYPurchaseInfo purchaseInfo = purchaseInfos.get(i);
			purchaseDialog.addChannel(purchaseInfo);
		}
		purchaseDialog.show();
	}
	
	/**
	 * 处理当个计费点的支付
	 */
	public static final void notifyPayDialog(final DYPurchaseInfo purchaseInfo) {
		// A null handle, caused by any reflection failure, means pay is never started and nothing
		// is reported back.
		DYPurchaseHandle ph = getPurchaseHandle(purchaseInfo);
		if (ph != null) {
			ph.pay();
		}
	}
	
	/**
	 * 以下是JNI中的一些固定方法
	 * 用于通知游戏中的计费渠道
	 */
	public static native int nativeGetAlixPayChannelKey();
	
	public static native int nativeGetMMPayChannelKey();
	
	public static native int nativeGetEGameChannelKey();
	public static native int nativeGetUPayChannelKey();	
	public static native int nativeGetMMYouXiJiDiChannelKey();
	public static native int nativeGetOWanChannelKey();
	public static native int nativeGetWeiYunChannelKey();
	public static native int nativeGetGooglePayChannelKey();
	public static native int nativeGetWeiMiChannelKey();
	public static native int nativeGetDongYouChannelKey();
	public static native int nativeGetDongYouSMSChannelKey();
	public static native int nativeGetDongYouTelecomChannelKey();
	public static native int nativeGetYouMiChannelKey();
	
	public static native float nativeGetTotalProductPrice();
	public static native String nativeGetProductName();
	public static native String nativeGetProductDesc();
	
	public static native String nativeRequestOrderId(final int iPurchase);
	public static native void nativeWillPayProduct(final String strOrderID, final int iPurchase);
	public static native void nativeDidPayProductSuccess(final String strOrderID, final int iPurchase);
	public static native void nativeDidPayProductFail(final String strOrderID, final int iPurchase,
			final String strDescription);
	
	/**
	 * 获取计费点对应的支付码
	 */
	public static native String nativeChangePurchaseIdentify(final int iPurchase);
	
	/**
	 * 校验单号
	 */
	public static native boolean nativeCheckOrderId(final String strOrderID, final int iPurchase);
	
	/**
	 * 获取阿里计费参数
	 */
	public static native String nativeGetAliPayInfo();
	
	/**
	 * 以下是需要处理的消息号
	 */
	private static final int PURCHASE_HANDLER_MESSAGE_OPEN_PAY = 2068;
	/**
	 * Codes compared against msg.what in the Handler; any other what value is ignored.
	 */
	private static final int PURCHASE_HANDLER_MESSAGE_NOTIFY_PAY = 2067;
}
