/*
 * Shows a confirmation dialog whose content view is a data-bound layout filled from a
 * PushCheckDialogInfo, with the avatar URLs in a horizontal list. show() does nothing once the
 * activity is finishing or while the dialog is already visible, and it resizes the window on every
 * call. The dismiss listener set in onCreate forwards each dismissal to the callback given through
 * setDismissCallback.
 */
package push.check.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import callback.CallbackAware
import callback.DismissCallback
import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog
import com.lordaren.msgcenter.R
import com.lordaren.msgcenter.databinding.YuanxiPushCheckDialogLayoutBinding
import com.lordaren.msgcenter.push.dialog.check.avatar.PushAvatarAdapter
import com.lordaren.msgcenter.push.dialog.check.avatar.PushSuperPositionDecoration
import app.ui.AppBootstrap
import app.ui.DensityUtils
import app.ui.DialogHelper

class PushCheckDialog(private val activity: Activity, private val pushCheckDialogInfo: PushCheckDialogInfo) :
    ReportDialog(activity, R.style.CommonDialogTheme), CallbackAware {
    private var dismissCallback: DismissCallback? = null

    /**
     * The dismissal is skipped while the activity is finishing, and any exception from
     * super.dismiss() is discarded.
     */
    override fun dismiss() {
        if (!activity.isFinishing) {
            try {
                super.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    fun createContentView(): View {
        // The view is inflated with no parent. setDialog(this) gives the layout a reference to
        // this dialog alongside the info.
        val binding = YuanxiPushCheckDialogLayoutBinding.inflate(LayoutInflater.from(context), null, false)
        binding.setInfo(pushCheckDialogInfo)
        binding.setDialog(this)
        binding.avatarList.apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                this.context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
            )
            addItemDecoration(
                PushSuperPositionDecoration(
                    -9f, false
                )
            )
            // avatarUrls is passed as it is, so the adapter receives null if the list was never
            // set.
            adapter = PushAvatarAdapter(pushCheckDialogInfo.avatarUrls)
        }
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // createContentView() always returns a view, so setContentView always runs.
        createContentView()?.let { setContentView(it) }
        // The listener is set once, but it reads dismissCallback when it fires, so a callback set
        // later is still used.
        setOnDismissListener { dialog ->
            dismissCallback?.onDismiss()
        }
    }

    override fun show() {
        // The first show() call triggers onCreate, and sizing comes after super.show(), once the
        // window is set up. For example, a 1080 px screen at density 3 gives 1080 − 228 = 852 px.
        if (!activity.isFinishing && !isShowing) {
            super.show()
            window?.apply {
                decorView.setPadding(0, 0, 0, 0)
                // Screen width minus a 76dp margin, height wraps the content
                attributes = attributes.apply {
                    width = AppBootstrap.screenWidth - DensityUtils.dpToPx(76f)
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    override fun setDismissCallback(callback: DismissCallback?) {
        dismissCallback = callback
    }

    /**
     * This routes through DialogHelper instead of calling dismiss() directly.
     */
    fun dismissDialog() {
        DialogHelper.dismissSafely(this)
    }

    /**
     * This delegates to show(), so the same finishing and already-showing guards apply.
     */
    override fun showDialog() {
        show()
    }
}
