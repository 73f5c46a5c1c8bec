// Base of the pages with a data-binding layout (the debug country page): the page's view model and its layout's binding (the binding's generated Impl class, made over the inflated layout).
package com.dralavia.periodcalendar

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dralavia.periodcalendar.view.PCRootLayout
import java.lang.reflect.ParameterizedType

abstract class BaseDataBindingActivity<VM : ViewModel, B : ViewDataBinding> : AppCompatActivity() {
    @JvmField
    var TAG = ""

    private var binding: B? = null
    private var viewModel: VM? = null

    fun getBinding(): B? = binding

    fun getViewModel(): VM? = viewModel

    /** The page's layout (a data-binding layout). */
    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initData()

    open fun setTAG() {}

    /** The page's root (lock and touch handling); null when it has none. */
    open fun getRootLayout(): PCRootLayout? = null

    private fun typeArgument(index: Int): Class<*> =
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[index] as Class<*>

    /** Makes the page's view model (the first type argument). */
    @Suppress("UNCHECKED_CAST")
    fun initViewModel() {
        viewModel = ViewModelProvider(this).get(typeArgument(0) as Class<VM>)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTAG()
        val root = layoutInflater.inflate(getLayoutId(), null, false)
        val implClass = Class.forName(typeArgument(1).name + "Impl")
        binding = implClass.getConstructor(DataBindingComponent::class.java, android.view.View::class.java)
            .newInstance(null, root) as B
        binding?.lifecycleOwner = this
        setContentView(root)
        initViews()
        initData()
    }
}
