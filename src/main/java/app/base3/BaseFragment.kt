/*
 * Gives fragments the application's shared AndroidViewModelFactory, created lazily on first use.
 * It also stores the runtime class name at construction for getSimpleName3.
 */
package app.base3

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.tool.optimizer.dnschange.datasource.AppContextHolder

open class BaseFragment: Fragment() {

    val scope by lazy {
         ViewModelProvider.AndroidViewModelFactory.getInstance(AppContextHolder.app)
    }
    private val simpleName: String = this.javaClass.simpleName

    fun getSimpleName3(): String {
        return this.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
