/*
 * The dialog is built on the context from DYSupportActivity.getInstance, so that activity must
 * already exist. Call initChannels once, then addChannel once per channel, before the dialog is
 * shown.
 */
package com.game.dy.support.purchase;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dy.game.lib.R;
import com.game.dy.support.DYSupportActivity;

/**
 * 多个支付点时供用户选择的对话框
 * 每个渠道一个按钮，选中后关闭对话框并进行该渠道的支付
 */
public class DYPurchaseDialog extends Dialog {
	/**
	 * initChannels creates this layout. If addChannel is called before initChannels, it throws
	 * NullPointerException here.
	 */
	private LinearLayout channels;
	
	public DYPurchaseDialog() {
		super(DYSupportActivity.getInstance(), R.style.dy_dialog);
	}
	
	/**
	 * 初始化渠道列表
	 */
	public void initChannels() {
		channels = new LinearLayout(getContext());
		channels.setOrientation(LinearLayout.VERTICAL);
		setContentView(channels);
	}
	
	/**
	 * 加入一个渠道，以渠道名称显示
	 */
	public void addChannel(final DYPurchaseInfo purchaseInfo) {
		Button button = new Button(getContext());
		button.setText(purchaseInfo.getChannelName());
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the manager is notified, so the payment runs with
				// the dialog already gone.
				dismiss();
				DYPurchaseManager.notifyPayDialog(purchaseInfo);
			}
		});
		channels.addView(button);
	}
}
