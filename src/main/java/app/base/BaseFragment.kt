/*
 * Subclasses give a layout id and override the two no-op hooks. The view is inflated without being
 * attached, because the fragment manager adds it to the container.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragment base: inflates getLayoutId(), then runs initView() and loadShelf() once the view exists,
 * so both may use requireView().
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun loadShelf() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before loadShelf, and both run again whenever the view is recreated.
        initView()
        loadShelf()
    }
}
