/*
 * Builds semicolon-separated text messages and sends each as one UTF-8 datagram from a fresh
 * socket. Failures are only logged, so callers never see a send error.
 */
package com.norsavan.common;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 向门店POS发送UDP消息(端口13060，地址为webAdd.properties的broadcast)
public class UDPDatagramSocket {
	private static final Logger logger = LoggerFactory.getLogger(UDPDatagramSocket.class);

	public static void loginSendMsg(String loginNo, String snKey) {
		send("login;" + loginNo + ";" + snKey);
	}

	public static void compareSendMsg(String md5) {
		send("compare;" + md5);
	}

	private static void send(String msg) {
		try (DatagramSocket ds = new DatagramSocket()) {
			byte[] buf = msg.getBytes("utf-8");
			// The broadcast host is fetched and resolved again on every send.
			ds.send(new DatagramPacket(buf, buf.length, InetAddress.getByName(CompareDB.getBroadcast()), 13060));
		} catch (Exception e) {
			logger.error("UDP消息发送失败:" + msg, e);
		}
	}
}
