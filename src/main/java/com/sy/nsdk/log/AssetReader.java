/*
 * Reads an asset file, or any stream, fully into a UTF-8 string through a lazily created single
 * instance. HttpClient also uses readAll for response bodies.
 */
package com.sy.nsdk.log;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets文件
 */
public final class AssetReader {
	private static AssetReader instance = null;

	private AssetReader() {
	}

	/**
	 * @return 文件的全部文本(UTF-8)
	 * @throws IOException 文件不存在或读取失败
	 */
	public String read(Context context, String path) throws IOException {
		// open throws IOException when the path is missing; readAll closes the stream.
		return readAll(context.getAssets().open(path));
	}

	/**
	 * @return 流的全部文本(UTF-8), 读完后关闭
	 */
	static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read returns -1 at the end of the stream, which ends the loop. Bytes are collected
			// before decoding, so a multibyte character split across two 4096-byte reads is
			// decoded whole.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static AssetReader getInstance() {
		if (instance == null) {
			instance = new AssetReader();
		}
		return instance;
	}
}
