/*
 * Shows a small, undimmed, non-cancelable progress dialog whose label text can be supplied before
 * the view is built. setLoadingText only stores the string, and onViewCreated copies it into the
 * binding's label, so the text must be set before the dialog is shown to appear. loadingState
 * becomes true when the fragment resumes, which observers can take as the dialog being on screen.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.flow.MutableStateFlow
import app.ui.binding.ImageProgressBinding

class LoadingDialogFragment:BaseDialogFragment() {

    private var binding: ImageProgressBinding? = null
    private var loadingText: String? = null
    /**
     * Set to true on every resume; nothing in this class sets it back to false.
     */
    val loadingState = MutableStateFlow(false)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = ImageProgressBinding.inflate(inflater,container,false).also { binding= it }.root
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view hierarchy until
        // the fragment itself goes away.
        if (binding !=null){
            binding=null
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
    override fun onResume() {
        super.onResume()
        loadingState.value=true
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then; zero dim leaves the screen
        // behind undarkened, and non-cancelable blocks back-press and outside-touch dismissal.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setDimAmount(0.0f)
        dialog?.setCancelable(false)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or empty text keeps the layout's default label; text set after this point is not
        // shown until the view is recreated.
        if (!TextUtils.isEmpty(loadingText)){
            binding?.label?.apply {
                text=loadingText
            }
        }
    }

    fun setLoadingText(loadingText: String){
        this.loadingText=loadingText
    }
    companion object{
        fun newInstance():LoadingDialogFragment{
            return LoadingDialogFragment()

        }

        val TAG: String = LoadingDialogFragment::class.java.simpleName
    }
}
