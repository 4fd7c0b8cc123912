package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ViewIds;
import app.res.LayoutIds;

import app.binding.ViewBinder;

/**
 * Typed view references for the LayoutIds.imageProgress layout, whose root must be a
 * ConstraintLayout.
 */
public final class ImageProgressBinding {
   public final AppCompatImageView iconCenter;
   public final AppCompatImageView iconLeft;
   public final AppCompatImageView iconRight;
   public final TextView label;
   public final ProgressBar progressBar;
   public final ConstraintLayout root;

   public ImageProgressBinding(ConstraintLayout root, AppCompatImageView iconLeft, AppCompatImageView iconCenter, AppCompatImageView iconRight, ProgressBar progressBar, TextView label) {
      this.root = root;
      this.iconLeft = iconLeft;
      this.iconCenter = iconCenter;
      this.iconRight = iconRight;
      this.progressBar = progressBar;
      this.label = label;
   }

   /**
    * All five child views are required. The lookups stop at the first missing one, and `id` keeps
    * that view's ID for the error message.
    */
   public static ImageProgressBinding bind(View rootView) {
      int id = ViewIds.iconLeft;
      AppCompatImageView iconLeft = (AppCompatImageView)ViewBinder.findRequiredView(rootView, id);
      if (iconLeft != null) {
         id = ViewIds.iconCenter;
         AppCompatImageView iconCenter = (AppCompatImageView)ViewBinder.findRequiredView(rootView, id);
         if (iconCenter != null) {
            id = ViewIds.iconRight;
            AppCompatImageView iconRight = (AppCompatImageView)ViewBinder.findRequiredView(rootView, id);
            if (iconRight != null) {
               id = ViewIds.imageProgressBar;
               ProgressBar progressBar = (ProgressBar)ViewBinder.findRequiredView(rootView, id);
               if (progressBar != null) {
                  id = ViewIds.imageProgressLabel;
                  TextView label = (TextView)ViewBinder.findRequiredView(rootView, id);
                  if (label != null) {
                     // Throws ClassCastException if the root is not a ConstraintLayout.
                     return new ImageProgressBinding((ConstraintLayout)rootView, iconLeft, iconCenter, iconRight, progressBar, label);
                  }
               }
            }
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * The layout is always inflated with attachToParent false, so the parent is only used for
    * layout parameters. It is then added by hand. When attachToParent is true, parent must be
    * non-null, or addView throws.
    */
   public static ImageProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View rootView = inflater.inflate(LayoutIds.imageProgress, parent, false);
      if (attachToParent) {
         parent.addView(rootView);
      }

      return bind(rootView);
   }

   public ConstraintLayout getRoot() {
      return this.root;
   }
}
