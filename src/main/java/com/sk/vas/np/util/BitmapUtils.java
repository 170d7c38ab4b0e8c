/*
 * Static helpers for decoding, turning, cropping, scaling, rounding and encoding bitmaps, with no
 * state of their own. The shape helpers draw into a new ARGB_8888 bitmap, so the cut-away parts
 * are transparent. getExifOrientation returns a multiple of 90, while rotateBitmap always turns by
 * 90, so matching an EXIF rotation takes degrees / 90 calls, for example two for 180.
 */
package com.sk.vas.np.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for contact and profile photos.
 */
public class BitmapUtils
{
	/**
	 * Center-crops to a square and draws it as a circle on a transparent background.
	 */
	public static Bitmap toCircle(Bitmap bitmap)
	{
		// Example: a 400x300 bitmap gives diameter 300, and the translation of -50, 0 shifts the
		// shader so that the circle covers the middle 300 columns.
		int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(bitmap.getWidth() - diameter) / 2, -(bitmap.getHeight() - diameter) / 2);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint();
		paint.setShader(shader);
		paint.setAntiAlias(true);
		float radius = diameter / 2f;
		new Canvas(output).drawCircle(radius, radius, radius, paint);
		return output;
	}

	/**
	 * Rounds the corners with the given radius in pixels.
	 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap, float radius)
	{
		// The output keeps the source size; only the pixels outside the rounded rectangle stay
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}

	/**
	 * Cuts the centered width x height part out of the bitmap.
	 */
	public static Bitmap cropBitmap(Bitmap bitmap, int width, int height)
	{
		// Requests larger than the bitmap are clamped, so 1000x800 with 600x900 asked gives
		// 600x800 taken from x 200, y 0.
		width = Math.min(width, bitmap.getWidth());
		height = Math.min(height, bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
	}

	/**
	 * Scales to the given width, keeping the aspect ratio.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width)
	{
		// The float cast keeps the ratio from truncating; 400x300 scaled to 200 gives height 150,
		// and a very wide bitmap still gets at least 1 row.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Turns the bitmap 90 degrees clockwise.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// With the rotation matrix the result has its width and height swapped, and filtering
		// smooths the resampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The rotation in degrees (0, 90, 180 or 270) that the image file's EXIF data asks for.
	 */
	public static int getExifOrientation(String path) throws IOException
	{
		// A missing tag reads as normal, and mirrored orientations fall into the default, so both
		// give 0.
		switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
		{
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
		}
	}

	/**
	 * Decodes an image file, subsampled so that neither side is more than twice the screen's
	 * longer side.
	 */
	public static Bitmap loadBitmap(Context context, String path) throws IOException
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int limit = 2 * Math.max(metrics.widthPixels, metrics.heightPixels);
		options.inSampleSize = 1;
		// inSampleSize doubles until the longer side fits. On a 1080x1920 screen the limit is
		// 3840, so an 8000x6000 image tries 8000, then 4000, then 2000 and stops at 4. If the
		// bounds pass failed, outWidth is -1, the loop never runs and the null decode below
		// throws.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > limit)
		{
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
		{
			throw new IOException("cannot decode " + path);
		}
		return bitmap;
	}

	/**
	 * JPEG bytes of the bitmap, as stored for contact photos.
	 */
	public static byte[] toByteArray(Bitmap bitmap)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Writes the bitmap to the file as PNG, which keeps transparent parts; a failure is printed.
	 */
	public static void saveBitmap(Bitmap bitmap, File file)
	{
		FileOutputStream out = null;
		try
		{
			// The stream is closed in finally whether compress returns or throws.
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
