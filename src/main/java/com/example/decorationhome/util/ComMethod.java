/*
 * Static helpers: clearing the image loader's caches, building random strings from digits and
 * lowercase letters, and deriving a password hash with PBKDF2.
 */
package com.example.decorationhome.util;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.util.Base64;

import java.util.Random;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class ComMethod {

	/**
	 * 36 symbols, so each generated character is one of 36 equally indexed choices.
	 */
	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

	/**
	 * 清除加载过的图片，换账号登录后不再显示上个账号的头像
	 */
	public static void CleanMyLogo(Activity activity) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}

	/**
	 * 生成指定长度的随机字符串，用作文件名
	 */
	public static String random(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// nextInt(36) gives 0..35, always a valid index. A length of 0 or less skips the loop
			// and returns "".
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 本地只存密码的散列（PBKDF2，账号作盐），不存明文
	 */
	public static String pwdHash(String account, String pwd) {
		try {
			// The account is the salt and 10000 iterations derive 256 bits. The same account and
			// password always give the same result, and changing the account changes the hash.
			PBEKeySpec spec = new PBEKeySpec(pwd.toCharArray(), account.getBytes("UTF-8"), 10000, 256);
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			// 256 bits is 32 bytes, which Base64 without line breaks encodes as 44 characters.
			return Base64.encodeToString(key, Base64.NO_WRAP);
		} catch (Exception e) {
			// Checked crypto or encoding exceptions are rethrown unchecked, so callers get an
			// exception rather than a null hash.
			throw new IllegalStateException(e);
		}
	}
}
