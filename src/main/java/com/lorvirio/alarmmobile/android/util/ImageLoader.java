/*
 * Wraps Glide image loading in three builders. One fills an ImageView and switches progress and
 * overlay views around the load, one hands a Bitmap to a custom target, and one downloads an image
 * into a file on a background thread. Shared static helpers choose cache use, move work to the
 * main thread and set view visibility. Two bitmap transformations darken or crop the image. Their
 * cache key, equals and hashCode all come from their settings, so Glide caches each distinct
 * result separately.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the images of ImageUrl through Glide. Each loader gathers its options and starts a fresh
 * load on every into call, so one loader can fill several views.
 */
public class ImageLoader
{
    /**
     * Status given to a file download's listener.
     */
    private static final int FILE_SAVED = 0;
    /**
     * Returned when the folder has less usable space than the downloaded image, whether checked
     * before writing or after a failed write.
     */
    private static final int FILE_STORAGE_FULL = 1;
    /**
     * Covers a failed download, a folder that cannot be made, and a write error while enough space
     * remains.
     */
    private static final int FILE_FAILED = 2;

    /**
     * Called on the main thread when a load ends: with true or false for an image shown in a view,
     * with 0 (saved), 1 (storage full) or 2 (failed) for a file.
     */
    public interface OnCompleteListener<T>
    {
        void onComplete(T result);
    }

    /**
     * Stops any load into the view, so a recycled view does not receive an older image.
     */
    public static void clear(Fragment fragment, ImageView view)
    {
        // Clearing drops the request Glide tracks for the view, so a load still running does not
        // set its result into the view later.
        Glide.with(fragment).clear(view);
    }

