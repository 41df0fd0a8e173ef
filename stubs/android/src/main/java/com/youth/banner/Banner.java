// Stand-in for Banner 1.x: a ViewPager showing setImages(...) through the image loader, cycling pages between
// start() and stopAutoPlay().
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.youth.banner.loader.ImageLoaderInterface;
import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final long DELAY = 2000;
    private final ViewPager pager;
    private final List<Object> images = new ArrayList<>();
    private ImageLoaderInterface loader;
    private final Runnable next = new Runnable() {
        @Override public void run() {
            // Goes back from the last page to the first by scrolling across all pages; the
            // library's Banner pads the pager with extra pages so that it keeps looping forward.
            if (images.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            postDelayed(this, DELAY);
        }
    };

    public Banner(Context context) { this(context, null); }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoaderInterface loader) { this.loader = loader; return this; }

    public Banner setImages(List<?> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    /** Shows the images (again) and (re)starts cycling. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        if (pager.getAdapter() == null) {
            pager.setAdapter(new PagerAdapter() {
                @Override public int getCount() { return loader == null ? 0 : images.size(); }
                @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
                @Override public Object instantiateItem(ViewGroup container, int position) {
                    View v = loader.createImageView(getContext());
                    loader.displayImage(getContext(), images.get(position), v);
                    container.addView(v);
                    return v;
                }
                @Override public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
        } else {
            pager.getAdapter().notifyDataSetChanged();
        }
        stopAutoPlay();
        postDelayed(next, DELAY);
        return this;
    }

    public void stopAutoPlay() { removeCallbacks(next); }

    public int getCurrentItem() { return pager.getCurrentItem(); }
}
