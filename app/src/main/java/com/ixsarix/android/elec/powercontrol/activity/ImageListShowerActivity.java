/*
 * Shows a swipeable, zoomable gallery of images whose URLs arrive in the launching intent's "urls"
 * array, opening at the "index" extra. initViewPager builds one TouchImageView per URL up front,
 * and the inner pager adapter only attaches and detaches those prebuilt views, so the array index
 * doubles as the page position. A counter title tracks the selected page, and leaving through back
 * clears Glide's memory cache before finishing.
 */
package com.ixsarix.android.elec.powercontrol.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsarix.android.elec.powercontrol.R;
import com.ixsarix.android.elec.powercontrol.base.BaseActivity;
import com.ixsarix.android.elec.powercontrol.common.ImageLoaderHelper;
import com.ixsarix.android.elec.powercontrol.widget.TouchImageView;

/**
 * 多张图片查看显示。支持缩放。
 */

public class ImageListShowerActivity extends BaseActivity {

    private ViewPager viewPager;

    /**
     * Filled once in initViewPager and read by every adapter callback; it stays null when no URLs
     * were passed.
     */
    private ImageView[] imageViews;
    private TextView tv_title;

    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the view itself as the page
            // key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView(imageViews[position]);

        }

        @Override
        public Object instantiateItem(View container, int position) {

            // Pages are not created here. The prebuilt view for this position is attached, and
            // destroyItem later removes that same instance, so revisiting a page reuses it.
            View v = imageViews[position];
            ((ViewPager) container).addView(v, 0);
            return v;
        }
        
    }
    private MyPagerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list_shower);

        setBackAction(null);
        setTransparentToolbar();

        viewPager = (ViewPager) findViewById(R.id.vp_images);
        tv_title = (TextView) findViewById(R.id.tv_title2);

        setNavTitle("");
        initViewPager();

    }

    private void initViewPager() {

        String[] urls = getIntent().getStringArrayExtra("urls");
        int index = getIntent().getIntExtra("index",0);
        // With no URLs the pager gets no adapter and the title stays as laid out.
        if(urls == null|| urls.length==0){
            return ;
        }
        imageViews = new ImageView[urls.length];

        for (int i = 0; i < urls.length; i++) {

            TouchImageView img = new TouchImageView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            img.setLayoutParams(params);
            ImageLoaderHelper.INSTANCE.displayImage(this, urls[i], img);
            imageViews[i] = img;
        }
        adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(index);
        // Integer addition runs before string joining, so index 2 with 5 URLs shows "3/5".
        tv_title.setText(index+1+"/"+urls.length);
        viewPager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }
                    @Override
                    public void onPageSelected(int position) {
                        tv_title.setText(position+1+"/"+urls.length);
                    }
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                }
        );

    }

    @Override
    public void onBackPressed() {
        backAction();
    }


    /**
     * Clearing Glide's memory cache drops the decoded bitmaps it holds in memory before the
     * activity closes.
     */
    private void backAction() {

        Glide.get(this).clearMemory();
        finish();

    }

}