    /**
     * Empties the memory and the disk cache of images, for example when the session ends.
     */
    public static void clearCache(Context context)
    {
        // Glide.get returns the one Glide instance for the app, so the caches cleared here are the
        // ones every loader uses.
        final Glide glide = Glide.get(context);
        // Glide's clearMemory must run on the main thread, so it is moved there when this is
        // called from another thread.
        runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                glide.clearMemory();
            }
        });
        // The disk cache may only be cleared off the main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                glide.clearDiskCache();
            }
        }).start();
    }

    private static void runOnMainThread(Runnable runnable)
    {
        // On the main thread the runnable runs at once, before this returns. From any other thread
        // it is posted and runs later, so callers cannot rely on it having run.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            runnable.run();
        }
        else
        {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static RequestOptions cacheOptions(boolean cacheable)
    {
        // Loads that are not cacheable skip both the memory and the disk cache, so each one
        // fetches the URL again and leaves nothing cached.
        return cacheable
                ? new RequestOptions()
                : new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    private static void setVisibility(List<View> views, int visibility)
    {
        for (View view : views)
        {
            // Null views are skipped, so varargs calls with null entries are accepted.
            if (view != null)
            {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Loads an image into an ImageView.
     */
    public static class DrawableImageLoader
    {
        private final Fragment mFragment;
        private final String mUrl;
        private final boolean mCacheable;
        /**
         * Zero means unset, and then no placeholder or error image is applied, since Android
         * resource ids are never 0.
         */
        private int mPlaceholderId;
        private int mErrorId;
        private boolean mCrossFade;
        private boolean mDarken;
        /**
         * These lists grow on each loadingViews or displayingViews call and are never cleared, so
         * views added earlier stay included in later into calls.
         */
        private final List<View> mLoadingViews = new ArrayList<>();
        private final List<View> mDisplayingViews = new ArrayList<>();
        private OnCompleteListener<Boolean> mOnCompleteListener;

        /**
         * Package-private, so loaders are made only within this package. The fragment ties Glide's
         * request to that fragment's lifecycle.
         */
        DrawableImageLoader(Fragment fragment, String url, boolean cacheable)
        {
            mFragment = fragment;
            mUrl = url;
            mCacheable = cacheable;
        }

        /**
         * Shown while the image loads, and when it fails without an error image.
         */
        public DrawableImageLoader placeholder(int drawableId)
        {
            mPlaceholderId = drawableId;
            return this;
        }

        /**
         * Shown when the image fails to load.
         */
        public DrawableImageLoader error(int drawableId)
        {
            mErrorId = drawableId;
            return this;
        }

        /**
         * Views made visible while the image loads and gone once it ends, for example a progress bar.
         */
        public DrawableImageLoader loadingViews(View... views)
        {
            mLoadingViews.addAll(Arrays.asList(views));
            return this;
        }

        /**
         * Views kept gone until the image is shown, for example an overlay on the image.
         */
        public DrawableImageLoader displayingViews(View... views)
        {
            mDisplayingViews.addAll(Arrays.asList(views));
            return this;
        }

        public DrawableImageLoader crossFade()
        {
            mCrossFade = true;
            return this;
        }

        /**
         * Dims the image, as under a play button.
         */
        public DrawableImageLoader darken()
        {
            mDarken = true;
            return this;
        }

        public DrawableImageLoader onComplete(OnCompleteListener<Boolean> listener)
        {
            mOnCompleteListener = listener;
            return this;
        }

        public void into(ImageView view)
        {
            // Starts from the cache choice and layers on each option that was set. Darkening runs
            // as a transformation, so its result is cached under DarkenTransformation's key.
            RequestOptions options = cacheOptions(mCacheable);
            if (mPlaceholderId != 0)
            {
                options = options.placeholder(mPlaceholderId);
            }
            if (mErrorId != 0)
            {
                options = options.error(mErrorId);
            }
            if (mDarken)
            {
                options = options.transform(new DarkenTransformation());
            }

            // Glide.with(mFragment) makes the load follow the fragment's lifecycle, pausing and
            // stopping with it.
            RequestBuilder<Drawable> request = Glide.with(mFragment).load(mUrl).apply(options);
            if (mCrossFade)
            {
                request = request.transition(DrawableTransitionOptions.withCrossFade());
            }

            // Visibility is set before the load starts because Glide can deliver an image already
            // in memory during into itself. The listener then switches the views back, and setting
            // them after into would undo that.
            setVisibility(mLoadingViews, View.VISIBLE);
            setVisibility(mDisplayingViews, View.GONE);

            // The listener reads the loader's fields only when it runs. A later change to this
            // loader's view lists or listener therefore also affects a load still in progress.
            request.listener(new RequestListener<Drawable>()
            {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                {
                    AlarmLogger.w(e, "Image failed to load");
                    // On failure the displaying views stay gone; only the loading views are
                    // hidden.
                    setVisibility(mLoadingViews, View.GONE);
                    if (mOnCompleteListener != null)
                    {
                        mOnCompleteListener.onComplete(false);
                    }
                    // False lets Glide show the error or placeholder image.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                {
                    setVisibility(mLoadingViews, View.GONE);
                    setVisibility(mDisplayingViews, View.VISIBLE);
                    if (mOnCompleteListener != null)
                    {
                        mOnCompleteListener.onComplete(true);
                    }
                    // False lets Glide put the image into the view.
                    return false;
                }
            }).into(view);
        }
    }

    /**
     * Loads an image as a Bitmap for a target that is not a view, such as a notification.
     */
    public static class BitmapImageLoader
    {
        private final Context mContext;
        private final String mUrl;
        private final boolean mCacheable;
        private boolean mCrossFade;
        /**
         * Only the last crop call counts; null keeps the whole image.
         */
        private CropTransformation mCrop;

        BitmapImageLoader(Context context, String url, boolean cacheable)
        {
            mContext = context;
            mUrl = url;
            mCacheable = cacheable;
        }

        public BitmapImageLoader crossFade()
        {
            mCrossFade = true;
            return this;
        }

        /**
         * Keeps only part of the image, given in percent of its width and height.
         *
         * @param xPercent left edge
         * @param yPercent top edge
         * @param widthPercent width of the part kept
         * @param heightPercent height of the part kept
         */
        public BitmapImageLoader crop(double xPercent, double yPercent, double widthPercent, double heightPercent)
        {
            mCrop = new CropTransformation(xPercent, yPercent, widthPercent, heightPercent);
            return this;
        }

        /**
         * Starts the load on the main thread, as Glide requires, also when called from another
         * thread; the target's callbacks come on the main thread. The load runs with the context
         * the loader was made with.
         *
         * @param context the context the target belongs to
         */
        public void into(Context context, final SimpleTarget<Bitmap> target)
        {
            RequestOptions options = cacheOptions(mCacheable);
            if (mCrop != null)
            {
                options = options.transform(mCrop);
            }

            // asBitmap makes Glide decode to a Bitmap instead of a Drawable, which matches
            // SimpleTarget<Bitmap>.
            RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap().load(mUrl).apply(options);
            if (mCrossFade)
            {
                request = request.transition(BitmapTransitionOptions.withCrossFade());
            }

            // A final copy is needed so the anonymous Runnable can capture the request.
            final RequestBuilder<Bitmap> finalRequest = request;
            runOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    finalRequest.into(target);
                }
            });
        }
    }

    /**
     * Saves an image to a file, off the main thread.
     */
    public static class FileImageLoader
    {
        private final Context mContext;
        private final String mUrl;
        private OnCompleteListener<Integer> mOnCompleteListener;

        FileImageLoader(Context context, String url)
        {
            // Using the application context, when there is one, keeps the download thread from
            // holding on to an activity.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mUrl = url;
        }

        public FileImageLoader onComplete(OnCompleteListener<Integer> listener)
        {
            mOnCompleteListener = listener;
            return this;
        }

        public void into(final File file)
        {
            // download blocks until Glide has the file, so it runs on its own thread; only the
            // listener call comes back to the main thread.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    final int status = download(file);
                    if (mOnCompleteListener != null)
                    {
                        runOnMainThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mOnCompleteListener.onComplete(status);
                            }
                        });
                    }
                }
            }).start();
        }

        private int download(File file)
        {
            File downloaded;
            try
            {
                // submit().get() waits for Glide to fetch the image and gives a local file holding
                // it. Any failure or interruption ends as FILE_FAILED.
                downloaded = Glide.with(mContext).asFile().load(mUrl).submit().get();
            }
            catch (Exception e)
            {
                AlarmLogger.w(e, "Image download failed");
                return FILE_FAILED;
            }

            // getAbsoluteFile gives a relative path a parent too, so only a file at the root has
            // no folder and skips both checks.
            File directory = file.getAbsoluteFile().getParentFile();
            if (directory != null && !directory.isDirectory() && !directory.mkdirs())
            {
                AlarmLogger.w("Could not make the folder for the image");
                return FILE_FAILED;
            }
            // A 2 MB image with 1 MB usable in the folder returns FILE_STORAGE_FULL before
            // anything is written.
            if (directory != null && directory.getUsableSpace() < downloaded.length())
            {
                return FILE_STORAGE_FULL;
            }

            try
            {
                copy(downloaded, file);
                return FILE_SAVED;
            }
            catch (IOException e)
            {
                AlarmLogger.w(e, "Image could not be written");
                // The partly written file is removed so no broken image is left behind.
                file.delete();
                // A disk that filled up while writing fails the write as well.
                return directory != null && directory.getUsableSpace() < downloaded.length()
                        ? FILE_STORAGE_FULL : FILE_FAILED;
            }
        }

        /**
         * Copies in 8 KB chunks. Each stream is closed in its own finally, so the output closes
         * before the input and both close even when opening, reading or writing throws.
         */
        private static void copy(File source, File destination) throws IOException
        {
            InputStream in = new FileInputStream(source);
            try
            {
                OutputStream out = new FileOutputStream(destination);
                try
                {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, read);
                    }
                }
                finally
                {
                    out.close();
                }
            }
            finally
            {
                in.close();
            }
        }
    }

    /**
     * Draws a translucent black layer over the image.
     */
    private static class DarkenTransformation extends BitmapTransformation
    {
        /**
         * Fixed text fed to the disk cache key. Every darkened image shares it, because the effect
         * has no settings.
         */
        private static final String ID = "com.lorvirio.alarmmobile.android.util.ImageLoader.DarkenTransformation";
        /**
         * Alpha 102 of 255 makes black at 40% opacity over the image.
         */
        private static final int DARKEN_COLOR = Color.argb(102, 0, 0, 0);

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight)
        {
            // The pooled bitmap takes the source's size rather than outWidth and outHeight. The
            // source is drawn first and the black layer over it.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(toTransform, 0, 0, null);
            canvas.drawColor(DARKEN_COLOR);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
        {
            // Glide puts these bytes in the disk cache key, so a darkened image is cached apart
            // from the plain one.
            messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        }

        @Override
        public boolean equals(Object o)
        {
            // All instances are equal, matching the shared key and hashCode, because Glide
            // compares transformations to match memory cache entries.
            return o instanceof DarkenTransformation;
        }

        @Override
        public int hashCode()
        {
            return ID.hashCode();
        }
    }

    /**
     * Keeps the part of the image given in percent, clamped to the image.
     */
    private static class CropTransformation extends BitmapTransformation
    {
        private static final String ID = "com.lorvirio.alarmmobile.android.util.ImageLoader.CropTransformation";

        private final double mXPercent;
        private final double mYPercent;
        private final double mWidthPercent;
        private final double mHeightPercent;

        CropTransformation(double xPercent, double yPercent, double widthPercent, double heightPercent)
        {
            mXPercent = xPercent;
            mYPercent = yPercent;
            mWidthPercent = widthPercent;
            mHeightPercent = heightPercent;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight)
        {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // For a 200x100 image and 25, 10, 50, 200 percent: x = 50, y = 10, width round(100) =
            // 100 within 1..150, and height round(200) = 200 cut to 90, the rows left below y.
            int x = clamp((int) Math.round(width * mXPercent / 100), 0, width - 1);
            int y = clamp((int) Math.round(height * mYPercent / 100), 0, height - 1);
            // Width and height are held between 1 and what remains past x or y, so createBitmap
            // never reaches past the edge, and a zero or negative percent still keeps one pixel.
            int cropWidth = clamp((int) Math.round(width * mWidthPercent / 100), 1, width - x);
            int cropHeight = clamp((int) Math.round(height * mHeightPercent / 100), 1, height - y);
            return Bitmap.createBitmap(toTransform, x, y, cropWidth, cropHeight);
        }

        private static int clamp(int value, int min, int max)
        {
            return Math.max(min, Math.min(max, value));
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
        {
            // The four settings go into the key as text after the ID, so crops with different
            // percents get separate disk cache entries.
            messageDigest.update((ID + mXPercent + "," + mYPercent + "," + mWidthPercent + "," + mHeightPercent)
                    .getBytes(Charset.forName("UTF-8")));
        }

        @Override
        public boolean equals(Object o)
        {
            if (!(o instanceof CropTransformation))
            {
                return false;
            }
            CropTransformation other = (CropTransformation) o;
            // Two crops are equal only when all four percents match, so Glide's memory cache
            // reuses a result only for the same crop.
            return mXPercent == other.mXPercent && mYPercent == other.mYPercent
                    && mWidthPercent == other.mWidthPercent && mHeightPercent == other.mHeightPercent;
        }

        @Override
        public int hashCode()
        {
            return (ID + mXPercent + "," + mYPercent + "," + mWidthPercent + "," + mHeightPercent).hashCode();
        }
    }
}
