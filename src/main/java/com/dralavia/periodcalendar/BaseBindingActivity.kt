// Base of the old-UI screens built on a view binding and a view model: the layout is inflated, bound and handed to initExtras and initData.
package com.dralavia.periodcalendar

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dralavia.periodcalendar.view.PCRootLayout
import java.lang.reflect.ParameterizedType

abstract class BaseBindingActivity<VM : ViewModel, B : Any> : BaseActivity() {
    var binding: B? = null
    var viewModel: VM? = null

    abstract fun getLayoutId(): Int

    abstract fun getRootLayout(): PCRootLayout?

    abstract fun initExtras()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(getLayoutId(), null)
        setContentViewCustom(root)
        // The binding and view model classes are this screen's type arguments; the binding class
        // has the static bind(View) of a generated view binding.
        val types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        binding = (types[1] as Class<*>).getMethod("bind", android.view.View::class.java).invoke(null, root) as B
        viewModel = ViewModelProvider(this)[types[0] as Class<VM>]
        initExtras()
        initData()
    }
}
