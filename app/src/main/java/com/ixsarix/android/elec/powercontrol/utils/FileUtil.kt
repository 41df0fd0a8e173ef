package com.ixsarix.android.elec.powercontrol.utils

import android.os.Environment
import java.io.File

object FileUtil {
    /** The app's folder on external storage, "<storage>/elecClient/", created if missing. */
    fun getAppRootPath(): String {
        val dir = File(Environment.getExternalStorageDirectory(), "elecClient")
        dir.mkdirs()
        return dir.absolutePath + "/"
    }

    /** The last path segment of a URL with its leading "/", e.g. "/a.doc"; "" for null. */
    fun getFileName(url: String?): String {
        if (url == null) return ""
        return "/" + url.substring(url.lastIndexOf('/') + 1)
    }
}
