/*
 * Abstract base fragment for a paged message list. It inflates a shared layout, hands the
 * subclass's view model to the binding, and adds an optional extra view into extraContainer. Its
 * tip view's jump button first asks the bound model for new data and then calls the subclass hook.
 */
package com.lordaren.msgcenter.message.content.specialpaging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norravan.mod.widget.BaseFragment
import com.lordaren.msgcenter.databinding.YuanxiSpecialSimpleListDataLayoutBinding
import msgmodel.MessageItem
import loadstate.ListPagingViewModel

abstract class SpecialSimpleListDataFragment<K:MessageItem,T:ListPagingViewModel<K>> :BaseFragment() {

    var binding: YuanxiSpecialSimpleListDataLayoutBinding? = null


    /**
     *此处返回了具体的ViewModel类，此处会自动传入dataModel 属性，可自行使用
     */
    abstract fun createDataModel():T?

    abstract fun getExtraView():View?

    abstract fun onJumpClicked()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with no parent and without attaching, so the fragment framework
        // adds the root itself.
        binding = YuanxiSpecialSimpleListDataLayoutBinding.inflate(
            inflater, null, false
        ).apply {
            // createDataModel may return null, which leaves the binding without a model.
            setDataModel(createDataModel())
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getExtraView()?.let {
            binding?.extraContainer?.addView(it)
        }
        // requestNewData runs before onJumpClicked. A null model skips the request but still runs
        // the hook.
        binding?.tipView?.setJumpButtonClick {
            binding?.dataModel?.requestNewData()
            onJumpClicked()
        }
    }

}
