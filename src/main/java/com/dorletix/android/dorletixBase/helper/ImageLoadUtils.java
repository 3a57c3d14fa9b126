/*
 * Displays images in ImageViews through two libraries. The option-based methods build Universal
 * Image Loader DisplayImageOptions and pass them to its singleton. The transformation-based
 * methods funnel into displayImageWithOptions, which builds a Picasso request with placeholder,
 * error image, fit and centre crop, plus an optional Transformation. Class loading runs the static
 * block once; it picks the resize limits from the heap ceiling and builds the shared
 * defaultOptions, while the Picasso instance and its LruCache are created lazily on first use.
 * cropCircle and roundCorners draw into a new ARGB_8888 bitmap and recycle their input, as a
 * Picasso transformation that returns a new bitmap must.
 */
package com.dorletix.android.dorletixBase.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorletix.android.common.utils.AppContext;
import com.dorletix.android.common.utils.LogUtils2;
import com.dorletix.android.common.utils.ScreenUtils;
import com.dorletix.android.common.utils.StringUtils;
import com.dorletix.android.corerest.client.CookieHelper;
import com.dorletix.android.dorletixBase.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;

/**
 * 图片加载工具类
 */
public class ImageLoadUtils {


    /**
     * The float literals keep the division from truncating: 7.5/16 evaluates to 0.46875 and 21/32
     * to 0.65625.
     */
    public static final float ratioSmall = 7.5f / 16f;
    public static final float ratioLarge = 21f / 32f;


    /**
     * Placeholder and error use the same resource, so a load still in progress and a failed load
     * look alike.
     */
    private static final int placeholderResId = R.drawable.sjb_pic_holder_new;
    private static final int errorResId = R.drawable.sjb_pic_holder_new;

    /**
     * These are the limits handed to ResizeTransformation. The static block raises them to
     * 1024x768 when the heap ceiling is at least 256 MB.
     */
    private static int maxWidth = 600;
    private static int maxHeight = 370;

    /**
     * Built once in the static block by buildOptions with true, so it carries a 10 px
     * rounded-corner displayer.
     */
    private static DisplayImageOptions defaultOptions;

    /**
     * Created on the first getPicassoCache call, from the application context.
     */
    public static LruCache picassoCache;

    /**
     * Stays null until the first displayImageWithOptions call, which builds it from the
     * application context; afterwards every Picasso-based method here reuses it.
     */
    public static Picasso picasso;

    static {
        // totalMemory is the heap currently reserved and maxMemory is the most the VM will grow
        // to. Both are converted from bytes to whole megabytes by integer division.
        long totalMemoryMb = Runtime.getRuntime().totalMemory() / 1024 / 1024;
        long maxMemoryMb   = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        LogUtils2.debug("morgan  Total Memory    : " + totalMemoryMb + " Mbytes" );
        LogUtils2.debug("morgan  Max Memory    : " + maxMemoryMb + " Mbytes");
        // Example: a 192 MB ceiling keeps 600x370, while a 256 MB or 512 MB ceiling gives
        // 1024x768.
        if (maxMemoryMb >= 256) {
            maxWidth = 1024;
            maxHeight = 768;
        }

        // Runs after the limits are chosen. It relies on placeholderResId and errorResId, which
        // are initialised before this block.
        defaultOptions = buildOptions(placeholderResId, placeholderResId, errorResId, true);
    }

    /**
     * The boolean does not switch memory caching, which buildScaledOptions always turns on. true
     * maps to a 10 px corner radius and false to 0, meaning no rounded displayer. So
     * defaultOptions and displayImageWithSize get rounded corners, while displayImage and
     * displayPlainImage do not.
     */
    public static DisplayImageOptions buildOptions(int loadingDrawableId, int emptyDrawableId, int failDrawableId, boolean cacheInMemory) {
        return buildScaledOptions(loadingDrawableId, emptyDrawableId, failDrawableId, cacheInMemory ? 10 : 0, ImageScaleType.IN_SAMPLE_INT);
    }

