/*
 * Base for the app's activities: it sets up networking and adds helpers for login state, the
 * navigation bar, the toolbar and navigation. onCreate builds an OkHttpClient from ApiFactory and
 * an Api from that client, and onDestroy cancels that client's calls and dismisses the progress
 * dialog, so subclasses must call super in both. Login state and user info are read again from the
 * shared preferences file on every access. Toolbar helpers look up R.id.toolBar in the subclass
 * layout.
 */
package com.ixsarix.android.elec.powercontrol.base

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.api.Api
import com.ixsarix.android.elec.powercontrol.api.ApiFactory
import com.ixsarix.android.elec.powercontrol.bean.Const
import com.ixsarix.android.elec.powercontrol.bean.SharedKey
import com.ixsarix.android.elec.powercontrol.bean.UserInfo
import com.ixsarix.android.elec.powercontrol.utils.JsonUtil
import com.ixsarix.android.elec.powercontrol.utils.ProgressDialogUtil
import com.ixsarix.android.elec.powercontrol.utils.StatusBarCompat

import java.lang.reflect.Method

import okhttp3.OkHttpClient

open class BaseActivity : AppCompatActivity() {

    lateinit protected var okHttpClient: OkHttpClient
    lateinit protected var api: Api
    val preference: SharedPreferences
        get() = getSharedPreferences(Const.SHARED_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * The getter ignores the backing field and parses the stored JSON again on each read.
     */
    var loginUser: UserInfo? = null
        get() {
            val str = preference.getString(SharedKey.LOGIN_USER_INFO, "")
            return JsonUtil.fromJson<UserInfo>(str, UserInfo::class.java)
        }

    fun isLogin(): Boolean =
        preference.getBoolean(SharedKey.IS_LOGIN, false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The client must exist before api, which is created from it.
        okHttpClient = ApiFactory.getClientWithCommonParams(this)
        api = ApiFactory.create(okHttpClient)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels both queued and running calls on this activity's client, so callbacks stop once
        // the screen is gone.
        okHttpClient.dispatcher().cancelAll()
        ProgressDialogUtil.dismissDialog()
    }

    /**
     * 判断有无底部导航条
     */
    fun checkDeviceHasNavigationBar(context: Context): Boolean {
        // Starts from the framework resource config_showNavigationBar; the system property read
        // below can override it.
        var hasNavigationBar = false
        val rs: Resources = context.getResources()
        val id: Int = rs.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id)
        }
        try {
            // SystemProperties is a hidden class, so it is reached by reflection; any failure is
            // swallowed and the resource value stands.
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m: Method = systemPropertiesClass.getMethod("get", String::class.java)
            val navBarOverride: String = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            // A value of "1" means hardware keys, so no bar; "0" forces a bar; anything else keeps
            // the resource value.
            if ("1" == navBarOverride) {
                hasNavigationBar = false
            } else if ("0" == navBarOverride) {
                hasNavigationBar = true
            }
        } catch(e: Exception) {
        }
        return hasNavigationBar
    }

    /**
     * 如果有底部导航条添加高度
     */
    fun adjustNavigationBar(bottomView: View) {
        // The added height only makes sense when the view's layout params hold a fixed pixel
        // height.
        if (checkDeviceHasNavigationBar(this)) {
            val p = bottomView.layoutParams
            p.height += getNavigationBarHeight()
            bottomView.layoutParams = p
        }
    }

    /**
     * 获取底部导航条高
     */
    fun getNavigationBarHeight(): Int {
        return getSystemComponentDimen(this, "navigation_bar_height")
    }

    /**
     * 获取手机内置参数属性的值
     */
    fun getSystemComponentDimen(context: Context, dimenName: String): Int {
        // Stays -1 when the internal dimen field or resource cannot be found.
        var statusHeight = -1;
        try {
            val clazz = Class.forName("com.android.internal.R\$dimen");
            val `object` = clazz.newInstance();
            val height = Integer.parseInt(clazz.getField(dimenName).get(`object`).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 切换全屏
     */
    fun fullScreen(enable: Boolean) {
        if (enable) {
            val lp = window.getAttributes()
            // OR sets only the fullscreen bit; the other flags are kept.
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.setAttributes(lp)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } else {
            val attr = window.getAttributes()
            // AND with the inverted mask clears only that bit, e.g. flags 0x480 with 0x400 cleared
            // becomes 0x080.
            attr.flags = attr.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.setAttributes(attr)
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }

    /**
     * 设置toolbar颜色
     */
    fun setToolBarColor(color: Int) {
        //改变toolbar颜色
        findViewById<Toolbar>(R.id.toolBar)?.setBackgroundColor(color)
        findViewById<Toolbar>(R.id.toolBar)?.findViewById<TextView>(R.id.tv_title)?.setTextColor(Color.WHITE)
        //改变toolbar样式
        findViewById<Toolbar>(R.id.toolBar)?.navigationIcon = ContextCompat.getDrawable(this, R.drawable.btn_nav_back_white)
        //隐藏toolbar阴影
        findViewById<View>(R.id.toolbar_shadow)?.visibility = View.GONE
        //适配状态栏
        StatusBarCompat.compat(this, color)
    }

    /**
     * 透明toolbar
     */
    fun setTransparentToolbar() {
        //改变toolbar颜色
        findViewById<Toolbar>(R.id.toolBar)?.setBackgroundColor(Color.TRANSPARENT)
        // 改变toolbar样式
        findViewById<Toolbar>(R.id.toolBar)?.navigationIcon = ContextCompat.getDrawable(this, R.drawable.btn_nav_back)
        //隐藏toolbar阴影
        findViewById<View>(R.id.toolbar_shadow)?.visibility = View.GONE
    }

    /**
     * 设置toolbar标题
     */
    fun setNavTitle(title: String) {
        findViewById<Toolbar>(R.id.toolBar)?.findViewById<TextView>(R.id.tv_title)?.setText(title)
    }

    /**
     * 设置toolbar点击事件
     */
    fun setBackAction(listener: View.OnClickListener? = null) {
        // Unlike the other toolbar helpers, this one needs R.id.toolBar in the layout, because the
        // calls below are not null-safe.
        setSupportActionBar(findViewById(R.id.toolBar))
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolBar).navigationIcon = ContextCompat.getDrawable(this, R.drawable.btn_nav_back)
        // Clears the default activity title so only tv_title shows text.
        setTitle("")
        // A passed listener replaces the default back behaviour; without one, the activity
        // finishes.
        findViewById<Toolbar>(R.id.toolBar).setNavigationOnClickListener( object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener.onClick(v)
                } else {
                    finish()
                }
            }
        })
    }

    /**
     * 显示滑动箭头提示动画
     */
    protected fun showArrowImage() {
        // Fades the arrow from 0 to 0.6 and back to 0 over 1500 ms; one REVERSE repeat plays it a
        // second time backwards, about 3000 ms in all.
        var anim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_arrow), "alpha", 0f, 0.6f, 0f)
        anim.duration = 1500
        anim.repeatCount = 1
        anim.repeatMode = ValueAnimator.REVERSE
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.start()
    }

    /**
     * 跳转对应的Activity
     * @param clazz 跳转的目标 Activity
     */
    protected fun toActivity(clazz: Class<out Activity>) {
        val intent = Intent(this, clazz)
        startActivity(intent)
    }

    /**
     * 跳转而且带bundle参数
     */
    fun toActivity(clazz: Class<out Activity>, bundle: Bundle) {
        val intent = Intent(this, clazz)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Results arrive in onActivityResult with this requestCode.
     */
    protected fun toActivity(clazz: Class<out Activity>, requestCode: Int) {
        val intent = Intent(this, clazz)
        startActivityForResult(intent, requestCode)
    }

    protected fun toActivity(clazz: Class<out Activity>, bundle: Bundle, requestCode: Int) {
        val intent = Intent(this, clazz)
        intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
    }

    protected fun showToast(msg: String) {
        // Uses the short duration, so the message disappears quickly.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }


}
