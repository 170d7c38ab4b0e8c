/*
 * Holds screen metrics and asset typefaces in public static fields that initScreen fills from the
 * given Context. Until initScreen runs, the numeric fields read 0 and the typefaces read null.
 * Each call overwrites the metrics, while a typeface is only loaded while its field is still null.
 */
package com.sk.vas.np.prefs;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

public class ScreenInfo {
	
	public static Typeface fontDefault;
	public static Typeface calibriTypeface;
	public static Typeface robotoTypeface;

	
	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;
	
	public static float density;
	
	private static LogTag log = new LogTag(ScreenInfo.class.getName(), ScreenInfo.class.getSimpleName(), Thread.currentThread());

	public static void initScreen(Context context){
		
		
		WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = mgr.getDefaultDisplay();
		Point size = new Point();
		// API 13 and later use Display.getSize; older versions fall back to getWidth and
		// getHeight.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		
		// Looks up the platform's status_bar_height dimen by name. getIdentifier returns 0 when
		// the resource is absent, and statusBarHeight then keeps its previous value (0 on first
		// call).
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		
		density  = context.getResources().getDisplayMetrics().density;

		// A load failure is caught and leaves the field null, so a later initScreen call tries
		// again.
		if(calibriTypeface == null ){
			try {
				calibriTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Calibri.ttf");
	        } catch (Throwable t) {
	        	;
	        }
		}		
		
		if(robotoTypeface == null){
			try {
	        	robotoTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
	        }catch (Throwable t) {
	        	;
	        }
		}
		
		// Logs the computed metrics once per call at info level.
		LogUtil.info(log, "*****************************************");
		LogUtil.info(log, "Build.MANUFACTURER : "+android.os.Build.MANUFACTURER);
		LogUtil.info(log, "width : " + screenWidth);
		LogUtil.info(log, "height : " + screenHeight);
		LogUtil.info(log, "statusBarHeight : " + statusBarHeight);
		LogUtil.info(log, "density : " + density);
		LogUtil.info(log, "*****************************************");

	}
	
		
	
}
