/*
 * Default subscriber for Flowable API calls: it shows ProgressDialogUtil's dialog on subscribe,
 * turns known failures into toasts and hides the dialog when the stream ends. Subclasses override
 * onNext to use results. With the no-arg constructor no dialog or toast is shown, but
 * dismissDialog still runs.
 */
package com.ixsarix.android.elec.powercontrol.base;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixsarix.android.elec.powercontrol.exception.ApiException;
import com.ixsarix.android.elec.powercontrol.utils.ProgressDialogUtil;
import com.ixsarix.android.elec.powercontrol.utils.ToastUtil;

import io.reactivex.FlowableSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.reactivestreams.Subscription;

import retrofit2.HttpException;

/**
 * 普通接口基本类，对请求结果进行预处理，重新封装onSubscribe、onError、onComplete方法，并增加加载动画
 */
public class BaseSubscriber<T> implements FlowableSubscriber<T> {

    private ProgressDialog loadingDialog;

    private Context mContext;

    public BaseSubscriber() {

    }

    public BaseSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    public void onComplete() {
        ProgressDialogUtil.dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        // The checks run in this order, and only these four kinds get a toast; any other
        // Throwable, such as a parse error, just closes the dialog.
        if (mContext != null) {
            if (e instanceof ApiException) {
                ToastUtil.INSTANCE.show(mContext, e.getMessage());
            } else if (e instanceof SocketTimeoutException) {
                ToastUtil.INSTANCE.show(mContext, "请求超时");
            } else if (e instanceof HttpException) {
                ToastUtil.INSTANCE.show(mContext, "请求服务器错误");
            } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
                ToastUtil.INSTANCE.show(mContext, "网络连接失败");
            }
        }
        ProgressDialogUtil.dismissDialog();
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onSubscribe(Subscription s) {
        if (mContext != null)
            ProgressDialogUtil.showDialog(mContext);
        // Long.MAX_VALUE counts as an unbounded request in Reactive Streams, so upstream emits
        // without waiting for more requests.
        s.request(Long.MAX_VALUE);
    }
}
