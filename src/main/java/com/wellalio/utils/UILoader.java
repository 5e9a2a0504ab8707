/*
 * Lets the infinite indicator library load its images through Universal Image Loader. The loader
 * is set up on the first load call with memory and disk caching and RGB_565 bitmaps. Strings are
 * passed on as image URIs, and any other object is treated as a drawable id. It can also build a
 * Picasso instance that downloads through OkHttp.
 */
package com.wellalio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.lightsky.infiniteindicator.ImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class UILoader implements ImageLoader {

  public com.nostra13.universalimageloader.core.ImageLoader loader;
  /**
   * Set only at the end of initLoader, so each instance initialises the loader at most once.
   */
  private boolean isInited;
  private DisplayImageOptions options;

  private static OkHttpClient getOkHttpClient() {
    // Default client keeps platform certificate and hostname checks
    return new OkHttpClient();
  }

  private void initLoader(Context context) {
    loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    loader.init(ImageLoaderConfiguration.createDefault(context));
    options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true)
            .resetViewBeforeLoading(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    isInited = true;
  }

  /**
   * Scale type and size limits are applied on every call, even when the source is null and nothing
   * is loaded.
   */
  @Override public void load(Context context, ImageView imageView, Object o) {
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    imageView.setMaxWidth(300);
    imageView.setMaxHeight(200);

    // The first call's context is the one used for the default configuration of the loader
    // singleton.
    if (!isInited) initLoader(context);

    if (o == null) return;

    if (o instanceof String) {
      // Concatenating with "" turns the object into its string form for the loader.
      loader.displayImage(o + "", imageView, options);
    } else {
      // Non-string sources are drawable resource ids
      loader.displayImage("drawable://" + o, imageView, options);
    }
  }

  private Picasso createPicassoDownloader(Context mContext) {
    OkHttpClient client = getOkHttpClient();
    // Wraps a new OkHttp client in Picasso's OkHttp downloader.
    return new Picasso.Builder(mContext).downloader(new OkHttpDownloader(client)).build();
  }
}
