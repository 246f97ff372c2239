/*
 * Scans the device's network interfaces for one address to report as its IP.
 */
package com.mitano.bida.cliu.wallpaperstore.wxapi;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络工具：取本机 IP（微信统一下单的 spbill_create_ip）
 */
public class NetWorkUtils {

	/**
	 * 返回第一个非回环的 IPv4 地址，没有时返回 "127.0.0.1"
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// A 4-byte raw address is IPv4; loopback and 16-byte IPv6 addresses are
					// skipped. The first match in enumeration order wins, so with several networks
					// the result follows that order.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// On a SocketException, or when no address qualifies, the loopback string below is
			// returned.
			e.printStackTrace();
		}
		return "127.0.0.1";
	}
}
