/*
 * Binding adapter that maps the load-state code on the msgLoadType attribute to a KwTipView's
 * visibility, loading indicator and tip.
 */
package loadstate

import android.view.View
import androidx.databinding.BindingAdapter
import com.norravan.mod.widget.KwTipView

object MsgLoadTypeBinding {

    @JvmStatic
    @BindingAdapter("msgLoadType")
    fun bindMsgLoadType (view: KwTipView, msgLoadType: Int) {
        // STATE_NONE and any unknown code hide the whole view.
        when (msgLoadType) {
            LoadStateOwner.STATE_NONE -> {
                view.visibility = View.GONE
            }

            LoadStateOwner.STATE_NO_CONNECT -> {
                view.visibility = View.VISIBLE
                view.tipRootView.visibility=View.VISIBLE
                view.setLoadingViewGone(true, 0L)
                // Shows the no-connection tip with a retry button label.
                view.showTip(KwTipView.TipType.NO_CONNECT, 0, com.lordaren.msgcenter.R.string.search_result_search_noconnect_tip, com.lordaren.msgcenter.R.string.base_try)
            }
            LoadStateOwner.STATE_NO_CONTENT -> {
                view.visibility = View.VISIBLE
                view.tipRootView.visibility=View.VISIBLE
                view.setLoadingViewGone(true, 0L)
                // Passes 0 for the button text, so this tip has no action label.
                view.showTip(KwTipView.TipType.NO_CONTENT, 0, com.lordaren.msgcenter.R.string.search_result_search_nocontent_tip, 0)
            }
            LoadStateOwner.STATE_LOADING -> {
                view.visibility = View.VISIBLE
                // Hides the tip area and shows only the loading indicator.
                view.tipRootView.visibility=View.GONE
                view.setLoadingViewGone(false, 0L)
            }
            else -> {
                view.visibility = View.GONE
            }
        }
    }
}
