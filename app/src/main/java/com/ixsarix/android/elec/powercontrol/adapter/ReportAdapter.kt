/*
 * Shows a list of Report rows in which each name can open an HTML page and each row can download
 * its file, show download progress, and then open the saved copy. bindData chooses view mode or
 * download mode from per-item state (downloading, error, percentage) and from whether the file
 * exists on disk. Click handlers and download callbacks change that state and call
 * notifyDataSetChanged, so bindData redraws every row. All requests go through one
 * ThinDownloadManager, which cancel() empties.
 */
package com.ixsarix.android.elec.powercontrol.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.ixsarix.android.elec.powercontrol.R
import com.ixsarix.android.elec.powercontrol.activity.HtmlActivity
import com.ixsarix.android.elec.powercontrol.bean.Report
import com.ixsarix.android.elec.powercontrol.common.CustomFileProvider
import com.ixsarix.android.elec.powercontrol.utils.ActivityUtil
import com.ixsarix.android.elec.powercontrol.utils.FileUtil
import com.github.lzyzsd.circleprogress.DonutProgress

import io.github.iamyours.downloader.DefaultRetryPolicy
import io.github.iamyours.downloader.DownloadRequest
import io.github.iamyours.downloader.DownloadStatusListener
import io.github.iamyours.downloader.ThinDownloadManager

import java.io.File

class ReportAdapter : CommonAdapter<Report> {
    /**
     * A single queue for every row's downloads, created in the constructor and emptied by
     * cancel().
     */
    val downloadManager: ThinDownloadManager

    constructor(data: MutableList<Report>?, mContext: Context?) : super(data, mContext) {
        this.downloadManager = ThinDownloadManager()
    }

    override fun getLayoutId(): Int {
        return R.layout.item_report
    }

