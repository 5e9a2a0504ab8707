// Small working replacement of the InfiniteIndicator library (not served): loads a page's image into a view.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void load(Context context, ImageView imageView, Object res);
}
