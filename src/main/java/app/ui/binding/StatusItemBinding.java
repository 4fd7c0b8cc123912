/*
 * Binds an item layout's views (a logo, four icons and three texts) under a DnsOkConstraintLayout
 * root to typed fields. bind searches the root for each ID in turn and throws an exception naming
 * the first missing one. inflate creates the layout, optionally attaches it, and returns bind's
 * result.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.tool.optimizer.dnschange.widget.DnsOkConstraintLayout;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

/**
 * Typed view references for ResourceIdsH.statusItem. The root is a DnsOkConstraintLayout, and all
 * eight children are required.
 */
public final class StatusItemBinding {
   public final TextView footerText;
   public final AppCompatImageView iconFour;
   public final AppCompatImageView iconOne;
   public final AppCompatImageView iconThree;
   public final AppCompatImageView iconTwo;
   public final ImageView logoImage;
   /**
    * The root field keeps the DnsOkConstraintLayout type, so getRoot gives callers that type
    * without a cast.
    */
   public final DnsOkConstraintLayout root;
   public final TextView subtitleText;
   public final TextView titleText;

   /**
    * Arguments are stored as given. logoImage is an ImageView while the four icons are
    * AppCompatImageView, matching the casts in bind.
    */
   public StatusItemBinding(DnsOkConstraintLayout root, ImageView logoImage, AppCompatImageView iconOne, AppCompatImageView iconTwo, AppCompatImageView iconThree, AppCompatImageView iconFour, TextView titleText, TextView subtitleText, TextView footerText) {
      this.root = root;
      this.logoImage = logoImage;
      this.iconOne = iconOne;
      this.iconTwo = iconTwo;
      this.iconThree = iconThree;
      this.iconFour = iconFour;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.footerText = footerText;
   }

   /**
    * The logo is checked first and footerText last. id tracks the current lookup, so with the logo
    * and iconOne present but iconTwo missing, the exception names ResourceIdsG.iconTwo.
    */
   public static StatusItemBinding bind(View rootView) {
      int id = ResourceIdsG.logoImage;
      ImageView logoImage = (ImageView)ViewBinder.findChildViewById(rootView, id);
      if (logoImage != null) {
         id = ResourceIdsG.iconOne;
         AppCompatImageView iconOne = (AppCompatImageView)ViewBinder.findChildViewById(rootView, id);
         if (iconOne != null) {
            id = ResourceIdsG.iconTwo;
            AppCompatImageView iconTwo = (AppCompatImageView)ViewBinder.findChildViewById(rootView, id);
            if (iconTwo != null) {
               id = ResourceIdsG.iconThree;
               AppCompatImageView iconThree = (AppCompatImageView)ViewBinder.findChildViewById(rootView, id);
               if (iconThree != null) {
                  id = ResourceIdsG.iconFour;
                  AppCompatImageView iconFour = (AppCompatImageView)ViewBinder.findChildViewById(rootView, id);
                  if (iconFour != null) {
                     // The title uses ResourceIdsG.statusTitleText and not ResourceIdsG.titleText, so this
                     // binding does not share that ID with the other layouts.
                     id = ResourceIdsG.statusTitleText;
                     // The result is stored in the titleText field even though the ID differs, so
                     // changing the ID in the layout requires changing this lookup with it.
                     TextView titleText = (TextView)ViewBinder.findChildViewById(rootView, id);
                     if (titleText != null) {
                        id = ResourceIdsG.subtitleText;
                        TextView subtitleText = (TextView)ViewBinder.findChildViewById(rootView, id);
                        if (subtitleText != null) {
                           id = ResourceIdsG.footerText;
                           TextView footerText = (TextView)ViewBinder.findChildViewById(rootView, id);
                           if (footerText != null) {
                              // The root is cast to DnsOkConstraintLayout only after all children
                              // are found, so a root of another class throws ClassCastException
                              // here.
                              return new StatusItemBinding((DnsOkConstraintLayout)rootView, logoImage, iconOne, iconTwo, iconThree, iconFour, titleText, subtitleText, footerText);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // id is the ID whose lookup returned null, turned into its resource name for the message.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static StatusItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated detached, then added with addView when asked, in which case parent must be
      // non-null.
      View rootView = inflater.inflate(ResourceIdsH.statusItem, parent, false);
      if (attachToParent) {
         parent.addView(rootView);
      }

      // bind runs after attaching, so a missing view throws with the layout already added to
      // parent.
      return bind(rootView);
   }

   public DnsOkConstraintLayout getRoot() {
      return this.root;
   }
}
