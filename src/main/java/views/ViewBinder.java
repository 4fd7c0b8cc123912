package views;

import android.view.View;
import android.view.ViewGroup;

/**
 * The lookup the app/ui/binding classes use (androidx.viewbinding's ViewBindings, which no registry
 * serves): the first view with the id in the subtrees of the root's children; the root itself is
 * not matched.
 */
public final class ViewBinder {
    private ViewBinder() {
    }

    public static View findChildViewById(View rootView, int id) {
        // A plain View has no children, so nothing matches, even if its own id equals id.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Children are searched in index order; findViewById also matches the child itself.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
