/*
 * Binds the icon-and-label layout: inflate builds it from ResourceIdsH.iconLabel, and bind looks
 * up the image and text children by id and keeps them with the ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

public final class IconLabelBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  public IconLabelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, so bind always gets the layout root; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(ResourceIdsH.iconLabel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconLabelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // The icon is checked before the label, so a layout missing both reports the icon id.
      id = ResourceIdsG.icon;
      ImageView imageView = (ImageView) ViewBinder.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIdsG.label;
      TextView textView = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // wrong root type would show up.
      return new IconLabelBinding((ConstraintLayout) rootView, imageView, textView);
    }
    // Resources.getResourceName turns the failed id into its full package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
