/*
 * Binds chat messages into list rows that sit on the left or right and show either text or a voice
 * clip, and plays those clips through one shared MediaPlayer. Tapping a voice row calls play,
 * which stops playback, cancels a download or starts a clip. Local paths and already-downloaded
 * files go straight to playFile, while http addresses are first fetched with RxDownload.
 * currentItem marks the one message allowed to be playing or loading, and its flags drive what
 * bindData draws, so each state change is followed by notifyDataSetChanged.
 */
package com.ixsarix.android.elec.powercontrol.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.bean.Chat
import com.ixsarix.android.elec.powercontrol.utils.FileUtil
import com.ixsarix.android.elec.powercontrol.utils.SizeUtil
import com.ixsarix.android.elec.powercontrol.widget.LoadView2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import zlc.season.rxdownload2.RxDownload

/**
 * 聊天适配器
 */

class ChartAdapter(data: MutableList<Chat>?, mContext: Context?) : CommonAdapter<Chat>(data, mContext) {
    /**
     * Single player shared by all rows; playFile resets it before each new clip, so only one clip
     * sounds at a time.
     */
    var mPlayer: MediaPlayer
    /**
     * The last message started by play; resetOldItem clears its flags before another message takes
     * its place.
     */
    var currentItem: Chat? = null
    var rxDownload: RxDownload
    var maxWidth: Int
    /**
     * Subscription of the most recent download, disposed when the user taps a message that is
     * still loading.
     */
    var disposable: Disposable? = null

    init {
        mPlayer = getMediaPlayer()
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // When a clip ends, the player rewinds and the current message stops showing as playing.
        mPlayer.setOnCompletionListener {
            mPlayer.seekTo(0)
            currentItem?.playing=false
            this@ChartAdapter.notifyDataSetChanged()
        }
        // playFile uses prepareAsync, so playback actually begins here once preparation finishes.
        mPlayer.setOnPreparedListener {
            mPlayer.start()
        }
        // Downloads are saved under the app root's media folder, with at most 3 threads, 3 retries
        // and 5 downloads at once.
        rxDownload = RxDownload.getInstance(mContext)
                .defaultSavePath(FileUtil.getAppRootPath() + "media/")
                .maxThread(3)
                .maxRetryCount(3)
                .maxDownloadNumber(5)
        // Width limit for a voice bubble, 180dp converted to pixels.
        maxWidth = SizeUtil.dip2px(mContext, 180f)
    }

    /**
     * 创建MediaPlayer,并通过反射为其设置SubtitleController
     *
     * @return MediaPlayer实例
     */
    private fun getMediaPlayer(): MediaPlayer {

        val mediaplayer = MediaPlayer()

        // From KitKat on, a SubtitleController is built through reflection on hidden platform
        // classes, given a Handler in its mHandler field and attached with setSubtitleAnchor; any
        // failure is swallowed and the plain player is returned.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                val cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider")
                val cSubtitleController = Class.forName("android.media.SubtitleController")
                val iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController\$Anchor")
                val iSubtitleControllerListener = Class.forName("android.media.SubtitleController\$Listener")

                val constructor = cSubtitleController!!.getConstructor(Context::class.java, cMediaTimeProvider, iSubtitleControllerListener)

                val subtitleInstance = constructor.newInstance(mContext, null, null)

                val f = cSubtitleController.getDeclaredField("mHandler")

                f.isAccessible = true
                try {
                    f.set(subtitleInstance, Handler())
                } catch (e: IllegalAccessException) {
                    // If the field cannot be written, the player is returned without a subtitle
                    // controller.
                    return mediaplayer
                } finally {
                    f.isAccessible = false
                }

                val setsubtitleanchor = mediaplayer.javaClass.getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor)

