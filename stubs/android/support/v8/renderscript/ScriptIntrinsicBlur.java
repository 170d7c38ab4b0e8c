/*
 * Stand-in for RenderScript's ScriptIntrinsicBlur (see RenderScript): a Gaussian blur of each
 * ARGB channel, done in Java in two passes (rows, then columns) with edges clamped.
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur
{
	private Allocation input;
	private float radius = 5f;

	private ScriptIntrinsicBlur()
	{
	}

	public static ScriptIntrinsicBlur create(RenderScript rs, Element e)
	{
		// Both arguments are ignored; the library throws RSIllegalArgumentException unless the
		// element is U8 or U8_4.
		return new ScriptIntrinsicBlur();
	}

	public void setInput(Allocation ain)
	{
		input = ain;
	}

	/** Radius in pixels, above 0 and up to 25. */
	public void setRadius(float radius)
	{
		// No range check here; the library throws RSIllegalArgumentException outside above 0 and
		// up to 25.
		this.radius = radius;
	}

	public void forEach(Allocation aout)
	{
		int w = input.width;
		int h = input.height;
		int r = (int) Math.ceil(radius);
		float sigma = 0.4f * radius + 0.6f;
		float[] kernel = new float[2 * r + 1];
		float sum = 0;
		for (int i = -r; i <= r; i++)
		{
			kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
			sum += kernel[i + r];
		}
		for (int i = 0; i < kernel.length; i++)
		{
			kernel[i] /= sum;
		}
		int[] rows = new int[w * h];
		pass(input.pixels, rows, w, h, kernel, 1, w);
		pass(rows, aout.pixels, h, w, kernel, w, 1);
	}

	/** Blurs along lines of length n (neighbours step apart); count lines start line apart. */
	private static void pass(int[] src, int[] dst, int n, int count, float[] kernel, int step, int line)
	{
		int r = kernel.length / 2;
		for (int l = 0; l < count; l++)
		{
			int base = l * line;
			for (int i = 0; i < n; i++)
			{
				float a = 0, red = 0, g = 0, b = 0;
				for (int k = -r; k <= r; k++)
				{
					int p = src[base + Math.min(n - 1, Math.max(0, i + k)) * step];
					float f = kernel[k + r];
					a += f * (p >>> 24);
					red += f * ((p >> 16) & 0xff);
					g += f * ((p >> 8) & 0xff);
					b += f * (p & 0xff);
				}
				dst[base + i * step] = Math.round(a) << 24 | Math.round(red) << 16 | Math.round(g) << 8 | Math.round(b);
			}
		}
	}
}
