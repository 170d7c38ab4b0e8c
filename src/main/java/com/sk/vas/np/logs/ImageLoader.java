package com.sk.vas.np.logs;

import android.annotation.SuppressLint;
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

import com.sk.vas.np.contacts.BitmapCache;

import java.lang.ref.WeakReference;

/*
 * An ImageLoader that loads images in background
 */
public abstract class ImageLoader {

    /**
     * In milliseconds, as passed to startTransition.
     */
    protected final int fadeDuration = 200;

    protected boolean paused = false;

    protected final Object pauseLock = new Object();

    protected int imageSize;

    protected Resources resources;

    protected BitmapCache cache;

    /**
     * Null until setLoadingImage. It is shown for null data and while loading.
     */
    protected Bitmap loadingImage;

    protected boolean fadeIn = true; // Hard coded

    /*
     * Image loader would need context and size of ImageView for ease
     * 
     * @param imageSize is the size in px of the imageView
     */
    public ImageLoader(Context ctx, int imageSize) {
        resources = ctx.getResources();
        this.imageSize = imageSize;
    }

    /**
     * Loads image for a view
     * 
     * @param data
     *            key for bitmap
     * @param imageView
     *            View to load bitmap
     */
    public void loadImage(Object data, ImageView imageView) {
        // Show the placeholder when there is no data
        if (data == null) {
            imageView.setImageBitmap(loadingImage);
            return;
        }

        // Check in cache
        Bitmap bitmap = null;
        if (cache != null) {
            bitmap = cache.get(String.valueOf(data));
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }

        if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(resources,
                    loadingImage, task);
            // Attach the drawable before execute, because getAttachedImageView accepts results
            // only while the view's drawable points at this task.
            imageView.setImageDrawable(asyncDrawable);

            // Load image in AsynchTask
            task.execute(data);
        }
    }

    /**
     * @return a decoded bitmap for the data
     * @param data
     *            for which bitmap is requested
     */
    protected abstract Bitmap processBitmap(Object data);

    /**
     * Sets the placeholder image
     */
    public void setLoadingImage(int resId) {
        loadingImage = BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * Initializes the bitmap cache.
     */
    public void initCache(FragmentManager fm, float percentage) {
        this.cache = BitmapCache.getInstance(fm, percentage);
    }

    /**
     * Returns false if the current AsyncTask already loads the same data,
     * otherwise cancels it and returns true
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.data;
            // data is set only once doInBackground starts. A queued task for the same data is
            // therefore still cancelled and replaced.
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the task attached to the view's drawable, if any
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
     * Fades in the image view if set
     */
    @SuppressLint("NewApi")
    public void fadeInImage(ImageView imageView, Bitmap bitmap) {
        if (fadeIn) {
            // Use TransitionDrawable to fade in.
            final TransitionDrawable td = new TransitionDrawable(
                    new Drawable[] {
                            new ColorDrawable(Color.TRANSPARENT),
                            new BitmapDrawable(resources, bitmap) });
            // Set background to loading bitmap
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The current drawable (the placeholder) becomes the background, so the fade from
                // transparent shows it underneath. setBackground exists only from API 16.
                imageView.setBackground(imageView.getDrawable());
            } else {
                imageView.setBackgroundDrawable(imageView.getDrawable());
            }

            imageView.setImageDrawable(td);
            td.startTransition(fadeDuration);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /*
     * A BitmapDrawable that keeps a reference to the WorkerTask
     */
    public static class AsyncDrawable extends BitmapDrawable {
        /**
         * Held weakly, so the view's drawable does not keep the task reachable. After collection
         * getBitmapWorkerTask returns null and a new load is not blocked.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /*
     * Worker AsyncTask
     */
    protected class BitmapWorkerTask extends
            AsyncTask<Object, Void, Bitmap> {

        /**
         * Held weakly, so a pending task does not keep its view reachable.
         */
        private final WeakReference<ImageView> imageViewReference;
        private Object data;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onBitmapLoaded(bitmap);
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            finishCancelled(bitmap);
        }

        /**
         * Processes the bitmap in background thread
         * 
         * @param params
         * @return bitmap
         */
        protected Bitmap loadBitmap(Object... params) {
            this.data = params[0];
            final String key = String.valueOf(data);

            // Wait here if work is paused
            synchronized (pauseLock) {
                // Re-check after every wake-up. cancel(true) interrupts the wait, and the loop
                // then exits because isCancelled is true.
                while (paused && !isCancelled()) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            Bitmap bitmap = null;
            // Skip decoding when the view was recycled for other data or has been collected.
            if (!isCancelled() && getAttachedImageView() != null) {
                bitmap = processBitmap(params[0]);
            }

            // Add final bitmap to cache
            if (bitmap != null && cache != null) {
                cache.put(key, bitmap);
            }
            return bitmap;
        }

        /**
         * Once bitmap is loaded, sets it to the imageView
         * 
         * @param bitmap
         */
        protected void onBitmapLoaded(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            final ImageView imageView = getAttachedImageView();
            if (bitmap != null && imageView != null) {
                fadeInImage(imageView, bitmap);
            }
        }

        /**
         * Wakes up any worker waiting on the pause lock once cancelled
         */
        protected void finishCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);

            // All workers share pauseLock, so every waiting worker wakes and rechecks its own
            // state.
            synchronized (pauseLock) {
                // Just in case processing thread is waiting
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

            // Identity check, because the view may since carry another task's drawable.
            if (this == bitmapWorkerTask) {
                return imageView;
            }
            return null;
        }
    }
}