    override fun bindData(v: View?, position: Int) {
        val item: Report = data.get(position)
        val text: SpannableString = SpannableString(item.name)
        // Rows with an htmlUrl get an underlined blue name that opens HtmlActivity on tap. Rows
        // without one keep a grey name, and tapping it does nothing.
        val isEmpty: Boolean = TextUtils.isEmpty(item.htmlUrl)
        if (!isEmpty) {
            text.setSpan(UnderlineSpan(), 0, text.length, 0)
        }

        if (v == null) {
            // A null row view is rejected with a NullPointerException instead of being skipped.
            throw NullPointerException()
        } else {
            v.findViewById<TextView>(R.id.tv_name).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!isEmpty) {
                        showHtml(item)
                    }
                }
            })
            v.findViewById<TextView>(R.id.tv_name).setText(text)
            // The hex literals exceed Int.MAX_VALUE, so Kotlin types them as Long, and toInt keeps
            // the low 32 bits as an ARGB colour int. For example, 0xff333333 (4281545523) becomes
            // -13421773.
            v.findViewById<TextView>(R.id.tv_name).setTextColor((if (isEmpty) 0xff333333 else 0xff0fa1dc).toInt())
            // View mode needs the file on disk and no running download. Every other case falls to
            // download mode, including a null fileUrl, because getFilePath then returns null and
            // hasFile returns false.
            if (hasFile(item) && !item.downloading) {
                // fileUrl is non-null here because hasFile returns true only for a non-null path.
                // A saved .html file hides the operation area entirely.
                if (item.fileUrl!!.contains(".html")) {
                    v.findViewById<LinearLayout>(R.id.v_operation).setVisibility(View.GONE)
                } else {
                    v.findViewById<LinearLayout>(R.id.v_operation).setVisibility(View.VISIBLE)
                }
                v.findViewById<TextView>(R.id.tv_operation).setText("查看")
                v.findViewById<TextView>(R.id.tv_operation).setTextColor(0xff333333.toInt())
                (v.findViewById<LinearLayout>(R.id.v_operation)).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        openFile(item)
                    }
                })
                (v.findViewById<ImageView>(R.id.iv_operation)).setImageResource(R.drawable.icon_list_chakan)
            } else {
                v.findViewById<TextView>(R.id.tv_operation).setText("下载")
                v.findViewById<TextView>(R.id.tv_operation).setTextColor(0xff0fa1dc.toInt())
                (v.findViewById<ImageView>(R.id.iv_operation)).setImageResource(R.drawable.icon_list_xiazai)
                (v.findViewById<LinearLayout>(R.id.v_operation)).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The guard ignores repeat taps while a download runs and ignores rows
                        // with no URL. The flags are set and the list is redrawn before queuing,
                        // so the progress donut appears at once.
                        if (!item.downloading && item.fileUrl != null) {
                            item.downloading = true
                            item.error = false
                            notifyDataSetChanged()
                            val request: DownloadRequest = createDownloadRequest(item)
                            downloadManager.add(request)
                        }
                    }
                })
            }
            // While downloading, the progress donut replaces the icon and shows the percentage
            // that onProgress stores.
            if (item.downloading) {
                (v.findViewById<ImageView>(R.id.iv_operation)).setVisibility(View.GONE)
                (v.findViewById<DonutProgress>(R.id.donut_progress)).setProgress(item.percentage.toFloat())
                (v.findViewById<DonutProgress>(R.id.donut_progress)).setVisibility(View.VISIBLE)
            } else {
                (v.findViewById<ImageView>(R.id.iv_operation)).setVisibility(View.VISIBLE)
                (v.findViewById<DonutProgress>(R.id.donut_progress)).setVisibility(View.GONE)
            }
            // This runs last, so a failed download's label and red colour override whichever mode
            // was set above. error is cleared by the next download tap or by a completed download.
            if (item.error) {
                v.findViewById<TextView>(R.id.tv_operation).setText("下载失败")
                v.findViewById<TextView>(R.id.tv_operation).setTextColor(Color.RED)
            }
        }
    }

    private fun showHtml(item: Report) {
        val intent: Intent = Intent(mContext, HtmlActivity::class.java)
        intent.putExtra("title", item.name)
        intent.putExtra("url", item.htmlUrl)
        mContext.startActivity(intent)
    }

    private fun openFile(item: Report) {
        val filePath: String? = getFilePath(item)
        // openFile is attached only in view mode, where hasFile has already confirmed that the
        // path is non-null and exists.
        val file: File = File(filePath)
        val intent: Intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var uri: Uri? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = CustomFileProvider.getUriForFile(mContext, "com.ixsarix.android.elec.client.fileprovider", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(file)
        }

        // The MIME type is always application/msword, whatever the file's extension.
        intent.setDataAndType(uri, "application/msword")
        // Without a matching activity, startActivity would throw ActivityNotFoundException, so a
        // toast is shown instead.
        if (ActivityUtil.doesActivityExists(mContext, intent)) {
            mContext.startActivity(intent)
        } else {
            Toast.makeText(mContext.getApplicationContext(), "无法找到相关程序打开文档", Toast.LENGTH_LONG).show()
        }
    }

    private fun createDownloadRequest(report: Report): DownloadRequest {
        val uri: Uri = Uri.parse(report.fileUrl)
        // The destination is the same path that hasFile checks, so the next bind after completion
        // finds the file and switches the row to view mode.
        val dest: Uri = Uri.parse(getFilePath(report))
        val r: DownloadRequest =
            DownloadRequest(uri).setRetryPolicy(DefaultRetryPolicy()).setDownloadContext(
                mContext
            ).setDestinationURI(
                dest
            ).setDownloadListener(object : DownloadStatusListener {
                override fun onDownloadComplete(tag: Any?) {
                    // The callbacks get the row back from the tag set by setTag(report) below, and
                    // the cast depends on that tag.
                    val repo: Report = tag as Report
                    repo.downloading = false
                    repo.error = false
                    showCompleteToast(repo)
                    notifyDataSetChanged()
                }

                override fun onDownloadFailed(tag: Any?, errorCode: Int, errorMessage: String?) {
                    val repo: Report = tag as Report
                    repo.downloading = false
                    repo.error = true
                    notifyDataSetChanged()
                }

                // Each progress callback redraws the whole list so that the row's donut shows the
                // new percentage.
                override fun onProgress(tag: Any?, totalBytes: Long, downloadedBytes: Long, progress: Int) {
                    val repo: Report = tag as Report
                    repo.percentage = progress
                    notifyDataSetChanged()
                }
            })
        r.setTag(report)
        return r
    }

    private fun showCompleteToast(item: Report) {
        val str: String =
            "文档【" + item.name + "】已保存至 elecClient/doc" + FileUtil.getFileName(item.fileUrl) + " 下"
        Toast.makeText(mContext.getApplicationContext(), str, Toast.LENGTH_LONG).show()
    }

    private fun hasFile(report: Report): Boolean {
        val filePath: String? = getFilePath(report)
        return if (filePath != null) File(filePath).exists() else false
    }

    private fun getFilePath(report: Report): String? {
        // The path is the app root path plus "doc" plus the name FileUtil takes from the URL. It
        // is null when the report has no fileUrl.
        return if (report.fileUrl == null) null else FileUtil.getAppRootPath() +
            "doc" + FileUtil.getFileName(report.fileUrl)
    }

    fun cancel() {
        // Stops every queued or running request in this adapter's manager. Item flags are not
        // changed here.
        downloadManager.cancelAll()
    }
}
