/*
 * Collects a feedback message (phone, name, text) and a set of product types that the user toggles
 * through selectProduct, then submits them. The request goes through a separate Api built from
 * okHttpClient in onCreate. That Api is used only from the submit click, so it is ready by then.
 * On a reply the returned message is shown as a toast and the screen closes.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.os.Bundle
import android.view.View

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.api.Api
import com.ixsarix.android.elec.powercontrol.api.ApiFactory
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {

    val productTypes: ArrayList<String> = ArrayList()

    lateinit var apis: Api

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initData()
        initListeners()
        apis = ApiFactory.create1(okHttpClient)
    }

    private fun initListeners() {
        btn_submit.setOnClickListener {
            submitAction()
        }
    }

    private fun submitAction() {
        val ip: String = et_tel.text.toString()
        val un: String = et_name.text.toString()
        val yjfk: String = et_message.text.toString()
        // Joins the selected types in tap order; for example, choosing A and then B sends "A|B".
        val cpxh: String = productTypes.joinTo(StringBuffer(), "|").toString()
        RxUtil.subscribe(apis.feedback(ip, un, cpxh, yjfk),this) { t ->
            showToast(t.getMsg()!!)
            finish()
        }
    }

    private fun initData() {
        setNavTitle("意向留言")
        setBackAction()
    }

    // Flips the view's selected state and adds or removes its String tag, so a tag that is not a
    // String throws on the cast. A second tap on the same view removes its type again.
    fun selectProduct(v: View) {
        val select = !v.isSelected
        val type = v.tag as String
        if (select)
            productTypes.add(type)
        else
            productTypes.remove(type)
        v.isSelected = select
    }
}
