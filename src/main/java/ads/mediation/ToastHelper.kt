/*
 * Shows short toasts on the main thread and drops any request made within two seconds of the last
 * one shown.
 */
package ads.mediation

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Toast提示工具类
 */
object ToastHelper {

    private var toastJob: Job? = null

    /**
     * 显示Toast消息（防重复）
     */
    fun showToast(context: Context, text: String) {
        // 如果已经有Toast在显示，就不再显示新的
        if (toastJob?.isActive == true) {
            return
        }

        // The job stays active through the 2000 ms delay, and that window is when showToast
        // returns early.
        toastJob = GlobalScope.launch(Dispatchers.Main) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            delay(2000) // 等待Toast消失
        }
    }

}
