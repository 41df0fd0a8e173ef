/*
 * Shows three full-screen guide images in a ViewPager. A page-state listener detects a further
 * swipe made on the last page. It then records in preferences that the guide was seen and opens
 * the login screen. The login result decides whether this screen finishes and which result it
 * passes back to its caller.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.bean.SharedKey
import com.ixsarix.android.elec.powercontrol.utils.ActivityUtil
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity() {

    // The order of this array is the page order, and its size is the page count.
    val imageIds: Array<Int> = arrayOf(R.drawable.guide1, R.drawable.guide2, R.drawable.guide3)

    val views: ArrayList<View> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        ActivityUtil.addActivity(this)
        fullScreen(true)
        initData()
    }

    private fun initData() {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageIds.forEach { id ->
            ImageView(this).let {
                it.layoutParams = params
                it.setImageResource(id)
                views.add(it)
            }
        }

        viewPager.adapter = MyPagerAdapter()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {

                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // Index 2 is the last of the three pages. flag is set only by DRAGGING and
                        // cleared by SETTLING, so it is still true at IDLE only when a drag did
                        // not move the pager. Swiping from index 1 to index 2 settles and does not
                        // trigger this. A later swipe on index 2, which cannot move further, does.
                        if (viewPager.currentItem == 2 && flag) {
                            val pre = preference.edit()
                            pre.putBoolean(SharedKey.IS_GUIDED, true)
                            pre.apply()
                            toActivity(LoginActivity::class.java, 1)
                        }
                        flag = false
                    }
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        flag = true
                    }
                    ViewPager.SCROLL_STATE_SETTLING -> {
                        flag = false
                    }
                }
            }
        })
    }

    // True only between a drag start and the next settle or idle state; onPageScrollStateChanged
    // reads and resets it.
    var flag = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // LOGIN is reported upward as GUIDE_FINISHED, and EXIT is passed on unchanged. Any other
        // result code leaves the guide open.
        if (resultCode == ResultCode.LOGIN) {
            setResult(ResultCode.GUIDE_FINISHED)
            finish()
        } else if (resultCode == ResultCode.EXIT) {
            setResult(resultCode)
            finish()
        }
    }

    // The adapter reuses the prebuilt ImageViews instead of creating them, adding one to the
    // container in instantiateItem and removing the same one in destroyItem. The key it returns is
    // the view itself, so isViewFromObject only has to compare the two for equality.
    inner class MyPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View?, any: Any?): Boolean = view == any

        override fun getCount(): Int = imageIds.size

        override fun instantiateItem(container: ViewGroup?, position: Int): Any {
            val v: View = views[position]
            container?.addView(v)
            return v
        }

        override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
            container?.removeView(views[position])
        }
    }
}
