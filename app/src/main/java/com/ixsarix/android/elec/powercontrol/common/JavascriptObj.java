/*
 * Bridge object whose @JavascriptInterface methods page scripts can call once it is registered on
 * a WebView. Each builds an explicit Intent, attaches the script's arguments as extras and starts
 * an activity from the stored context.
 */
package com.ixsarix.android.elec.powercontrol.common;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.ixsarix.android.elec.powercontrol.activity.ImageListShowerActivity;
import com.ixsarix.android.elec.powercontrol.activity.ProductDetailActivity;

/**
 * js和native交互
 */

public class JavascriptObj {

    private Context context;

    public JavascriptObj(Context context) {
        this.context = context;
    }

    /**
     * 跳转到产品详情页面
     */
    @JavascriptInterface
    public void toProductDetail(String color, String fileName) {
        Intent it = new Intent(context, ProductDetailActivity.class);
        // ProductDetailActivity has to read these same extra keys to get the values.
        it.putExtra("color", color);
        it.putExtra("fileName", fileName);
        context.startActivity(it);
    }

    /**
     * 进入图片列表页面进行查看
     */
    @JavascriptInterface
    public void toImageList(int index,String[] urls) {
        Intent it = new Intent(context, ImageListShowerActivity.class);
        it.putExtra("urls",urls);
        it.putExtra("index",index);
        context.startActivity(it);
    }
}
