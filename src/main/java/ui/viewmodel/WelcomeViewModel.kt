/*
 * Declares an AndroidViewModel with no members, so it holds no state.
 */
package ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class WelcomeViewModel(context: Application) : AndroidViewModel(context) {}