                setsubtitleanchor.invoke(mediaplayer, subtitleInstance, null)
            } catch (e: Exception) {
            }

        }

        return mediaplayer

    }

    override fun bindData(v: View?, position: Int) {
        val item = data[position]
        // msgType 2 puts the message on the left side; any other value, including null, puts it on
        // the right.
        val isLeft = item.msgType != null && item.msgType == 2
        val leftVisible = getVisible(isLeft)
        val rightVisible = getVisible(!isLeft)
        v!!.findViewById<RelativeLayout>(R.id.v_left)?.let {
            it.visibility = leftVisible
        }
        v.findViewById<RelativeLayout>(R.id.v_right)?.let {
            it.visibility = rightVisible
        }
        // Picks the left or right set of views to match the side chosen above.
        val chatHolder = ChatHolder(v, isLeft)
        val infoType = item.infoType
        // infoType 2 marks a voice message, whose infoContent is a file path or an http address
        // rather than text.
        val isVoice = infoType != null && infoType == 2
        val voiceVisible = getVisible(isVoice)

        // These visibilities are set again below by the loading state, which hides the play icon
        // while a clip downloads.
        chatHolder.tv_time.visibility = voiceVisible
        chatHolder.iv_play.visibility = voiceVisible
        chatHolder.tv_content.visibility = getVisible(!isVoice)

        chatHolder.tv_time.text = "" + item.recoTime
        chatHolder.tv_content.text = item.infoContent
        v.findViewById<TextView>(R.id.tv_date).text = item.createDate
        // Only voice bubbles respond to taps; text bubbles ignore the click.
        chatHolder.v_msg.setOnClickListener {
            if (isVoice) {
                play(item, position)
            }
        }
        val params = chatHolder.v_msg.layoutParams
        if (isVoice) {
            // recoTime has its double quotes stripped before being parsed as a number of seconds.
            val seconds = item.recoTime!!.replace("\"", "").toInt()
            chatHolder.tv_time.text = "$seconds''"
            //根据时间获取视图的长度
            var width = maxWidth * seconds / 45
            // Width grows with length up to 45 seconds and is clamped to between a quarter and all
            // of maxWidth; with maxWidth 540px, 10s gives 120 raised to 135, 30s gives 360, and
            // 60s gives 720 capped to 540.
            width = if (width > maxWidth) maxWidth else width
            width = if (width < maxWidth / 4) maxWidth / 4 else width
            params.width = width
            chatHolder.v_msg.layoutParams = params
            chatHolder.tv_content.text = ""
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            chatHolder.v_msg.layoutParams = params
        }
        if (item.loading) {
            chatHolder.loadView.visibility = View.VISIBLE
            chatHolder.iv_play.visibility = View.GONE
            chatHolder.loadView.startLoad()
        } else {
            chatHolder.loadView.visibility = View.GONE
            if (isVoice) {
                chatHolder.iv_play.visibility = View.VISIBLE
            }
            chatHolder.loadView.stopLoad()
        }
        // The play icon's drawable is cast to AnimationDrawable; it animates while playing and
        // otherwise rests on its first frame.
        val anim = chatHolder.iv_play.drawable as AnimationDrawable
        if (item.playing) {
            anim.start()
        } else {
            anim.selectDrawable(0)
            anim.stop()
        }
    }

    /**
     * 播放或停止的逻辑.在两个异步中切换融和,业务逻辑略复杂
     */
    private fun play(item: Chat, index: Int) {
        val url = item.infoContent
        // A second tap on the playing message stops it, and a tap on a loading message cancels its
        // download subscription.
        if (item.playing) {//正在播放则关闭播放
            item.playing = false
            mPlayer.stop()
            notifyDataSetChanged()
        } else if (item.loading) {//正在加载中则关闭加载
            item.loading = false
            notifyDataSetChanged()
            if (disposable != null) {
                disposable!!.dispose()
            }
        } else {
            //只保留一个单元在播放或者加载状态，所以在播放前要重置前一个item的状态
            resetOldItem(currentItem)
            //把当前点击的选项记录下来，在重置前一项中比较有用，虽说这个当前项不一定在加载或者播放中
            currentItem = item
            // Any infoContent that contains "http" is treated as a network file; anything else is
            // played as a local path.
            if (!url!!.contains("http")) {//如果不是网络文件，则直接播放
                playFile(url)
                return
            } else {
                // A file that RxDownload has already saved is played without downloading again; if
                // playFile fails, it has deleted that file and the code falls through to a fresh
                // download.
                val files = rxDownload.getRealFiles(url)
                if (files != null && files.isNotEmpty() && files[0].exists()) {
                    if (playFile(files[0].absolutePath)) return
                }
            }
            item.loading = true//只要走到网络请求这一步就应该设置正在加载的状态
            notifyDataSetChanged()
            // Downloads on the io scheduler and reports back on the main thread, where the
            // adapter's flags and views can be changed.
            disposable = rxDownload.download(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                //ignore
                            },
                            { throwable ->
                                Log.e("ChatAdapter", "" + throwable.message)
                                // A failed download only clears loading, so the row shows its play
                                // icon again.
                                item.loading = false
                                this@ChartAdapter.notifyDataSetChanged()
                            },
                            {
                                // When the download completes, loading is cleared and the saved
                                // file is played. An error is logged and clears loading too.
                                Log.i("ChatAdapter", "complete!")
                                item.loading = false
                                this@ChartAdapter.notifyDataSetChanged()
                                // The saved file is looked up again by url once the download has
                                // finished.
                                val files = rxDownload.getRealFiles(url)
                                if (files?.size!! > 0)
                                    playFile(files[0].absolutePath)
                            }
                    )
        }


    }

    /**
     * Clears the previous message's flags and, if it was still loading, removes its download from
     * the RxDownload service.
     */
    private fun resetOldItem(currentItem: Chat?) {
        if (currentItem != null) {
            currentItem.playing = false
            if (currentItem.loading) {
                val url = currentItem.infoContent
                rxDownload.deleteServiceDownload(url, true).subscribe()
            }
            currentItem.loading = false
            notifyDataSetChanged()
        }
    }

    private fun playFile(path: String): Boolean {
        try {
            // The flag is set before preparing, so the row animates while the player prepares
            // asynchronously.
            currentItem?.playing = true
            mPlayer.reset()
            mPlayer.setDataSource(path)
            mPlayer.prepareAsync()
            notifyDataSetChanged()
        } catch (e: Exception) {
            // If the player rejects the path, the file at that path is deleted and false is
            // returned, which makes play start a fresh download.
            File(path).delete()
            return false
        }

        return true
    }

    private fun getVisible(isVisible: Boolean): Int {
        return if (isVisible) View.VISIBLE else View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.item_chart
    }

    /**
     * Looks up either the left-side or right-side views of a row by id each time it is created; it
     * is not cached between binds.
     */
    inner class ChatHolder(v: View, isLeft: Boolean) {
        var tv_time: TextView
        var tv_content: TextView
        var v_msg: View
        var iv_play: ImageView
        var loadView: LoadView2

        init {
            if (isLeft) {
                tv_time = v.findViewById<View>(R.id.tv_left_time) as TextView
                tv_content = v.findViewById<View>(R.id.tv_left_content) as TextView
                v_msg = v.findViewById<View>(R.id.v_msg_left) as LinearLayout
                iv_play = v.findViewById<View>(R.id.iv_left_play) as ImageView
                loadView = v.findViewById<View>(R.id.load_left) as LoadView2
            } else {
                tv_time = v.findViewById<View>(R.id.tv_right_time) as TextView
                tv_content = v.findViewById<View>(R.id.tv_right_content) as TextView
                v_msg = v.findViewById<View>(R.id.v_msg_right) as LinearLayout
                iv_play = v.findViewById<View>(R.id.iv_right_play) as ImageView
                loadView = v.findViewById<View>(R.id.load_right) as LoadView2
            }
        }
    }
}
