/*
 * Wraps the four child views of an item layout, two ImageViews and two TextViews, under a
 * ConstraintLayout root. inflate inflates the layout and passes its root to bind. bind looks up
 * each child by ID in turn, throws a NullPointerException naming the first one that is absent, and
 * otherwise builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

public final class ItemInfoBinding {

    /**
     * bind casts the root to ConstraintLayout, so the item layout's top element must be one or a
     * subclass.
     */
    public final ConstraintLayout root;

    public final ImageView iconView;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ImageView arrowView;

    public ItemInfoBinding(
            ConstraintLayout root,
            ImageView iconView,
            TextView titleText,
            TextView subtitleText,
            ImageView arrowView) {

        this.root = root;
        this.iconView = iconView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.arrowView = arrowView;
    }

    public ConstraintLayout getRoot() {

        return root;
    }

    /**
     * parent must be non-null when attachToParent is true. Passing false to inflate keeps the
     * returned view as the item's own root rather than parent.
     */
    public static ItemInfoBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        View root =
                inflater.inflate(
                        ResourceIdsH.item_info,
                        parent,
                        false);

        if (attachToParent) {

            parent.addView(root);
        }

        return bind(root);
    }

    public static ItemInfoBinding bind(
            View root) {

        int id;

        // The lookup IDs differ from the field names: itemIcon fills iconView and itemTitle fills
        // titleText. Renaming a field therefore does not require renaming anything in the layout.
        id = ResourceIdsG.itemIcon;

        ImageView iconView = (ImageView) ViewBinder.findChildViewById(root, id);
        if (iconView == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.itemTitle;

        TextView titleText = (TextView) ViewBinder.findChildViewById(root, id);
        if (titleText == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.subtitleText;

        TextView subtitleText = (TextView) ViewBinder.findChildViewById(root, id);
        if (subtitleText == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.arrowView;

        ImageView arrowView = (ImageView) ViewBinder.findChildViewById(root, id);
        if (arrowView == null) {

            throw missingId(root, id);
        }

        return new ItemInfoBinding(
                (ConstraintLayout) root,
                iconView,
                titleText,
                subtitleText,
                arrowView);
    }

    /**
     * Returns the exception for the caller to throw, with the numeric ID turned into its full
     * resource name for the message.
     */
    private static NullPointerException missingId(
            View root,
            int id) {

        return new NullPointerException(
                "Missing required view with ID: "
                        + root.getResources().getResourceName(id));
    }
}
