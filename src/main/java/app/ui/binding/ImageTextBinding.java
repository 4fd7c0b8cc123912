/*
 * Binds the image-and-text layout from ResourceIdsH.imageText: inflate creates the tree, and bind
 * finds the image and the text view by id and pairs them with the ConstraintLayout root.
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

public final class ImageTextBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  public ImageTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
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
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied here rather than in the inflater, so the returned view is the
    // layout root that bind expects; attaching needs a non-null parent.
    View root = inflater.inflate(ResourceIdsH.imageText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // The image is checked first and then the text, and the first miss stops the search with id
      // left at that view.
      id = ResourceIdsG.image;
      ImageView imageView = (ImageView) ViewBinder.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIdsG.text;
      TextView textView = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException, and only once
      // both children were found.
      return new ImageTextBinding((ConstraintLayout) rootView, imageView, textView);
    }
    // The message carries the full resource name of the id that failed, not the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
