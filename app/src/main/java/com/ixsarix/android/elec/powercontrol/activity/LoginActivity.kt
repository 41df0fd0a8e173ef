/*
 * Login screen that checks that username and password are filled in, then calls api.login with the
 * username, the MD5.encrypt result of the password and the push registration ID. The request runs
 * on an io thread and its result is handled on the main thread. On success it stores the
 * credentials and the user info as JSON in preference, sets IS_LOGIN, returns ResultCode.LOGIN and
 * finishes. Failures appear as a fading message. If isLogin() is already true on resume, the
 * screen closes at once with LOGIN, and Back returns ResultCode.EXIT.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.api.ApiFactory
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.base.BaseSubscriber
import com.ixsarix.android.elec.powercontrol.bean.LoginResult
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.bean.SharedKey
import com.ixsarix.android.elec.powercontrol.bean.UserInfo
import com.ixsarix.android.elec.powercontrol.exception.ApiException
import com.ixsarix.android.elec.powercontrol.utils.ActivityUtil
import com.ixsarix.android.elec.powercontrol.utils.JsonUtil
import com.ixsarix.android.elec.powercontrol.utils.MD5
import com.ixsarix.android.elec.powercontrol.utils.ProgressDialogUtil
import com.ixsarix.android.elec.powercontrol.widget.RadiusButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ActivityUtil.addActivity(this)
        initData()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        // If a login is already recorded when this screen returns to the foreground, it closes at
        // once with the LOGIN result instead of asking again.
        if (isLogin()) {
            setResult(ResultCode.LOGIN)
            finish()
        }
    }

    private fun initListeners(){
        // The listener receives both the down and up events of Enter. Acting only on ACTION_DOWN
        // sends one request per press, and returning false still lets the EditText handle the key.
        findViewById<EditText>(R.id.et_password).setOnKeyListener { _, keyCode, event ->
            if(keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    loginAction()
                }
            }
            return@setOnKeyListener false
        }
        findViewById<RadiusButton>(R.id.btn_login).setOnClickListener {
            loginAction()
        }
    }

    private fun loginAction() {
        val username = findViewById<EditText>(R.id.et_username).text.toString()
        val password = findViewById<EditText>(R.id.et_password).text.toString()
        when {
            // The checks run in order, so an empty username is reported first and the password is
            // checked only when a username is present.
            TextUtils.isEmpty(username) -> showErrorMsg("用户名不能为空")
            TextUtils.isEmpty(password) -> showErrorMsg("密码不能为空")
            else -> {
                val enPwd = MD5.encrypt(password)
                var registerId = JPushInterface.getRegistrationID(this)
                // While no registration ID is available, a fixed value is sent so the request
                // always carries one.
                if(TextUtils.isEmpty(registerId)) {
                    registerId = "test"
                }
                api.login(username,enPwd,registerId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseSubscriber<LoginResult>(this){
                            override fun onNext(t: LoginResult) {
                                // The value saved under LOGIN_PASSWORD is the MD5.encrypt result,
                                // not the typed text.
                                saveAccount(username,enPwd)
                                saveAndFinish(t.userInfo)
                            }

                            override fun onError(e: Throwable?) {
                                ProgressDialogUtil.dismissDialog()
                                if(e is ApiException){
                                    // ApiException messages go to the animated label, and any
                                    // other error falls through to BaseSubscriber's own handling.
                                    // A null message throws here.
                                    showErrorMsg(e.message!!)
                                } else {
                                    super.onError(e)
                                }
                            }
                        })
            }
        }
    }

    private fun saveAccount(username : String,password : String) {
        val editor = preference.edit()
        editor.putString(SharedKey.LOGIN_USER_NAME,username)
        editor.putString(SharedKey.LOGIN_PASSWORD,password)
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit()
    }

    private fun saveAndFinish(userInfo : UserInfo?) {
        // A null userInfo throws here before IS_LOGIN is set, even though saveAccount has already
        // stored the credentials.
        val userStr = JsonUtil.toJson(userInfo!!)
        val editor = preference.edit()
        editor.putString(SharedKey.LOGIN_USER_INFO,userStr)
        editor.putBoolean(SharedKey.IS_LOGIN,true)
        editor.commit()
        setResult(ResultCode.LOGIN)
        finish()
    }

    private fun showErrorMsg(msg : String) {
        //动画
        findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE
        //创建动画对象, 以值集合为动画对象
        val anim = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_message), "alpha", 0f, 1f)
        findViewById<TextView>(R.id.tv_message).text = msg
        anim.duration = 1000
        // 设置播放次数
        anim.repeatCount = 0
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.start()
    }

    private fun initData(){
        setNavTitle("登录")
        // api is replaced here, before the listeners are attached, so every login request goes
        // through the create2 instance.
        this.api = ApiFactory.create2(this)
    }

    override fun onBackPressed() {
        // Back finishes with ResultCode.EXIT instead of the default result, so the caller can tell
        // the user left without logging in.
        setResult(ResultCode.EXIT)
        finish()
    }
}
