/*
 * Gives typed access to the recycler panel layout: a LinearLayout root and the RecyclerView
 * carrying the recyclerView ID. Apart from the layout resource it inflates, its steps match
 * RecyclerListBinding: inflate without attaching, an optional addView, then bind.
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

public final class RecyclerPanelBinding {

    public final LinearLayout root;

    public final RecyclerView recyclerView;

    public RecyclerPanelBinding(
            LinearLayout root,
            RecyclerView recyclerView) {

        this.root = root;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {

        return root;
    }

    public static RecyclerPanelBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        // Passing false keeps the returned view as the panel's own root. Passing true would make
        // inflate return parent, and bind would then search and cast the wrong view.
        View root =
                inflater.inflate(
                        ResourceIdsH.recycler_panel,
                        parent,
                        false);

        // parent must be non-null when attachToParent is true.
        if (attachToParent) {

            parent.addView(root);
        }

        return bind(root);
    }

    public static RecyclerPanelBinding bind(
            View root) {

        int id =
                ResourceIdsG.recyclerView;

        RecyclerView recyclerView =
                (RecyclerView) ViewBinder.findChildViewById(
                        root,
                        id);

        // A missing RecyclerView ends binding here with a NullPointerException whose message
        // carries the ID's full resource name.
        if (recyclerView == null) {

            String missingId =
                    root.getResources()
                            .getResourceName(id);

            throw new NullPointerException(
                    "Missing required view with ID: "
                            + missingId);
        }

        // The cast requires the panel layout's top element to be a LinearLayout or a subclass.
        return new RecyclerPanelBinding(
                (LinearLayout) root,
                recyclerView);
    }
}
