/*
 * Base fragment that inflates its layout once and keeps that root view across view recreations. In
 * onActivityCreated it builds the OkHttp client and the Api for each subclass, and only then calls
 * the subclass's init hook. On destroy it cancels that client's calls and dismisses the shared
 * progress dialog. Login state and the logged-in user are read back from the app's private
 * SharedPreferences file. Helpers wrap starting activities with optional extras and request codes.
 */
package com.ixsarix.android.elec.powercontrol.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.ixsarix.android.elec.powercontrol.api.Api
import com.ixsarix.android.elec.powercontrol.api.ApiFactory
import com.ixsarix.android.elec.powercontrol.bean.Const
import com.ixsarix.android.elec.powercontrol.bean.SharedKey
import com.ixsarix.android.elec.powercontrol.bean.UserInfo
import com.ixsarix.android.elec.powercontrol.utils.JsonUtil
import com.ixsarix.android.elec.powercontrol.utils.ProgressDialogUtil

import okhttp3.OkHttpClient

abstract class BaseFragment : Fragment() {

    private var rootView: View? = null
    private var loginUser: UserInfo? = null
    private var loggedIn: Boolean = false

    protected lateinit var api: Api
    protected lateinit var okHttpClient: OkHttpClient


    /**
     * Opens the private preferences file through the host activity, so the fragment must be
     * attached when this is called.
     */
    fun getPreference(): SharedPreferences {
        return activity.getSharedPreferences(Const.SHARED_FILE_NAME, Context.MODE_PRIVATE)
    }

    fun setLogin(isLogin: Boolean) {
        this.loggedIn = isLogin
    }

    fun isLogin(): Boolean {
        // Reads the flag from preferences and returns false when the key has never been written.
        return getPreference().getBoolean(SharedKey.IS_LOGIN, false)
    }

    fun setLoginUser(loginUser: UserInfo?) {
        this.loginUser = loginUser
    }

    fun getLoginUser(): UserInfo? {
        // The user is stored as JSON under LOGIN_USER_INFO and is parsed again on each call,
        // rather than taken from the loginUser field.
        val userInfoJson = getPreference().getString(SharedKey.LOGIN_USER_INFO, "")
        return JsonUtil.fromJson(userInfoJson, UserInfo::class.java)
    }

    protected fun toActivity(clazz: Class<out Activity>) {
        val intent = Intent(activity, clazz)
        startActivity(intent)
    }

    protected fun toActivity(clazz: Class<out Activity>, bundle: Bundle) {
        val intent = Intent(activity, clazz)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    protected fun toActivity(clazz: Class<out Activity>, requestCode: Int) {
        val intent = Intent(activity, clazz)
        startActivityForResult(intent, requestCode)
    }

    protected fun toActivity(clazz: Class<out Activity>, bundle: Bundle, requestCode: Int) {
        val intent = Intent(activity, clazz)
        intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
    }

    protected fun showToast(msg: String) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated only the first time, and later calls reuse it, so its widgets keep
        // their state when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater!!.inflate(getLayout(), null)
        }
        // A cached view may still be attached to the container from its previous use, and a View
        // that has a parent cannot be added again, so it is detached first.
        val parent = rootView!!.parent as? ViewGroup
        parent?.removeView(rootView)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The client is built from the activity, then the Api from that client, and init() runs
        // only after both, so subclass init code can already call api.
        okHttpClient = ApiFactory.getClientWithCommonParams(activity)
        api = ApiFactory.create(okHttpClient)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every queued and running call on this client, so requests started by this
        // fragment stop along with it.
        okHttpClient.dispatcher().cancelAll()
        ProgressDialogUtil.dismissDialog()
    }

    /**
     * Returns the current view, or throws IllegalStateException when onCreateView has not produced
     * one.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView")

    protected abstract fun getLayout(): Int

    abstract fun init()

    /**
     * Empty by default. Subclasses override it to react to a bundle handed in by the caller.
     */
    open fun refresh(bundle: Bundle) {

    }
}
