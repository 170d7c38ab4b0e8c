/*
 * Stand-in for RenderScript's Allocation (see RenderScript): a copy of a bitmap's ARGB pixels.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * The RenderScript argument is ignored; the library binds the allocation to that context.
 */
public class Allocation
{
	final int width;
	final int height;
	final int[] pixels;
	private final Element element = new Element();

	private Allocation(int width, int height)
	{
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	public static Allocation createFromBitmap(RenderScript rs, Bitmap b)
	{
		Allocation allocation = new Allocation(b.getWidth(), b.getHeight());
		b.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
		return allocation;
	}

	public Element getElement()
	{
		return element;
	}

	public void copyTo(Bitmap b)
	{
		b.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
