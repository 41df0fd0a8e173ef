/*
 * Shows a paged chat history and lets the user send either typed text or recorded voice messages
 * through the Api built in init. Messages arrive from getChartList ten per page, and each pull at
 * the top of the list loads the next older page and prepends it into chartList, which the adapter
 * shares. The record button drives a press, slide and release gesture: pressing asks for
 * microphone permission and starts recording, sliding above the button arms cancel, and releasing
 * either discards or uploads through submitFile. A sent message is appended locally in the request
 * callback, stamped with the date the server returns.
 */
package com.ixsarix.android.elec.powercontrol.fragment

import android.Manifest
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.activity.MainActivity
import com.ixsarix.android.elec.powercontrol.adapter.ChartAdapter
import com.ixsarix.android.elec.powercontrol.api.Api
import com.ixsarix.android.elec.powercontrol.api.ApiFactory
import com.ixsarix.android.elec.powercontrol.base.BaseTabFragment
import com.ixsarix.android.elec.powercontrol.bean.Chat
import com.ixsarix.android.elec.powercontrol.common.AudioManager
import com.ixsarix.android.elec.powercontrol.utils.KeyBoardUtils
import com.ixsarix.android.elec.powercontrol.utils.RxUtil
import com.ixsarix.android.elec.powercontrol.widget.RadiusButton
import com.ixsarix.android.elec.powercontrol.widget.XListView
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ChatFragment : BaseTabFragment() {

    override fun getLayout() = R.layout.fragment_chat

    /**
     * Built in initView over chartList; loads and sends change that same list and then call
     * notifyDataSetChanged.
     */
    lateinit var adapter: ChartAdapter
    lateinit var apis: Api
    /**
     * Set on every move from the finger position and read by stopRecord on release to choose
     * between discarding and uploading.
     */
    private var cancel = false
    /**
     * True from a granted permission in startRecord until stopRecord handles the release.
     */
    private var recording = false

    /**
     * The order matters: apis must exist before loadData runs, and initView must set adapter
     * before loadData's callback uses it.
     */
    override fun init() {
        rxPermission = RxPermissions(activity)
        apis = ApiFactory.create1(okHttpClient)
        initView()
        loadData()
        initListeners()
    }

    lateinit var rxPermission: RxPermissions
    /**
     * Page 1 holds the newest messages; each pull at the top adds one, and a failed load steps
     * back.
     */
    var page = 1
    val audioManager = AudioManager()
    val chartList = arrayListOf<Chat>()
    private fun initView() {
        toolBar.findViewById<TextView>(R.id.tv_title).text = "互动中心"


        adapter = ChartAdapter(chartList, activity)

        requireView().findViewById<XListView>(R.id.listView).adapter = adapter
        // Pulling down at the top calls onRefresh, which loads older pages.
        requireView().findViewById<XListView>(R.id.listView).setTopLoadMore()

        // isText starts false, so this first toggle opens the fragment in text mode, with the
        // input field and send button shown.
        switchText()
    }

    var isText: Boolean = false
    private fun switchText() {
        isText = !isText
        // The switch button shows the mode it leads to: the voice icon while typing, the keyboard
        // icon while recording.
        val rid = if (isText) R.drawable.chatting_setmode_voice_btn else R.drawable.chatting_setmode_keyboard_btn
        requireView().findViewById<Button>(R.id.btn_switch).setBackgroundResource(rid)
        requireView().findViewById<RadiusButton>(R.id.btn_record).visibility = if (isText) View.GONE else View.VISIBLE
        requireView().findViewById<EditText>(R.id.et_content).visibility = if (isText) {
            View.VISIBLE
        } else {
            View.GONE
        }
        requireView().findViewById<RadiusButton>(R.id.btn_send).visibility = if (isText) View.VISIBLE else View.GONE
    }

    private fun initListeners() {
        // Tapping or focusing the text field hides the activity's bottom navigation bar.
        requireView().findViewById<EditText>(R.id.et_content).setOnClickListener { hideBottomNavBar() }
        requireView().findViewById<EditText>(R.id.et_content).setOnFocusChangeListener { _, b ->
            if (b) {
                hideBottomNavBar()
            }
        }
        requireView().findViewById<Button>(R.id.btn_switch).setOnClickListener { switchText() }
        requireView().findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Send is enabled only while the field holds text; clearing it disables the button
                // again.
                val isEmpty = TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.et_content).text.toString())
                requireView().findViewById<RadiusButton>(R.id.btn_send).isEnabled = !isEmpty
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // Returning true consumes every touch, so the button keeps getting MOVE and UP events
        // after DOWN.
        requireView().findViewById<RadiusButton>(R.id.btn_record).setOnTouchListener { v, event ->
            processTouchEvent(v, event)
            true
        }
        requireView().findViewById<RadiusButton>(R.id.btn_send).setOnClickListener { submitText() }
        requireView().findViewById<XListView>(R.id.listView).setXListViewListener(object : XListView.IXListViewListener {
            override fun onLoadMore() {
            }

            override fun onRefresh() {
                // The page is raised before loading; loadData lowers it again if the request
                // fails.
                page++
                loadData()
            }

        })
    }

    private fun submitText() {
        val c = Chat()
        c.infoType = 1
        c.msgType = 1
        c.businessType = 1
        c.infoContent = requireView().findViewById<EditText>(R.id.et_content).text.toString()
        // Text messages pass 0 where voice messages pass their length in seconds, and the message
        // is added to the list only inside the callback.
        RxUtil.subscribe(apis.submitChartText(c.infoType!!, c.businessType!!, 0, c.infoContent), activity) {
            c.createDate = it.results?.date
            chartList.add(c)
            adapter.notifyDataSetChanged()
            clearEditText()
            requireView().findViewById<XListView>(R.id.listView).setSelection(requireView().findViewById<XListView>(R.id.listView).bottom)
        }
    }

    private fun clearEditText() {
        requireView().findViewById<EditText>(R.id.et_content).text.clear()
        KeyBoardUtils.closeKeybord(requireView().findViewById<EditText>(R.id.et_content), activity)
    }

    private fun submitFile() {
        // Uses the file that audioManager just recorded.
        val file = File(audioManager.currentFilePath)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("qtval1", file.name, requestFile)
        // Length in whole seconds, truncated: 2700 ms gives 2. stopRecord discards anything under
        // 1000 ms, so this is at least 1.
        val sec = ((System.currentTimeMillis() - audioManager.recordStartTime) / 1000).toInt()
        val c = Chat()
        c.infoType = 2
        c.msgType = 1
        c.businessType = 1
        c.infoContent = requireView().findViewById<EditText>(R.id.et_content).text.toString()
        c.recoTime = "$sec"
        // infoContent ends up holding the local path of the recording, replacing the typed text
        // set above.
        c.infoContent = file.absolutePath
        RxUtil.subscribe(apis.submitChartFile(c.infoType!!, c.businessType!!, c.recoTime!!.toInt(), body), activity) {
            c.createDate = it.results?.date
            chartList.add(c)
            adapter.notifyDataSetChanged()
            requireView().findViewById<XListView>(R.id.listView).setSelection(requireView().findViewById<XListView>(R.id.listView).bottom)
            clearEditText()
        }
    }

    private fun processTouchEvent(v: View, e: MotionEvent) {
        // Only the vertical position is checked, so sliding sideways never cancels. Any y above 0,
        // below the button's top edge, counts as inside, and sliding above the top counts as
        // outside.
        val isInBtn = e.y > 0
        if (e.action == MotionEvent.ACTION_DOWN) {
            if (isInBtn) {
                // The recording panel appears at once, before the permission result arrives.
                requireView().findViewById<LinearLayout>(R.id.v_record).visibility = View.VISIBLE
                checkAndRecord()
            }
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            // While inside, the prompt tells the user to slide up to cancel. Once outside, it
            // tells them to release to cancel and shows on a red background.
            val txt: String = if (isInBtn) {
                "手指上滑,取消录制"
            } else {
                "松开手指,取消录制"
            }
            cancel = !isInBtn
            val voiceVisibility = if (isInBtn) View.VISIBLE else View.GONE
            val cancelVisibility = if (isInBtn) View.GONE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_v0).visibility = voiceVisibility
            requireView().findViewById<ImageView>(R.id.iv_v1).visibility = voiceVisibility
            requireView().findViewById<ImageView>(R.id.iv_cancel).visibility = cancelVisibility
            requireView().findViewById<TextView>(R.id.tv_record).text = txt
            requireView().findViewById<TextView>(R.id.tv_record).setBackgroundColor(if (isInBtn) Color.TRANSPARENT else Color.RED)
        } else if (e.action == MotionEvent.ACTION_UP) {
            requireView().findViewById<LinearLayout>(R.id.v_record).visibility = View.GONE
            stopRecord()
        }
    }

    private fun stopRecord() {
        // The recording flag is set only in startRecord, after the permission request grants it. An UP
        // before that point does nothing.
        if (recording) {
            recording = false
            if (cancel) {
                audioManager.cancel()
            } else {
                // Recordings shorter than one second are discarded, with a toast asking the user
                // to record again.
                if (System.currentTimeMillis() - audioManager.recordStartTime < 1000) {
                    showToast("时间太短，请重新录制")
                    audioManager.cancel()
                } else {
                    // Release happens before submitFile reads currentFilePath and recordStartTime.
                    audioManager.release()
                    submitFile()
                }
            }
        }
    }

    private fun checkAndRecord() {
        // If permission is denied, startRecord never runs.
        rxPermission.request(Manifest.permission.RECORD_AUDIO)
                .subscribe { granted ->
                    if (granted) startRecord()
                }
    }

    private fun startRecord() {
        recording = true
        audioManager.setVoiceChangedListener {
            // The level is scaled to the seven voiceImages: a level of 0.5 gives index 3, which is
            // image v4. Negative indexes are ignored.
            val index = (it * 7).toInt()
            if (index >= 0) {
                requireView().findViewById<ImageView>(R.id.iv_v1).setImageResource(voiceImages[(it * 7).toInt()])
            }
        }
        // The level listener is set before prepareAudio, so updates from the very start are
        // received.
        audioManager.prepareAudio()
    }


    private fun hideBottomNavBar() {
        (activity as MainActivity).findViewById<BottomNavigationBar>(R.id.bottom_nav_bar).visibility = View.GONE
    }


    private fun loadData() {
        // Requests ten messages per page.
        RxUtil.subscribe(apis.getChartList(page, 10)) { t, success ->
            if (success) {
                if (requireView().findViewById<XListView>(R.id.listView) != null) {
                    requireView().findViewById<XListView>(R.id.listView).stopRefresh(true)
                    // older pages are prepended above the current messages
                    chartList.addAll(0, t!!.table1!!)
                    adapter.notifyDataSetChanged()
                    // Only the first page jumps to the bottom; older pages are inserted without
                    // moving the selection there.
                    if (page == 1) {
                        requireView().findViewById<XListView>(R.id.listView).setSelection(requireView().findViewById<XListView>(R.id.listView).bottom)
                    }
                }
            } else {
                requireView().findViewById<XListView>(R.id.listView).stopRefresh(false)
                // The failed page of older messages is asked for again by the next pull.
                if (page > 1) page--
            }
        }
    }


    /**
     * Seven level images, indexed in startRecord by the scaled voice level.
     */
    private val voiceImages = intArrayOf(
            R.drawable.v1,
            R.drawable.v2,
            R.drawable.v3,
            R.drawable.v4,
            R.drawable.v5,
            R.drawable.v6,
            R.drawable.v7
    )
}
