/*
 * Runs Flowables on the io scheduler and delivers their results on the Android main thread through
 * BaseSubscriber, whose own handling runs before each callback. The lambdas are crossinline
 * because they are called from inside anonymous subscriber objects.
 */
package com.ixsarix.android.elec.powercontrol.utils

import android.content.Context
import com.ixsarix.android.elec.powercontrol.base.BaseSubscriber
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RxUtil {
    inline fun <T> subscribe(observable: Flowable<T>, context: Context?, crossinline onSuccess: (T) -> Unit) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<T>(context) {
                    override fun onNext(t: T) {
                        super.onNext(t)
                        onSuccess(t)
                    }
                })
    }

    /**
     * Calls callback with the item and true for each emission, and with null and false once on
     * error. No context is passed to BaseSubscriber here.
     */
    inline fun <T> subscribe(observable: Flowable<T>, crossinline callback: (T?, Boolean) -> Unit) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<T>() {
                    override fun onNext(t: T) {
                        super.onNext(t)
                        callback(t, true)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        callback(null, false)
                    }
                })
    }

    /**
     * Emits one dummy item after the delay, which runs on RxJava's computation scheduler, then
     * invokes callback on the main thread.
     */
    inline fun delay(milliseconds: Long, crossinline callback: () -> Unit) {
        Observable.just("")
                .delay(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    callback()
                }.subscribe()
    }
}
