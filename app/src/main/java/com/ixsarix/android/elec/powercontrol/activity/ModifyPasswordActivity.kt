/*
 * Lets the user change their password by hashing the three fields with MD5.encrypt and sending
 * them, with the stored login name, through the api built in onCreate. On success the stored login
 * password is replaced by a hash and the screen closes. When the error is an ApiException, its
 * message fades into tv_message, while other errors go to BaseSubscriber's handling.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.api.ApiFactory
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.base.BaseSubscriber
import com.ixsarix.android.elec.powercontrol.bean.LoginResult
import com.ixsarix.android.elec.powercontrol.bean.SharedKey
import com.ixsarix.android.elec.powercontrol.exception.ApiException
import com.ixsarix.android.elec.powercontrol.utils.MD5
import com.ixsarix.android.elec.powercontrol.utils.ProgressDialogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_modify_password.*

/**
 * 修改密码页面
 */
class ModifyPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)
        // Replaces the inherited api with the one from create2 before any request, so submitAction
        // uses it.
        this.api = ApiFactory.create2(this)
        setBackAction()
        setNavTitle("修改密码")
        initListeners()
    }

    private fun initListeners(){
        btn_submit.setOnClickListener{
            submitAction()
        }
    }

    private fun submitAction(){
        val oldPwd = et_old_password.text.toString()
        val newPwd = et_new_password.text.toString()
        val confirmPwd = et_confirm_password.text.toString()

        // Nothing here checks for empty or mismatched entries; each value is sent to modifyPwd as
        // a hash.
        val enOldPwd = MD5.encrypt(oldPwd)
        val enNewPwd = MD5.encrypt(newPwd)
        val enConfirmPwd = MD5.encrypt(confirmPwd)

        val userName = preference.getString(SharedKey.LOGIN_USER_NAME,"")
        api.modifyPwd(userName,enOldPwd,enNewPwd,enConfirmPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object:BaseSubscriber<LoginResult>(this){
                    override fun onNext(t: LoginResult) {
                        showToast("修改密码成功")
                        val editor = preference.edit()
                        // Saves the hash of the confirm field; commit writes it synchronously
                        // before finish closes the screen.
                        editor.putString(SharedKey.LOGIN_PASSWORD,enConfirmPwd)
                        editor.commit()
                        finish()
                    }

                    override fun onError(e: Throwable?) {
                        // Dismissed here for every error, before the branch on its type.
                        ProgressDialogUtil.dismissDialog()
                        when(e){
                            is ApiException -> {
                                // message!! throws if the ApiException carries no message.
                                showErrorMsg(e.message!!)

                            }
                            else -> super.onError(e)
                        }
                    }
                })
    }
    internal fun showErrorMsg(msg:String){
        tv_message.visibility = View.VISIBLE
        // Fades the label from transparent to opaque over 1000 ms, once; the text is set before
        // start, so the new message is what fades in.
        val anim = ObjectAnimator.ofFloat(tv_message,"alpha",0f,1f)
        tv_message.text = msg
        anim.duration = 1000
        anim.repeatCount = 0
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.start()
    }
}
