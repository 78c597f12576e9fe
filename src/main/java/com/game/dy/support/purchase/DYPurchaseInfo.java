/*
 * An immutable value for one payment option: its channel key, its price, the name shown on its
 * choice button and the product name.
 */
package com.game.dy.support.purchase;

/**
 * 一个支付点的基本信息
 */
public class DYPurchaseInfo {
	private int channel;
	private float price;
	private String channelName;
	private String productName;
	
	public DYPurchaseInfo(int channel, float price, String channelName, String productName) {
		this.channel = channel;
		this.price = price;
		this.channelName = channelName;
		this.productName = productName;
	}
	
	public int getChannel() {
		return channel;
	}
	
	public float getPrice() {
		return price;
	}
	
	public String getChannelName() {
		return channelName;
	}
	
	public String getProductName() {
		return productName;
	}
}
