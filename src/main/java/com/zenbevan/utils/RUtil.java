/*
 * Builds random strings of digits or of lowercase letters at a requested length.
 */
package com.zenbevan.utils;

import java.util.Random;

public class RUtil {

	// 获取数字字符串
	public static String rNumStr(Integer first,int length) {
		StringBuilder builder = new StringBuilder();
		Random r = new Random();
		// The leading digit is first, or 1 to 9 when first is null or 0, so rNumStr(null, 4) never
		// starts with 0.
		builder.append(first == null || first  ==0 ? r.nextInt(9) + 1 : first );
		for (int i = 0; i < length - 1; i++) {
			builder.append(r.nextInt(10));
		}
		return builder.toString();
	}
	
	// 获取随机字母字符串
	public static String rCharStr(String first,int length) {
		StringBuilder builder = new StringBuilder();
		if(StringUtils.isNotBlank(first)) builder.append(first);
		for (int i = 0; i < length - 1; i++) {
			// Math.random() * 26 + 97 spans 'a' to 'z'. A blank first leaves only length - 1
			// letters.
			builder.append((char) (Math.random() * 26 + 97));
		}
		return builder.toString();
	}
	
	

	public static void main(String[] args) {
		
		String s = rNumStr(null,4);
		System.out.println(s);
	}

}
