/*
 * Binds the five required children of an image progress layout (three icons, a bar and a label) to
 * typed fields. It works either on an existing view tree through bind or by inflating the layout
 * first through inflate. inflate always ends in bind, so both paths share the same checks and the
 * same missing-view exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

/**
 * Typed view references for the ResourceIdsH.imageProgress layout, whose root must be a
 * ConstraintLayout.
 */
public final class ImageProgressBinding {
   public final AppCompatImageView iconCenter;
   public final AppCompatImageView iconLeft;
   public final AppCompatImageView iconRight;
   public final TextView label;
   public final ProgressBar progressBar;
   public final ConstraintLayout root;

   /**
    * Stores references as given. Only bind guarantees that they are non-null.
    */
   public ImageProgressBinding(ConstraintLayout root, AppCompatImageView iconLeft, AppCompatImageView iconCenter, AppCompatImageView iconRight, ProgressBar progressBar, TextView label) {
      this.root = root;
      this.iconLeft = iconLeft;
      this.iconCenter = iconCenter;
      this.iconRight = iconRight;
      this.progressBar = progressBar;
      this.label = label;
   }

   /**
    * Lookups run left, center, right, bar, label. id holds the last ID tried, so if iconLeft and
    * iconCenter exist but iconRight does not, the message names ResourceIdsG.iconRight.
    */
   public static ImageProgressBinding bind(View rootView) {
      int id = ResourceIdsG.iconLeft;
      AppCompatImageView iconLeft = (AppCompatImageView)ViewBinder.findChildViewById(rootView, id);
      if (iconLeft != null) {
         id = ResourceIdsG.iconCenter;
         AppCompatImageView iconCenter = (AppCompatImageView)ViewBinder.findChildViewById(rootView, id);
         if (iconCenter != null) {
            id = ResourceIdsG.iconRight;
            AppCompatImageView iconRight = (AppCompatImageView)ViewBinder.findChildViewById(rootView, id);
            if (iconRight != null) {
               id = ResourceIdsG.imageProgressBar;
               ProgressBar progressBar = (ProgressBar)ViewBinder.findChildViewById(rootView, id);
               if (progressBar != null) {
                  id = ResourceIdsG.imageProgressLabel;
                  TextView label = (TextView)ViewBinder.findChildViewById(rootView, id);
                  if (label != null) {
                     return new ImageProgressBinding((ConstraintLayout)rootView, iconLeft, iconCenter, iconRight, progressBar, label);
                  }
               }
            }
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ImageProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The layout is inflated without attaching, so parent, when non-null, only supplies layout
      // params, and attaching is done explicitly with addView. With attachToParent true, parent
      // must be non-null or addView throws NullPointerException.
      View rootView = inflater.inflate(ResourceIdsH.imageProgress, parent, false);
      if (attachToParent) {
         parent.addView(rootView);
      }

      // bind runs after addView, so a missing view throws while the new tree is already attached
      // to parent.
      return bind(rootView);
   }

   public ConstraintLayout getRoot() {
      return this.root;
   }
}
