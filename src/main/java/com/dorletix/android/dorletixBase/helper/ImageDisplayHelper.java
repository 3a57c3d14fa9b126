/*
 * Wraps the Universal Image Loader singleton for one holder object, and every display and load
 * call passes through to it. Calls use either the caller's options or defaultOptions, which cache
 * in memory and on disk and show the launcher icon while loading, for an empty URI and on failure.
 * release clears the disc cache and then the memory cache of that shared singleton, so it also
 * affects every other user of the loader.
 */
package com.dorletix.android.dorletixBase.helper;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorletix.android.dorletixBase.R;

public class ImageDisplayHelper {

	/**
	 * getInstance returns the process-wide loader. It must have been initialised with a
	 * configuration before any display or load call made here.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showStubImage(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.build();
		
	public ImageDisplayHelper() {
	}

	public void displayImage(String url, ImageView imageView, DisplayImageOptions options,
			SimpleImageLoadingListener listener) {
		imageLoader.displayImage(url, imageView, options, listener);
	}

	public void release() {
		// Disc cache first, then memory cache; both belong to the shared loader, not to this
		// helper.
		stop();
        destroy();
	}

	public void stop() {
        // Nothing is stopped here: the call deletes the loader's cached files on disk.
        imageLoader.clearDiscCache();		
	}

    public void destroy() {
        imageLoader.clearMemoryCache();
    }
    
    // ---------------------------------------------------------------------------- 
    // 下面允许子类进行覆写

    public void loadImage(String url, SimpleImageLoadingListener listener) {
    	// With null size and null options the loader falls back to its own configured defaults. No
    	// view is involved, and the bitmap reaches the caller only through the listener.
    	imageLoader.loadImage(url, null, null, listener);
    }

    public void loadImageWithOptions(String url, DisplayImageOptions options, SimpleImageLoadingListener listener) {
    	imageLoader.loadImage(url, null, options, listener);
    }
    
    public void displayImageWithDefaults(String url, ImageView imageView) {
		displayImageWithOptions(url, imageView, defaultOptions);
	}
    
    public void displayImageWithOptions(String url, ImageView imageView, DisplayImageOptions options) {
    	displayImage(url, imageView, options, null);
    }

    public void displayImageWithListener(String url, ImageView imageView, SimpleImageLoadingListener listener) {
        displayImage(url, imageView, defaultOptions, listener);
    }
    
    public void displayImageWithResource(String url, ImageView imageView, int resId) {
    	// Builds new options on every call. resId serves as the stub, empty-URI and failure image
    	// all at once.
    	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showStubImage(resId)
		.showImageForEmptyUri(resId)
		.showImageOnFail(resId);
		displayImageWithOptions(url, imageView, builder.build());
    }

    public void loadImageWithSize(String url, ImageSize size, SimpleImageLoadingListener listener) {
        // size bounds the decoded bitmap, so a large source image is not decoded at full
        // resolution.
        imageLoader.loadImage(url, size, defaultOptions, listener);
	}
}
