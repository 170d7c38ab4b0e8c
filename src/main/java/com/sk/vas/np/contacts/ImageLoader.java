package com.sk.vas.np.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.sk.vas.np.util.LogTag;

import java.lang.ref.WeakReference;

/**
 * 이미지로드 및 캐시 Helper.
 * 이미지는 loadImage()메소드로 로드하며, 캐시는 BitmapCache를 통해 관리된다.
 */
public abstract class ImageLoader {

	protected LogTag log = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());
	protected Resources resources;
	protected Bitmap placeholder;
	protected int imageSize;
	protected BitmapCache bitmapCache;
	protected final int fadeDuration = 200;
	protected boolean fadeEnabled = true;
	protected boolean paused = false;
	protected final Object pauseLock = new Object(); 
		
	public ImageLoader(Context context,int imageSize){
		this.resources = context.getResources();
		this.imageSize=imageSize;
	}

	public int getImageSize() {
		return imageSize;
	}

	/**
	 * 외부에서 호출하는 메소드.
	 * 캐시에서 이미지를 로드한다. 없으면 processBitmap메소드로 로딩한다.
	 * @param data
	 * @param imageView
	 */
	public void loadImage(Object data, ImageView imageView) {
		
		// Null data shows the placeholder without touching the cache or any running task.
		if(data==null){
			imageView.setImageBitmap(placeholder);
			return;
		}
		
		Bitmap bitmap = null;
		if(bitmapCache != null){
			// This key must match the String.valueOf form that loadBitmap uses when storing.
			bitmap = bitmapCache.get(String.valueOf(data));
		}
		
		if (bitmap != null) {
		    
		    imageView.setImageBitmap(bitmap);
		    
		} else if (cancelPotentialWork(data, imageView)) {
			
			// Reached only when no task for the same data is running on this view. The
			// AsyncDrawable links the view to its task, so later calls can find and cancel it.
			BitmapWorkerTask task = new BitmapWorkerTask(imageView);
		    final AsyncDrawable asyncDrawable =
		            new AsyncDrawable(resources, placeholder, task);
		    imageView.setImageDrawable(asyncDrawable);
		    task.execute(data);
			
		}
	}
	
	public void setPlaceholder(int resId){		
		placeholder = BitmapFactory.decodeResource(resources, resId);
	}
	
    public void setImageCache(FragmentManager fm,float fraction){
    	bitmapCache = BitmapCache.getInstance(fm,fraction);
    }
	
    /**
     * 현재 imageView에서 작업중인 내용을 취소한다.
     * @param data
     * @param imageView
     * @return
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            // The task sets data on its background thread. Until then it reads as null and the
            // task is cancelled.
            final Object bitmapData = bitmapWorkerTask.data;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(data)) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }
    
    /**
     * Returns the worker task associated with the specified ImageView
     * when its drawable is an AsyncDrawable, otherwise null.
     * @param imageView
     * @return
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
       if (imageView != null) {
           final Drawable drawable = imageView.getDrawable();
           if (drawable instanceof AsyncDrawable) {
               final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
               return asyncDrawable.getBitmapWorkerTask();
           }
        }
        return null;
    }
    
    /**
     * Returns the processed Bitmap for the specified data
     * that will be put in the image cache. Runs on a background thread.
     */
    protected abstract Bitmap processBitmap(Object data);
    
	/**
	 * 로딩할때 애니메이션 효과 부여.
	 * @param imageView
	 * @param bitmap
	 */
    public void fadeInBitmap(ImageView imageView,Bitmap bitmap){
    	
    	if(fadeEnabled){
	    	TransitionDrawable td = new TransitionDrawable(new Drawable[] {
	               new ColorDrawable(Color.TRANSPARENT),
	               new BitmapDrawable(resources, bitmap)
	            });
	    	// The old drawable becomes the background, so the bitmap fades in over it rather than
	    	// over empty space.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    		imageView.setBackground(imageView.getDrawable());
	    	else 
	    		imageView.setBackgroundDrawable(imageView.getDrawable());
	         
	        imageView.setImageDrawable(td);
	        // fadeDuration is in milliseconds.
	        td.startTransition(fadeDuration);
    	}else{
    		imageView.setImageBitmap(bitmap);
    	}
    	
    }
    

    // 명시적 작업중지 
    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseLock) {
            paused = pauseWork;
            if (!paused) {
                // Wakes tasks blocked in loadBitmap once work resumes.
                pauseLock.notifyAll();
            }
        }
    }
    
	  
    /**
     * Drawable that references the ImageView's associated BitmapWorkerTask.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> taskReference;
    
        public AsyncDrawable(Resources res, Bitmap bitmap,
        		BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            // Weak so the drawable does not keep a finished or cancelled task alive.
            taskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }
    
        public BitmapWorkerTask getBitmapWorkerTask() {
            return taskReference.get();
        }
    }

	/**
	 * The actual AsyncTask that loads the bitmap in the background.
	 */
	protected class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {

		private Object data;
		private final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask(ImageView imageView) {
			// Weak so a running task does not keep a detached or recycled view alive.
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onCancelled(Bitmap bitmap) {
			handleCancelled(bitmap);

		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			showBitmap(bitmap);
		}

		protected Bitmap loadBitmap(Object... params) {
			
			data = params[0];
			Bitmap bitmap = null;
		     final String dataString = String.valueOf(data);
			// Wait here if work is paused and the task is not cancelled
	         synchronized (pauseLock) {
	             // cancel(true) interrupts the waiting thread. The exception is swallowed and the
	             // loop exits because isCancelled is now true.
	             while (paused && !isCancelled()) {
	                 try {
	                     pauseLock.wait();
	                 } catch (InterruptedException e) {}
	             }
	         }

			// Skips decoding when the view has since been bound to another task.
			if (!isCancelled() && getAttachedImageView() != null) {
				bitmap = processBitmap(params[0]);
			}

			// If the bitmap was processed and the image cache is available,
			// then add the processed bitmap to the cache for future use. Note
			// we don't check if the task was cancelled here, if it was, and the
			// thread is still running, we may as well add the processed
			// bitmap to our cache as it might be used again in the future.
			if (bitmap != null && bitmapCache != null) {
				bitmapCache.put(dataString, bitmap);
			}

			return bitmap;
		}

		protected void showBitmap(Bitmap bitmap) {
			// A cancelled task never draws, even if decoding finished.
			bitmap = (isCancelled()) ? null : bitmap;
			final ImageView imageView = getAttachedImageView();
			if (bitmap != null && imageView != null) {
				fadeInBitmap(imageView, bitmap);
			}
		}

		protected void handleCancelled(Bitmap bitmap) {
			
			super.onCancelled(bitmap);
			
			// Notify
			synchronized (pauseLock) {
				// Wakes any task waiting on pauseLock so it can see its cancellation.
				pauseLock.notifyAll();
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the
		 * ImageView's task still points to this task as well. Returns null
		 * otherwise.
		 */
		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
			// Identity check: a recycled view that now points to a newer task yields null, so
			// stale results are not drawn.
			return (this==bitmapWorkerTask) ? imageView : null;
		}

	}
    
}
