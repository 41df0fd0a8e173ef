package com.ixsarix.android.elec.powercontrol.common

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.ixsarix.android.elec.powercontrol.utils.FileUtil
import java.io.File

/**
 * Records chat voice from the microphone into a new AMR file under the app's media folder
 * (FileUtil.getAppRootPath() + "media/"). While recording, the voice level in [0, 1) is reported
 * on the main thread every 100 ms.
 */
class AudioManager {
    var currentFilePath: String = ""
        private set
    var recordStartTime: Long = 0
        private set

    private var recorder: MediaRecorder? = null
    private var voiceChangedListener: ((Float) -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private val levelPoll = object : Runnable {
        override fun run() {
            val r = recorder ?: return
            voiceChangedListener?.invoke(Math.min(r.maxAmplitude / 32768f, 0.99f))
            handler.postDelayed(this, 100)
        }
    }

    fun setVoiceChangedListener(listener: (Float) -> Unit) {
        voiceChangedListener = listener
    }

    fun prepareAudio() {
        val dir = File(FileUtil.getAppRootPath() + "media/")
        dir.mkdirs()
        val file = File(dir, "voice_" + System.currentTimeMillis() + ".amr")
        currentFilePath = file.absolutePath
        val r = MediaRecorder()
        r.setAudioSource(MediaRecorder.AudioSource.MIC)
        r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
        r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        r.setOutputFile(currentFilePath)
        r.prepare()
        r.start()
        recorder = r
        recordStartTime = System.currentTimeMillis()
        handler.post(levelPoll)
    }

    /** Stops the recording and keeps the file at currentFilePath. */
    fun release() {
        handler.removeCallbacks(levelPoll)
        recorder?.let {
            it.stop()
            it.release()
        }
        recorder = null
    }

    /** Drops the recording and deletes its file. */
    fun cancel() {
        handler.removeCallbacks(levelPoll)
        recorder?.release()
        recorder = null
        if (currentFilePath.isNotEmpty()) File(currentFilePath).delete()
    }
}
