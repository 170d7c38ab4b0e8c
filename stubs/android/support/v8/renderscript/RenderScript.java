/*
 * Stand-in for the support library's RenderScript (android.support.v8.renderscript), which no
 * registry serves: a plain context object. Allocation and ScriptIntrinsicBlur do their work in
 * Java. Only the members the app calls.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript
{
	private RenderScript()
	{
	}

	public static RenderScript create(Context ctx)
	{
		return new RenderScript();
	}

	/**
	 * Does nothing here; the library's destroy releases the context.
	 */
	public void destroy()
	{
	}
}
