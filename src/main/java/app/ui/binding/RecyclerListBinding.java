/*
 * Binds a layout consisting of a LinearLayout root and a single RecyclerView found by the
 * recyclerView ID. inflate creates the view without letting the inflater attach it, adds it to
 * parent when asked, and hands it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

public final class RecyclerListBinding {

    public final LinearLayout root;

    public final RecyclerView recyclerView;

    public RecyclerListBinding(
            LinearLayout root,
            RecyclerView recyclerView) {

        this.root = root;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {

        return root;
    }

    /**
     * parent must be non-null when attachToParent is true, because addView is called on it.
     */
    public static RecyclerListBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        View root =
                inflater.inflate(
                        ResourceIdsH.recycler_list,
                        parent,
                        false);

        if (attachToParent) {

            parent.addView(root);
        }

        return bind(root);
    }

    public static RecyclerListBinding bind(
            View root) {

        int id =
                ResourceIdsG.recyclerView;

        RecyclerView recyclerView =
                (RecyclerView) ViewBinder.findChildViewById(
                        root,
                        id);

        // With only one lookup, the error message is built inline rather than through a helper.
        // getResourceName supplies the full ID name for the message.
        if (recyclerView == null) {

            String missingId =
                    root.getResources()
                            .getResourceName(id);

            throw new NullPointerException(
                    "Missing required view with ID: "
                            + missingId);
        }

        // root must be a LinearLayout or a subclass, or this cast throws ClassCastException.
        return new RecyclerListBinding(
                (LinearLayout) root,
                recyclerView);
    }
}
