package com.sy.nsdk.log;

import android.util.Base64;

/**
 * sdkconf.xml中appid、appkey、ext字段的Base64编码
 */
public class TextCodec {
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
