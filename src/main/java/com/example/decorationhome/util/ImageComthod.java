/*
 * Shrinks a bitmap so its longer side is at most 800 pixels while keeping its aspect ratio.
 */
package com.example.decorationhome.util;

import android.graphics.Bitmap;

public class ImageComthod {

	/** 上传图片的最大边长 */
	private static final int MAX_SIZE = 800;

	/**
	 * 按比例缩小图片，用于上传
	 */
	public static Bitmap comp(Bitmap image) {
		int max = Math.max(image.getWidth(), image.getHeight());
		if (max <= MAX_SIZE) {
			return image;
		}
		// Multiplying before dividing keeps integer precision. For example, 1600x1200 has max
		// 1600, giving 1600*800/1600=800 by 1200*800/1600=600. An image already within 800 is
		// returned as the same object.
		return Bitmap.createScaledBitmap(image, image.getWidth() * MAX_SIZE / max,
				image.getHeight() * MAX_SIZE / max, true);
	}
}
