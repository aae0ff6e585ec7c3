/*
 * Static helpers for parsing client JSON, cutting a socket address down to its host, drawing
 * bounded random numbers, hashing with MD5 and turning card codes into Card objects.
 */
package com.dz.utils;

import com.dz.service.pdk.logic.Card;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.SocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class DzUtils {

	public static JsonObject JsonParse(String request) {
		System.out.println(request);
		JsonParser parser = new JsonParser();
		// The cast needs the text to be a JSON object; an array or a primitive throws
		// ClassCastException.
		return (JsonObject) parser.parse(request);
	}

	// 192.168.1.100:21422
	public static String getSimpleIp(SocketAddress remoteAddress) {
		return remoteAddress.toString().split(":")[0];
	}

	public static Random random = new Random(new Date().getTime());

	public static int Random(int max, int min) {

		// Both bounds are inclusive: Random(23, 0) returns 0 to 23.
		return random.nextInt(max - min + 1) + min;
	}

	/**
	 * MD5加密的通用方法
	 */
	public static String MD5(String pwd) {
		// 获取instance
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// 计算的MD5值返回字节数组
			md.update(pwd.getBytes("utf-8"));
			// 构建一个大数
			return new BigInteger(1, md.digest()).toString(16);
		} catch (Exception e) {
			e.printStackTrace();
			return "123456";
		}
	}

	public static List<Card> CardsToList(JsonArray outs){
		List<Card> list=new ArrayList<>();
		for(int i=0;i<outs.size();i++){
			Card c=new Card(outs.get(i).getAsInt());
			list.add(c);
		}

		return list;
	}
}
