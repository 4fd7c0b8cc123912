/*
 * Binds a layout made of a LinearLayout root and four child views: a ConstraintLayout, an
 * ImageView, an AppCompatTextView and a RecyclerView. inflate creates the view without letting the
 * inflater attach it, adds it to parent when asked, then calls bind. bind resolves the four
 * children in order and throws a NullPointerException naming the first absent ID. The RecyclerView
 * is only located here; no adapter or layout manager is set on it in this class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

public final class ListHeaderBinding {

    public final LinearLayout root;

    public final ConstraintLayout container;

    public final ImageView iconView;

    /**
     * Typed as AppCompatTextView, so the view with the listTitle ID must be that class or a
     * subclass. A view of another type would fail the cast in bind.
     */
    public final AppCompatTextView titleText;

    public final RecyclerView recyclerView;

    public ListHeaderBinding(
            LinearLayout root,
            ConstraintLayout container,
            ImageView iconView,
            AppCompatTextView titleText,
            RecyclerView recyclerView) {

        this.root = root;
        this.container = container;
        this.iconView = iconView;
        this.titleText = titleText;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {

        return root;
    }

    public static ListHeaderBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        // false keeps the returned view as this layout's own root. With true, inflate would return
        // parent, and bind would search and cast the wrong view.
        View root =
                inflater.inflate(
                        ResourceIdsH.list_header,
                        parent,
                        false);

        // parent must be non-null here, because addView is called on it.
        if (attachToParent) {

            parent.addView(root);
        }

        return bind(root);
    }

    public static ListHeaderBinding bind(
            View root) {

        int id;

        // These IDs carry a list prefix (listContainer, listIcon, listTitle) while the fields use
        // generic names. The recyclerView ID has no prefix and is the same one RecyclerListBinding
        // and RecyclerPanelBinding look up.
        id = ResourceIdsG.listContainer;

        ConstraintLayout container =
                (ConstraintLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (container == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.listIcon;

        ImageView iconView =
                (ImageView) ViewBinder.findChildViewById(
                        root,
                        id);

        if (iconView == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.listTitle;

        AppCompatTextView titleText =
                (AppCompatTextView) ViewBinder.findChildViewById(
                        root,
                        id);

        if (titleText == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.recyclerView;

        RecyclerView recyclerView =
                (RecyclerView) ViewBinder.findChildViewById(
                        root,
                        id);

        if (recyclerView == null) {

            throw missingId(root, id);
        }

        // The root is cast last, so a wrong root type is only reported once all four children have
        // been found.
        return new ListHeaderBinding(
                (LinearLayout) root,
                container,
                iconView,
                titleText,
                recyclerView);
    }

    private static NullPointerException missingId(
            View root,
            int id) {

        return new NullPointerException(
                "Missing required view with ID: "
                        + root.getResources().getResourceName(id));
    }
}
