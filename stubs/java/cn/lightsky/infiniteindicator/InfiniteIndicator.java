// Small working replacement of the InfiniteIndicator library (not served): an endless image pager that can scroll by itself.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * No page indicator is drawn here, whatever drawIndicator says, unlike the library, which draws
 * indicator dots over the pager.
 */
public class InfiniteIndicator extends FrameLayout {
    private final ViewPager pager;
    private final List<Page> pages = new ArrayList<>();
    private IndicatorConfiguration config = new IndicatorConfiguration.Builder().build();
    private final Runnable next = new Runnable() {
        @Override public void run() {
            if (pages.size() > 1) pager.setCurrentItem(pager.getCurrentItem() + (config.direction == android.view.Gravity.END ? -1 : 1));
            schedule();
        }
    };

    public InfiniteIndicator(Context context) { this(context, null); }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return pages.isEmpty() ? 0 : pages.size() == 1 ? 1 : Integer.MAX_VALUE; }
            @Override public boolean isViewFromObject(View view, Object o) { return view == o; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                final int index = position % pages.size();
                ImageView image = new ImageView(getContext());
                if (config.imageLoader != null) config.imageLoader.load(getContext(), image, pages.get(index).res);
                image.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        if (config.onPageClickListener != null) config.onPageClickListener.onPageClick(index, pages.get(index));
                    }
                });
                container.addView(image);
                return image;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object o) { container.removeView((View) o); }
        });
    }

    public void init(IndicatorConfiguration configuration) { config = configuration; }

    public void notifyDataChange(List<Page> list) {
        pages.clear();
        pages.addAll(list);
        pager.getAdapter().notifyDataSetChanged();
        if (pages.size() > 1) pager.setCurrentItem(pages.size() * 1000, false);
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        if (config.autoScroll && pages.size() > 1) postDelayed(next, config.interval);
    }

    @Override protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
