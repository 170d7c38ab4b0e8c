package com.sk.vas.np.contacts;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.sk.vas.np.util.LogTag;

/**
 * Lru비트맵 캐시.
 * 
 * 캐시 인스턴스는 FragmentManager에 retained fragment로 보관되어 액티비티당 한번 생성된다.
 * 캐시 자체(cache)는 static으로 공유되므로, 필요시 clearCache()로 내용을 비우고 사용한다.
 */
public class BitmapCache {
    
    private static LogTag log = new LogTag(BitmapCache.class.getName(), BitmapCache.class.getSimpleName(),Thread.currentThread());
    /**
     * Shared by all instances. Each new BitmapCache replaces it, so the most recently created
     * instance decides its size.
     */
    private static LruCache<String, Bitmap> cache;
    
    /**
     * 현재 캐시를 clear한다.
     * 캐시를 쓰다가 잠시 다른곳에서 쓰고 오는경우 현재쓰고있던 캐시에 대한 초기화가 필요한경우 사용된다.
     */
	public static void clearCache(){
	    // Does nothing until the first getInstance call has created the cache.
	    if(cache != null)
	    	cache.evictAll();
	}
    
    private BitmapCache(float fraction) {
    	initCache(fraction);
	}
  
    
	/**
	 * retained fragment에 저장된 캐시를 리턴한다. 없으면 새로 만들어 저장한다.
	 *
	 * 
	 * @param fm fragment manager
	 * @param fraction Memory Fraction
	 */
    public static BitmapCache getInstance(FragmentManager fm,float fraction) {
	
		CacheFragment cacheFragment = getRetainedFragment(fm);
	    // The retained fragment outlives activity recreation, so a rotated activity gets the same
	    // instance back and fraction is then ignored.
	    BitmapCache bitmapCache =(BitmapCache)cacheFragment.getValue();
	    if(bitmapCache==null){
	    	bitmapCache = new BitmapCache(fraction);
	    	cacheFragment.setValue(bitmapCache);
	    }
	    return bitmapCache;
	}
    
    private void initCache(float fraction){
	    int cacheSize = calculateCacheSize(fraction);
	    // Set up the memory cache
	    cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
			      // The cache size will be measured in kilobytes rather than
			      // number of items.
			      return calculateSize(key, bitmap);
			}
			
			/**
			 * Measure item size in kilobytes rather than units which is
			 * more practical for a bitmap cache.
			 * @param key
			 * @param bitmap
			 * @return
			 */
			protected int calculateSize(String key, Bitmap bitmap) {
				// Example: a 100x100 ARGB_8888 bitmap is 40000 bytes, counted as 39 KB. Anything
				// under 1 KB counts as 1, so every entry has a nonzero cost.
				int bitmapSize = getBitmapSize(bitmap) / 1024;
				return bitmapSize == 0 ? 1 : bitmapSize;
			}
		};	
    }
    
       
    /**
     * 생성된 캐시에 key, value(비트맵)을  저장한다. 
     * @param key
     * @param bitmap
     */
	public void put(String key, Bitmap bitmap) {
		if(key==null||bitmap==null) return;
		// An existing entry is never replaced. The get also marks that key as recently used.
		if (cache!=null&&cache.get(key) == null) {
			cache.put(key, bitmap);
		}
  	}
	
    /**
     * 캐시에서 key로 비트맵을 가져온다.
     * @param key
     * @return
     */
    public Bitmap get(String key) {
        if(cache != null){
	        Bitmap bitmap = cache.get(key);
	        if(bitmap != null) 
	        	return bitmap;        	
        }
		return null;
    }
    
    /**
     * 비트맵 사이즈를 리턴한다.
     * @param bitmap
     * @return
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSize(Bitmap bitmap) {
		// Both branches give the same byte count. getByteCount exists only from API 12.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
 
		// Pre HC-MR1
		return (bitmap.getRowBytes() * bitmap.getHeight());
	}
    
    /**
     * Sets the memory cache size based on a percentage of the max available VM memory.
     * Eg. setting percent to 0.2 would set the memory cache to one fifth of the available
     * memory. Throws {@link IllegalArgumentException} if percent is < 0.05 or > .8.
     * memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
     * @param percent Percent of available app memory to use to size memory cache
     */
    public static int calculateCacheSize(float percent) {
        if (percent < 0.05f || percent > 0.8f) {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
            		+ "between 0.05 and 0.8 (inclusive)");
        }
        // Example: 0.25 with maxMemory 67108864 bytes gives 16384 KB. Values outside 0.05..0.8
        // throw before any cache is built.
        return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }
    
    
    /**
     * This sub-class and the getRetainedFragment method allow the bitmap cache
     * to be created once per Activity.
	 * To use this, simply call getValue to get the stored value object.
     */
    public static class CacheFragment extends Fragment {
        private Object value;
 
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this fragment, and the value it holds, across activity recreation.
            setRetainInstance(true);
        }
       
        public void setValue(Object val){
        	value = val;
        }
        
        public Object getValue(){
        	return value;
        }
    }
    
	public static CacheFragment getRetainedFragment(FragmentManager fm){
	    // The fragment is looked up by log.tag, so every call with the same FragmentManager shares
	    // one fragment.
	    CacheFragment mFragment = (CacheFragment) fm.findFragmentByTag(log.tag);
	    if (mFragment == null) {
	        mFragment = new CacheFragment();
	        fm.beginTransaction().add(mFragment, log.tag).commit();
	    }
	    return mFragment;
	}
    
}