    /**
     * 支持圆角
     *
     * @param limitRoundedPixels 大于 0 时开启圆角效果
     * @param scaleType     Image 缩放，为 null 时使用 ImageScaleType.IN_SAMPLE_INT
     */
    public static DisplayImageOptions buildScaledOptions(int loadingDrawableId, int emptyDrawableId , int failDrawableId, int limitRoundedPixels,  ImageScaleType scaleType) {
        // Every option set built here caches in memory and on disk and decodes as RGB_565, which
        // uses 2 bytes per pixel and has no alpha. It also clears the view before a new load, so a
        // reused view does not keep showing its previous image.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingDrawableId)
                .showImageForEmptyUri(emptyDrawableId)
                .showImageOnFail(failDrawableId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(scaleType == null ? ImageScaleType.IN_SAMPLE_INT : scaleType)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .resetViewBeforeLoading(true);

        // A zero or negative radius leaves the library's default displayer in place.
        if (limitRoundedPixels > 0) {
            builder.displayer(new RoundedBitmapDisplayer(limitRoundedPixels));
        }

        return builder.build();
    }

    /**
     * 同 buildScaledOptions，另外带上 CookieHelper 提供的数据
     */
    public static DisplayImageOptions buildNetworkOptions(int loadingDrawableId, int emptyDrawableId , int failDrawableId, int limitRoundedPixels,  ImageScaleType scaleType) {
        // The cookie string is read when the options are built, so the next build picks up a
        // changed cookie. It travels to the image downloader as its extra object.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingDrawableId)
                .showImageForEmptyUri(emptyDrawableId)
                .showImageOnFail(failDrawableId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .extraForDownloader(CookieHelper.getCookieString())
                .imageScaleType(scaleType == null ? ImageScaleType.IN_SAMPLE_INT : scaleType)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .resetViewBeforeLoading(true);

        if (limitRoundedPixels > 0) {
            builder.displayer(new RoundedBitmapDisplayer(limitRoundedPixels));
        }

        return builder.build();
    }
    /**
     * No rounding displayer is attached despite the name. These options fade the bitmap in over
     * 1000 ms and set no stub, empty-URI or failure drawable.
     */
    public static DisplayImageOptions buildRoundedOptions(ImageScaleType scaleType) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(scaleType == null ? ImageScaleType.IN_SAMPLE_INT : scaleType)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .resetViewBeforeLoading(true);

        builder.displayer(new FadeInBitmapDisplayer(1000));

        return builder.build();
    }



    /**
     * url is cast to String, so null passes through, but any other type throws ClassCastException
     * before the loader is reached.
     */
    public static void displayImage(ImageView imageView, Object url) {
        DisplayImageOptions options = buildOptions(placeholderResId, placeholderResId, errorResId, false);
        ImageLoader.getInstance().displayImage((String) url, imageView, options);
    }

    public static void displayRoundedImage(ImageView imageView, Object url) {
         DisplayImageOptions options = buildRoundedOptions(null);
        ImageLoader.getInstance().displayImage((String) url, imageView, options);
    }

    public static void displayImageWithListener(Object url, SimpleImageLoadingListener imageLoadingListener) {
        DisplayImageOptions options = buildRoundedOptions(null);
        // loadImage decodes without any target view; the bitmap reaches the caller only through
        // the listener callbacks.
        ImageLoader.getInstance().loadImage((String)url ,options, imageLoadingListener);
    }

    /**
     * 使用网络配置加载url地址
     * @param imageView
     * @param url
     */
    public static void displayNetworkImage(ImageView imageView, String url) {
        // The radius is 0 here, so these options differ from displayPlainImage's only by the
        // cookie extra.
        DisplayImageOptions optionsLocal = buildNetworkOptions(
                placeholderResId, placeholderResId, errorResId, 0, ImageScaleType.IN_SAMPLE_INT);

        ImageLoader.getInstance().displayImage(url, imageView, optionsLocal);

    }

    /**
     * 以指定资源作为占位图加载图片，并开启圆角
     * @param imageView
     * @param url
     * @param defaultImageResId
     */
    public static void displayImageWithSize(ImageView imageView, Object url, int defaultImageResId) {
        // Passing true selects the 10 px radius, and that is what produces the rounded corners.
        DisplayImageOptions options = buildOptions(defaultImageResId, defaultImageResId, defaultImageResId, true);
        ImageLoader.getInstance().displayImage((String) url, imageView, options);
    }

    /**
     * 图片中心裁剪显示
     *
     * @param view
     * @param url
     */
    public static void displayCenterCropImage(ImageView view, Object url) {
        DisplayImageOptions options = buildOptions(placeholderResId, placeholderResId, errorResId, false);
        // The scale type is set on the view before the load. It therefore applies to the
        // placeholder as well as to the final image, and it stays on the view afterwards.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage((String) url, view, options);
    }

    /**
     * 显示普通的图 ( 未经过任何处理 )
     *
     * @param view
     * @param url
     */
    public static void displayPlainImage(ImageView view, Object url) {
        DisplayImageOptions options = buildOptions(placeholderResId, placeholderResId, errorResId, false);
        ImageLoader.getInstance().displayImage((String)url, view, options);
    }

    public static void displayImageWithCachedOptions(ImageView view, Object url) {
        // Reuses the shared defaultOptions instead of building new ones, so these images also get
        // 10 px rounded corners.
        ImageLoader.getInstance().displayImage((String)url, view, defaultOptions);
    }


    /**
     * 用来显示有圆角的图
     */
    public static void displayAvatar(ImageView view, Object url) {
        // The corner radius is ScreenUtils.dp2px of 5.0 on the application context. The Picasso
        // path applies fit and centre crop before the corner transformation runs.
        int size = ScreenUtils.dp2px(AppContext.getContext(), 5.0F);
        displayImageWithOptions(AppContext.getContext(), view, url, placeholderResId, errorResId,
                createCornerTransformation(size), null);
    }

    /**
     * 用来显示无圆角的图
     */
    public static void displayImageNoCorners(ImageView view, Object url) {
        // A 0 radius still goes through roundCorners. The bitmap is copied into a new ARGB_8888
        // one with square corners and cached under a key ending in 0.
        displayImageWithOptions(AppContext.getContext(), view, url, placeholderResId, errorResId,
                createCornerTransformation(0), null);
    }

    public static void displayImageWithCallback(ImageView view, Object url, Callback callback)
    {
        // The resource id is passed in the size slot and travels down to displayResizedImage,
        // which does not use it.
        displaySizedImageWithCallback(view, url, placeholderResId,callback);
    }

    /**
     * 以默认占位图加载图片
     * @param context
     * @param view
     * @param url
     */
    public static void displayImageInContext(Context context, ImageView view, Object url) {
        // context is not forwarded; the chain ends in displayResizedImage with the context from
        // AppContext.
        displaySizedImageInternal(context, view, url, placeholderResId);
    }

    /**
     * 图片中心裁剪显示，加载中及地址为空时显示指定图片
     */
    public static void displayCenterCropImageWithPlaceholder(Context context, ImageView view, Object url, int defaultImageResId) {
        // defaultImageResId is used only for the loading and empty-URI images; a failure still
        // shows errorResId. The context argument is unused.
        DisplayImageOptions options = buildOptions(defaultImageResId, defaultImageResId, errorResId, false);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage((String) url, view, options);
    }

    /**
     * 图片居中适配显示，加载中及地址为空时显示指定图片
     */
    public static void displayFitCenterImageWithPlaceholder(Context context, ImageView view, Object url, int defaultImageResId) {
        DisplayImageOptions options = buildOptions(defaultImageResId, defaultImageResId, errorResId, false);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage((String) url, view, options);
    }

    public static void loadVoucherImage(ImageView view, String url) {
        DisplayImageOptions options = buildOptions(placeholderResId, placeholderResId, errorResId, false);
        // FIT_CENTER keeps the whole image visible, scaled to fit the view and centred in it.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LogUtils2.debug("morgan loadVoucherImage url " + url);
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * url 为空时显示占位图
     *
     * @param context
     * @param view
     * @param url
     */
    public static void displayUrlWithPlaceholder(Context context, ImageView view, String url) {
        // TextUtils.isEmpty is true for both null and a zero-length string. Either one takes the
        // Picasso branch and shows the local holder drawable instead of a network load.
        if (!TextUtils.isEmpty(url)) {
            LogUtils2.debug("%s", url);
            displayNetworkImage(view, url);
        } else {
            // fit waits until the view has been measured, then centerInside scales the drawable to
            // lie within those bounds.
            Picasso.with(context)
                    .load(R.drawable.sjb_pic_holder)
                    .fit()
                    .placeholder(R.drawable.sjb_pic_holder_new)
                    .centerInside().into(view);
        }
    }

    /**
     * 以圆形裁剪方式显示url图片
     */
    public static void displayRoundedUrl(Context context, ImageView view, String url) {
        // context is unused; the circle crop runs through the shared Picasso path.
        displayImageWithTransform(view, url, createRoundTransformation());
    }

    /**
     * 圆角显示图片
     *
     * @param imageView
     * @param url
     */
    public static void displayAvatarUrl(ImageView imageView, String url) {
        // Rounds through Universal Image Loader's RoundedBitmapDisplayer with the pixel value for
        // 5 dp, whereas displayAvatar rounds through a Picasso transformation.
        int size = ScreenUtils.dp2px(AppContext.getContext(), 5.0F);
        displayRoundedUrlImage(imageView, url, size);
    }

    /**
     * 圆角展示图片
     *
     * @param imageView       image
     * @param url             图片url
     */
    public static void displayRoundedUrlImage(ImageView imageView, String url, int limitRoundedPixels) {

        // The failure image here is errorResId, while displayScaledImage passes placeholderResId
        // in all three slots; both names refer to the same drawable.
        DisplayImageOptions options = buildScaledOptions(
                placeholderResId, placeholderResId, errorResId, limitRoundedPixels, ImageScaleType.IN_SAMPLE_INT);
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 按指定缩放方式加载图片
     * @param imageView
     * @param url
     * @param scaleType
     */
    public static void displayScaledImage(ImageView imageView, String url, int limitRoundedPixels, ImageScaleType scaleType) {
        // A null scaleType falls back to IN_SAMPLE_INT inside buildScaledOptions.
        DisplayImageOptions options = buildScaledOptions(
                placeholderResId, placeholderResId, placeholderResId, limitRoundedPixels, scaleType);

        ImageLoader.getInstance().displayImage(url, imageView, options);
    }



    public static void displayRoundTransformImage(ImageView imageView, Object url) {
        displayImageWithTransform(imageView, url, createRoundTransformation());
    }


    /**
     * 获取圆形裁剪的transformation
     */
    public static Transformation createRoundTransformation() {
        // Picasso uses key() as part of its memory-cache key, so differently transformed results
        // must report different keys. This one is constant because the circle crop takes no
        // parameters.
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap bitmap) {
                return cropCircle(bitmap);
            }

            @Override
            public String key() {
                return "getPicassoRoundTransformation";
            }
        };
    }


    /**
     * 圆形裁剪图片
     *
     * @param source
     */
    public static Bitmap cropCircle(Bitmap source) {
        // A null input is returned unchanged, without drawing anything.
        if (source == null) {
            return source;
        }

        // Example: a 300x200 source gives a 200x200 output.
        int minEdge = Math.min(source.getHeight(), source.getWidth());

        Bitmap output = Bitmap.createBitmap(minEdge, minEdge, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, minEdge, minEdge);
        RectF rectF = new RectF(rect);

        // The oval fills the whole square, so it forms a circle of diameter minEdge that serves as
        // the mask.
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the circle was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source rect starts at 0,0, so the crop takes the top-left minEdge square. For a
        // 300x200 source that is columns 0 to 199, not the centre.
        canvas.drawBitmap(source, rect, rectF, paint);

        // output is always a freshly created bitmap, so the source is always recycled here and
        // must not be used afterwards.
        if (output != source) {
            source.recycle();
        }

        return output;
    }


    public static void displayUrlImage(Context context, ImageView view, String url) {
        // context is unused; the call delegates to the 5 dp rounded-corner path of Universal Image
        // Loader.
        displayAvatarUrl(view, url);
    }


    /**
     * 图片圆角化
     *
     * @param source
     * @param radiusPx
     */
    public static Bitmap roundCorners(Bitmap source, int radiusPx) {

        // A null source throws NullPointerException here, unlike in cropCircle.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the colour's full alpha matters: the rounded rectangle acts as a mask that SRC_IN
        // then replaces with source pixels.
        final int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = radiusPx;

        paint.setAntiAlias(true);
        paint.setColor(color);
        // Fills the new bitmap with fully transparent pixels, so everything outside the rounded
        // rectangle stays transparent.
        canvas.drawARGB(0, 0, 0, 0);
        // roundPx is used as both the x and the y radius, which gives circular corners; a value of
        // 0 draws a plain rectangle.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect serves as source and destination, so the bitmap is copied 1:1 without
        // scaling.
        canvas.drawBitmap(source, rect, rect, paint);

        if (source != output) {
            source.recycle();
        }

        return output;
    }

    public static void displayGrayImage(ImageView imageView, Object url) {
        displayImageWithTransform(imageView, url, createGrayTransformation());
    }

    /**
     * 获取圆形灰度transformation
     */

    public static Transformation createGrayTransformation() {
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap bitmap) {
                // Crops to a circle first, then passes the cropped bitmap to
                // ImageSaver.toGrayscale.
                return ImageSaver.toGrayscale(cropCircle(bitmap));
            }

            @Override
            public String key() {
                return "getGrayTransformation";
            }
        };
    }




    /**
     * 获取圆角transformation
     */

    public static Transformation createCornerTransformation(final int cornerSize) {
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap bitmap) {
                return roundCorners(bitmap, cornerSize);
            }

            @Override
            public String key() {
                // Appending cornerSize keeps, for example, the radius 0 and radius 10 results
                // apart in Picasso's cache.
                return "getPicassoCornerTransformation" + cornerSize;
            }
        };
    }

    /**
     * 获得scale图片的transform
     *
     * @param context
     * @param width
     * @param height
     */
    public static Transformation createScaleTransformation(final Context context, final int width, final int height) {
        return new Transformation() {

            @Override
            public Bitmap transform(Bitmap bitmap) {
                return ImageSaver.scaleToSize(bitmap, width, height);
            }

            @Override
            public String key() {
                // The key encodes the requested width and height; the captured context is not used
                // by this transformation.
                return "getScaleWHTransformation" + width + "x" + height;
            }
        };
    }

    /**
     * Caps a bitmap at maxWidth when it is landscape, or at maxHeight when it is portrait or
     * square, keeping the aspect ratio. key() depends on the most recent transform call through
     * scaled, originalWidth and originalHeight, and it is "0x0" before any call.
     */
    public static class ResizeTransformation implements Transformation {

        int maxWidth;
        int maxHeight;
        int originalWidth;
        int originalHeight;
        private boolean scaled;

        public ResizeTransformation(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        public Bitmap transform(Bitmap bitmap) {
            int targetWidth, targetHeight;
            double aspectRatio;

            // Only the dominant side is checked. With 600x370 limits, a 500x400 image stays
            // 500x400, because its width of 500 is within 600 even though its height exceeds 370.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                if (bitmap.getWidth() > maxWidth) {
                    targetWidth = maxWidth;
                    aspectRatio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
                    // Example: 2000x1000 with a 600 limit gives a ratio of 0.5 and a target of
                    // 600x300.
                    targetHeight = (int) (targetWidth * aspectRatio);
                } else {
                    originalWidth = bitmap.getWidth();
                    originalHeight = bitmap.getHeight();
                    targetWidth = targetHeight = 0;
                }
            } else {
                if (bitmap.getHeight() > maxHeight) {
                    targetHeight = maxHeight;
                    aspectRatio = (double) bitmap.getWidth() / (double) bitmap.getHeight();
                    // Example: 800x1200 with a 370 limit gives a ratio of 0.666…, and the width
                    // becomes (int)246.66 = 246, so the target is 246x370.
                    targetWidth = (int) (targetHeight * aspectRatio);
                } else {
                    originalWidth = bitmap.getWidth();
                    originalHeight = bitmap.getHeight();
                    targetWidth = targetHeight = 0;
                }
            }

            // A target width of 0 marks both not-scaled branches; the input is returned as is and
            // no new bitmap is made.
            if (0 == targetWidth)                  // no scaling needed
            {
                scaled = false;
                return bitmap;
            }

            // filter false samples nearest-neighbour, which is faster than filtered scaling but
            // can look jagged.
            Bitmap result = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
            scaled = true;
            // createScaledBitmap can hand back the same instance when the size is unchanged.
            // Recycling only a different bitmap keeps the result from being freed.
            if (result != bitmap) {
                bitmap.recycle();
            }

            return result;
        }

        @Override
        public String key() {
            // After scaling, the key reports the limits; otherwise it reports the size of the last
            // input that was left unscaled.
            return scaled ? maxWidth + "x" + maxHeight : originalWidth + "x" + originalHeight;
        }
    }

    public static void displaySizedImage(ImageView imageView, Object url, int size) {
        // The one size is used for both width and height, but displayResizedImage never reads
        // either value.
        displayImageWithSizeAndCallback(imageView, url, size, size, null);
    }

    /**
     * 自动读取resize图片尺寸对其进行裁剪，完成后用callback回调
     * @param imageView
     * @param url
     * @param size
     * @param callback
     */
    public static void displaySizedImageWithCallback(ImageView imageView, Object url, int size, Callback callback)
    {
        displayImageWithSizeAndCallback(imageView, url, size, size, callback);
    }

    public static void displayImageWithWidthHeight(ImageView imageView, Object url, int width, int height) {
        displayImageWithSizeAndCallback(imageView, url, width, height, null);
    }

    public static void displayImageWithSizeAndCallback(
            ImageView imageView, Object url, int width, int height, Callback callback) {
        // The context always comes from AppContext; callers cannot supply their own here.
        Context context = AppContext.getContext();
        displayResizedImage(context, imageView, url, width, height, callback);
    }

    private static void displaySizedImageInternal(
            Context context, ImageView imageView, Object url, int size) {
        // context is dropped; only the view, url and size go on.
        displaySizedImage(imageView, url, size);
    }

    /**
     * 自动读取resize图片尺寸对其进行裁剪，完成后用callback回调
     * @param context
     * @param imageView
     * @param url
     * @param width
     * @param callback
     */
    public static void displayResizedImage(
            Context context, ImageView imageView, Object url, int width, int height, Callback callback) {
        // The size limits come from the static maxWidth and maxHeight, not from the width and
        // height arguments. The drawable slots get the placeholder and error images.
        displayImageWithOptions(context, imageView, url, placeholderResId, errorResId, new ResizeTransformation(maxWidth, maxHeight), callback);
    }

    /**
     * 自定义 Transform 显示图片裁剪
     * @param imageView
     * @param url
     * @param transform
     */

    public static void displayImageWithTransform ( ImageView imageView, Object   url, Transformation transform) {
        // placeholderResId is used for both the placeholder and the error image, and no callback
        // is attached.
        displayImageWithOptions(AppContext.getContext(), imageView, url, placeholderResId, placeholderResId, transform, null);
    }


    /**
     * Built on the first call from the application context; later calls return the same instance.
     */
    public static LruCache getPicassoCache() {
        if (picassoCache == null) {
            picassoCache = new LruCache(AppContext.getContext());
        }
        return picassoCache;
    }

    /**
     * Does nothing; every argument is ignored.
     */
    public static void displayImageNoop(ImageView imageView, Object url, int width, int height) {
        // NOP
    }

    /**
     * 使用所有Picasso功能完成显示图片
     *
     * @param context
     * @param imageView
     * @param urlObj
     * @param placeholderId
     * @param errorId
     * @param transformation
     * @param callback
     */
    public static void displayImageWithOptions(Context context,
                                               final ImageView imageView, Object urlObj,
                                               int placeholderId, int errorId, Transformation transformation,
                                               Callback callback) {
        // Any exception raised while building or starting the request is logged together with the
        // url, and the error drawable is shown, so nothing propagates to the caller.
        try {
            // A null url shows the error drawable directly, without touching Picasso.
            if (urlObj == null) {
                Log.e("PicassoUtils", "url must not null !");
                setPlaceholderResource(imageView, errorId);
                return;
            }

            if (picasso == null) {
                picasso = Picasso.with(AppContext.getContext());
            }

            RequestCreator request;
            // Accepted sources are String, Integer resource id, File and Uri. A String that
            // StringUtils.isEmpty rejects loads the error drawable as the image itself, and any
            // other type is logged and shows the error drawable.
            if (urlObj instanceof String) {
                if (StringUtils.isEmpty((String) urlObj)) {
                    request = picasso.load(errorId);
                } else {
                    request = picasso.load((String) urlObj);
                }
            } else if (urlObj instanceof Integer) {
                request = picasso.load(((Integer) urlObj).intValue());
            } else if (urlObj instanceof File) {
                request = picasso.load(((File) urlObj));
            } else if (urlObj instanceof Uri) {
                request = picasso.load(((Uri) urlObj));
            } else {
                LogUtils2.error("url must be String or int or File or Uri !");
                setPlaceholderResource(imageView, errorId);
                return;
            }
            // fit defers the load until the view has a measured size and resizes to it, and
            // centerCrop then fills those bounds, cutting off the overflow. The placeholder shows
            // in the meantime.
            request = request.placeholder(placeholderId).error(errorId).fit().centerCrop();
            if (transformation != null) {
                // transform adds the transformation to the same RequestCreator, so its return
                // value does not need to be kept.
                request.transform(transformation);
            }

            if (callback != null) {
                // The callback receives onSuccess or onError once the load finishes.
                request.into(imageView, callback);
            } else {
                request.into(imageView);
            }
        } catch (Exception e) {
            LogUtils2.logException(e, "url=%s", urlObj);
            setPlaceholderResource(imageView, errorId);
        }
    }

    public static void setPlaceholderResource(ImageView view, int errorId) {
        // Despite the parameter name, this sets any drawable resource on the view directly; every
        // failure path in displayImageWithOptions goes through it.
        view.setImageResource(errorId);
    }


}
