package com.dorletix.android.dorletixBase.helper;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.dorletix.android.dorletixBase.R;

/**
 * Wraps the ImageLoader singleton, so every call here acts on the loader shared by all its users.
 */
public class ImageDisplayHelper {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Built once per instance, with the launcher icon passed to each of the three drawable
	 * setters.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.b(true)
			.c(true)
			.a(R.drawable.ic_launcher)
			.c(R.drawable.ic_launcher)
			.d(R.drawable.ic_launcher)
			.build();
		
	public ImageDisplayHelper() {
	}

	public void displayImage(String url, ImageView imageView, DisplayImageOptions options,
			com.nostra13.universalimageloader.core.d.d listener) {
		imageLoader.displayImage(url, imageView, options, listener);
	}

	/**
	 * stop runs before destroy. Both act on the shared singleton, so other users of ImageLoader
	 * are affected as well.
	 */
	public void release() {
		stop();
        destroy();
	}

	public void stop() {
        imageLoader.g();		
	}

    public void destroy() {
        imageLoader.d();
    }
    
    // ---------------------------------------------------------------------------- 
    // 下面允许子类进行覆写

    public void loadImage(String url, com.nostra13.universalimageloader.core.d.d listener) {
    	// The listener is cast to a_2, so it must be an a_2 or null; anything else throws
    	// ClassCastException.
    	imageLoader.loadImage(url, (ImageSize)null, (DisplayImageOptions)null,
    			(com.nostra13.universalimageloader.core.d.a_2)listener);
    }

    public void loadImageWithOptions(String url, DisplayImageOptions options, com.nostra13.universalimageloader.core.d.d listener) {
    	imageLoader.loadImage(url, (ImageSize)null, options,
    			(com.nostra13.universalimageloader.core.d.a_2)listener);
    }
    
    public void displayImageWithDefaults(String url, ImageView imageView) {
		displayImageWithOptions(url, imageView, defaultOptions);
	}
    
    public void displayImageWithOptions(String url, ImageView imageView, DisplayImageOptions transformation) {
    	displayImage(url, imageView, transformation, null);
    }

    public void displayImageWithListener(String url, ImageView imageView, com.nostra13.universalimageloader.core.d.d listener) {
        displayImage(url, imageView, defaultOptions, listener);
    }
    
    /**
     * The options are rebuilt on each call, with resId passed to all three drawable setters.
     */
    public void displayImageWithResource(String url, ImageView imageView, int resId) {
    	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
		.b(true)
		.c(true)
		.a(resId)
		.c(resId)
		.d(resId);
		displayImageWithOptions(url, imageView, builder.build());
    }

    public void loadImageWithSize(String url, ImageSize size, com.nostra13.universalimageloader.core.d.d listener) {
        imageLoader.loadImage(url, size, defaultOptions, listener);
	}
}
