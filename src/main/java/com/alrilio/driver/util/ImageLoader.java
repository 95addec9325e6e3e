/*
 * Shapes avatar bitmaps by masking. Each method draws the shape opaque onto a new transparent
 * ARGB_8888 bitmap, then draws the source over it with SRC_IN, so only pixels inside the shape
 * survive. The source bitmap is left unchanged and a new bitmap is returned.
 */
package com.alrilio.driver.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 头像图片处理
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	/**
	 * 头像裁剪：取图片中间的正方形，裁成圆形
	 */
	public static Bitmap getHeaderBitmap(Bitmap bitmap) {
		// Crops the centre square. For a 300×200 image, size is 200, left is 50 and top is 0. The
		// source rectangle (50,0)-(250,200) is drawn into a 200×200 output, where the circle has
		// radius 100.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The corner radius is a sixth of the shorter side: a 120×90 image gives 15 px.
		float roundPx = Math.min(width, height) / 6f;
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
