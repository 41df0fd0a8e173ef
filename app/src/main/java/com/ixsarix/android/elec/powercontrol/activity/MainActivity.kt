/*
 * Hosts the app's four bottom tabs in one content container and covers them with a splash fragment
 * while startup runs. onCreate copies the company and agent values from loginUser and builds the
 * tab bar. Once the posted work runs, it installs the keyboard listener and shows the splash. One
 * second later the guide flag decides whether to drop the splash or open the guide, and tab 0 is
 * loaded. Every tab fragment is placed under the tag "Main", which onActivityResult and refresh
 * use to find the current fragment and push company changes to it.
 */
package com.ixsarix.android.elec.powercontrol.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.base.BaseActivity
import com.ixsarix.android.elec.powercontrol.base.BaseFragment
import com.ixsarix.android.elec.powercontrol.bean.Company
import com.ixsarix.android.elec.powercontrol.bean.ResultCode
import com.ixsarix.android.elec.powercontrol.bean.SharedKey
import com.ixsarix.android.elec.powercontrol.bean.TabItem
import com.ixsarix.android.elec.powercontrol.common.KeyboardChangeListener
import com.ixsarix.android.elec.powercontrol.fragment.ChatFragment
import com.ixsarix.android.elec.powercontrol.fragment.HomeFragment
import com.ixsarix.android.elec.powercontrol.fragment.PersonalFragment
import com.ixsarix.android.elec.powercontrol.fragment.ProductFragment
import com.ixsarix.android.elec.powercontrol.fragment.SplashFragment
import com.ixsarix.android.elec.powercontrol.utils.ActivityUtil
import com.ixsarix.android.elec.powercontrol.utils.DrawableUtil
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity() {
    /**
     * Set in initSplash; removeSplash reads it, so removeSplash must only run after initSplash has
     * assigned it, or the lateinit access throws.
     */
    lateinit var splashFragment: SplashFragment

    /**
     * Copied from loginUser in onCreate and again in refresh; createFragment passes it to each new
     * HomeFragment as an argument, so the home tab always starts from the latest value.
     */
    var companyId:String? = ""
    var companyName:String? = ""
    var agentId:String?= ""

    /**
     * The order here fixes the tab positions: indices 0 to 3 in the bar must match the branches of
     * createFragment, so reordering one without the other shows the wrong fragment.
     */
    val tabs = arrayOf(
            TabItem(R.drawable.icon_foot_sy,R.drawable.icon_foot_sy_sel,"首页"),
            TabItem(R.drawable.icon_foot_cp,R.drawable.icon_foot_cp_sel,"产品中心"),
            TabItem(R.drawable.icon_foot_gr,R.drawable.icon_foot_gr_sel,"个人中心"),
            TabItem(R.drawable.icon_foot_hd,R.drawable.icon_foot_hd_sel,"互动中心")
    )

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ActivityUtil.addActivity(this)
        toolBar.setTitle("")
        toolBar.setBackgroundColor(Color.WHITE)

        companyId = loginUser?.companyId
        companyName = loginUser?.companyName
        agentId = loginUser?.deptId

        initTabs()
        // Posting queues the listener setup and the splash on the main thread to run after
        // onCreate returns, rather than inside it.
        window.decorView.post {
            initListeners()
            initSplash()
        }
    }

    private fun initListeners(){
        KeyboardChangeListener(this).setKeyBoardListener(object : KeyboardChangeListener.KeyBoardListener {
            override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
                // Shows the bar whenever the keyboard is hidden or reports a height of 100 or
                // less; an open keyboard taller than 100 leaves the visibility as it is.
                if (!(isShow && keyboardHeight > 100)){
                    bottom_nav_bar.visibility = View.VISIBLE
                }
            }

        })
    }

    fun initSplash() {
        splashFragment = SplashFragment()
        val t = supportFragmentManager.beginTransaction()
        t.replace(R.id.fl_splash, splashFragment)
        // commitAllowingStateLoss lets the transaction go through even after the activity's state
        // has been saved, at the cost of not restoring it.
        t.commitAllowingStateLoss()
        isLogin()
        // Emits a single value on the io scheduler and delivers it one second later on the main
        // thread, where the UI work below is allowed.
        Observable.create(ObservableOnSubscribe<String> { subscriber ->
            println("初始化数据中...")
            subscriber.onNext("移除splash")
        }).delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    //判断是否初始化过导航页
                    checkGuided()
                    // Loads the home fragment whichever branch checkGuided took, so it is already
                    // in place when the splash is removed here or after the guide returns.
                    clickTab(0)

                })
    }

    /**
     * 判断是否初始化过导航页
     */
    private fun checkGuided(){
        // The flag defaults to false, so on first run GuideActivity opens with request code 1 and
        // the splash stays until the GUIDE_FINISHED result arrives in onActivityResult.
        val isGuided = preference.getBoolean(SharedKey.IS_GUIDED,false)
        if (isGuided){
            // 移除闪屏界面
            removeSplash()

            /**
             * 如果未登录 跳转到登陆界面
             */
            if (!isLogin()) {
                // The splash is already gone at this point; a later LOGIN result triggers refresh
                // and moves the bar back to tab 0.
                toActivity(LoginActivity::class.java,
                        1)
            }

        } else {
            toActivity(GuideActivity::class.java,1)
        }
    }

    private fun removeSplash() {
        val t = supportFragmentManager.beginTransaction()
        t.remove(splashFragment)
        t.commitAllowingStateLoss()
        fullScreen(false)
    }

    private fun initTabs(){
        tabs.forEach {
            // Builds one drawable that holds both the normal and the selected icon of the tab.
            val fillDrawable = DrawableUtil.getSelector(this ,it.rid,it.selectedRid)

            val item = BottomNavigationItem(fillDrawable,it.name)
            item.setActiveColorResource(R.color.colorPrimary)
            item.setInActiveColorResource(R.color.inActiveColor)
            bottom_nav_bar.addItem(item)
        }
        bottom_nav_bar.setMode(BottomNavigationBar.MODE_FIXED)
        bottom_nav_bar.setTabSelectedListener(object:BottomNavigationBar.OnTabSelectedListener{
            override fun onTabSelected(position: Int) {
                clickTab(position)
            }

            // Reselecting the current tab does nothing, so the fragment is not rebuilt.
            override fun onTabReselected(position: Int) {

            }

            override fun onTabUnselected(position: Int) {
            }
        })
        // Called after every item and the mode are set, so the bar is built from the full list.
        bottom_nav_bar.initialise()
    }

    /**
     * Each call builds a new fragment and replaces whatever is in fl_content, so tab state is not
     * kept between switches; the tag "Main" always points to the current fragment.
     */
    private fun clickTab(index:Int){
        val fragment = createFragment(index)
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content,fragment, "Main")
                .commitAllowingStateLoss()
    }

    /**
     * Returns null for any index outside 0 to 3.
     */
    private fun createFragment(index: Int):Fragment?{
        var fragment: Fragment? = null
        when(index){
            0 -> {
                fragment =  HomeFragment().apply {
                    val bundle = Bundle()
                    bundle.putString("companyId",this@MainActivity.companyId)
                    bundle.putString("agentId",this@MainActivity.agentId)
                    arguments = bundle
                }
            }
            1 -> fragment =  ProductFragment()
            2 -> fragment = PersonalFragment()
            3 -> fragment = ChatFragment()
        }
        return fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        /**
         * 二维码扫码结果
         */
        val result: IntentResult? = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        // The block runs only when a scan result with contents came back; the result-code checks
        // below run in every case.
        if (result != null && result.contents != null){
                val contents = result.contents
                val arr = contents.split("|")

                // Only the position of each part counts, and the text between the first and second
                // "=" is used. For example, "title=A|qtcp=B|qtkey=C|qtkey1=D" sends title A, qtcp
                // B, qtkey C and qtkey1 D.
                if (arr.size == 4 && arr.all { it.contains("=") }){
                    val intExtra = Intent()
                    intExtra.putExtra("title",arr[0].split("=")[1])
                    intExtra.putExtra("qtcp",arr[1].split("=")[1])
                    intExtra.putExtra("qtkey",arr[2].split("=")[1])
                    intExtra.putExtra("qtkey1",arr[3].split("=")[1])

                    intExtra.setClass(this,DistrRoomActivity::class.java)
                    startActivity(intExtra)

                } else if (arr.size ==3 && arr.all { it.contains("=") }){

                    // The three-part form has no title, so DistrRoomActivity gets no title extra.
                    val intExtra = Intent()
                    intExtra.putExtra("qtcp",arr[0].split("=")[1])
                    intExtra.putExtra("qtkey",arr[1].split("=")[1])
                    intExtra.putExtra("qtkey1",arr[2].split("=")[1])

                    intExtra.setClass(this,DistrRoomActivity::class.java)
                    startActivity(intExtra)
                } else{
                    showToast("无效二维码！")
                }
        }

        var fragment: Fragment? = null
        fragment = supportFragmentManager.findFragmentByTag("Main")
        // company!! throws if a COMPANY_SELECT result arrives without a Company extra, and the
        // switch only happens when the home tab is showing.
        if (resultCode == ResultCode.COMPANY_SELECT){
            val company = data?.getSerializableExtra("company") as? Company

            when(fragment){
                is HomeFragment -> fragment.switchCompany(company!!)
            }
        } else if (resultCode == ResultCode.GUIDE_FINISHED){
            removeSplash()
            // Looked up again after removing the splash; the toolbar is set up again only if the
            // home tab is showing.
            fragment = supportFragmentManager.findFragmentByTag("Main")
            when(fragment){
                is HomeFragment -> fragment.initToolBar()
            }

            refresh()
        } else if (resultCode == ResultCode.LOGIN){
            refresh()
            // Refreshes the current fragment first, then moves the bar to the first tab.
            bottom_nav_bar.selectTab(0)
        } else if (resultCode == ResultCode.EXIT){
            finish()
            //退出应用
        } else if (resultCode == ResultCode.TO_LOGIN){
            toActivity(LoginActivity::class.java,1)
        }
    }

    fun refresh(){
        val fragment = supportFragmentManager.findFragmentByTag("Main")
        // Requires a logged-in user, because a null loginUser throws here.
        val userInfo = loginUser!!
        val company = Company().apply {
            cpId = userInfo.companyId
            name = userInfo.companyName
            logo = userInfo.logo
        }
        companyName = userInfo.companyName
        companyId = userInfo.companyId
        // The first matching branch wins, so a HomeFragment gets the rebuilt Company, any other
        // BaseFragment gets refresh with an empty Bundle, and anything else is left alone.
        when(fragment) {
            is HomeFragment -> fragment.switchCompany(company)
            is BaseFragment -> fragment.refresh(Bundle())

        }
    }
}
