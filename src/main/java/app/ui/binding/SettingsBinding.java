/*
 * Binds the settings screen's views (two rows, a back icon, an arrow icon, eleven labels, five
 * switches, a toolbar and a content container) to typed fields. bind tests each ID in one long
 * chain and builds the binding only at the innermost level. Any miss falls through to a single
 * throw that reports the ID being tried. Both inflate overloads create the layout and hand its
 * root to bind, the one-argument form with no parent. The constructor takes its arguments in
 * lookup order, not field order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.tool.optimizer.dnschange.widget.DnsOkConstraintLayout;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

/**
 * Typed view references for ResourceIdsH.settings. The root is a LinearLayout, and twenty-two child
 * views are all required.
 */
public final class SettingsBinding {
   public final AppCompatImageView arrowIcon;
   public final AppCompatImageView backIcon;
   public final DnsOkConstraintLayout contentLayout;
   /**
    * firstRow is the first ID bind checks, so it is the one reported whenever it is missing,
    * whatever else is absent.
    */
   public final LinearLayout firstRow;
   public final TextView labelEight;
   public final TextView labelEleven;
   public final TextView labelFive;
   public final TextView labelFour;
   public final TextView labelNine;
   public final TextView labelOne;
   public final TextView labelSeven;
   public final TextView labelSix;
   public final TextView labelTen;
   public final TextView labelThree;
   public final TextView labelTwo;
   public final LinearLayout root;
   public final LinearLayout secondRow;
   /**
    * All five switch fields are SwitchCompat, and bind casts each lookup result to that type, so
    * the layout must provide a SwitchCompat under each switch ID.
    */
   public final SwitchCompat switchFive;
   public final SwitchCompat switchFour;
   public final SwitchCompat switchOne;
   public final SwitchCompat switchThree;
   public final SwitchCompat switchTwo;
   public final Toolbar toolbar;

   /**
    * Takes twenty-three parameters including root, in lookup order. Several share a type (eleven
    * TextViews, five SwitchCompats), so Java cannot catch two swapped arguments of the same type,
    * and the fields would silently point at the wrong views.
    */
   public SettingsBinding(LinearLayout root, LinearLayout firstRow, LinearLayout secondRow, AppCompatImageView backIcon, TextView labelOne, TextView labelTwo, SwitchCompat switchOne, TextView labelThree, TextView labelFour, SwitchCompat switchTwo, AppCompatImageView arrowIcon, SwitchCompat switchThree, TextView labelFive, SwitchCompat switchFour, TextView labelSix, SwitchCompat switchFive, TextView labelSeven, TextView labelEight, TextView labelNine, Toolbar toolbar, DnsOkConstraintLayout contentLayout, TextView labelTen, TextView labelEleven) {
      this.root = root;
      this.firstRow = firstRow;
      this.secondRow = secondRow;
      this.backIcon = backIcon;
      this.labelOne = labelOne;
      this.labelTwo = labelTwo;
      this.switchOne = switchOne;
      this.labelThree = labelThree;
      this.labelFour = labelFour;
      this.switchTwo = switchTwo;
      this.arrowIcon = arrowIcon;
      this.switchThree = switchThree;
      this.labelFive = labelFive;
      this.switchFour = switchFour;
      this.labelSix = labelSix;
      this.switchFive = switchFive;
      this.labelSeven = labelSeven;
      this.labelEight = labelEight;
      this.labelNine = labelNine;
      this.toolbar = toolbar;
      this.contentLayout = contentLayout;
      this.labelTen = labelTen;
      this.labelEleven = labelEleven;
   }

   /**
    * Each if level guards one lookup, and id is reassigned just before it, so on failure id is the
    * first missing ID in lookup order. For example, if the first eight views exist but switchTwo
    * does not, the chain stops at that level with id equal to ResourceIdsG.switchTwo, and the
    * message names it even if labelNine is missing too.
    */
   public static SettingsBinding bind(View rootView) {
      int id = ResourceIdsG.firstRow;
      LinearLayout firstRow = (LinearLayout)ViewBinder.findChildViewById(rootView, id);
      if (firstRow != null) {
         id = ResourceIdsG.secondRow;
         LinearLayout secondRow = (LinearLayout)ViewBinder.findChildViewById(rootView, id);
         if (secondRow != null) {
            id = ResourceIdsG.backIcon;
            AppCompatImageView backIcon = (AppCompatImageView)ViewBinder.findChildViewById(rootView, id);
            if (backIcon != null) {
               id = ResourceIdsG.labelOne;
               TextView labelOne = (TextView)ViewBinder.findChildViewById(rootView, id);
               if (labelOne != null) {
                  id = ResourceIdsG.labelTwo;
                  TextView labelTwo = (TextView)ViewBinder.findChildViewById(rootView, id);
                  if (labelTwo != null) {
                     id = ResourceIdsG.switchOne;
                     // This lookup and the other four switch lookups cast to SwitchCompat. A view
                     // of another class under the ID throws ClassCastException here instead of the
                     // missing-view exception.
                     SwitchCompat switchOne = (SwitchCompat)ViewBinder.findChildViewById(rootView, id);
                     if (switchOne != null) {
                        id = ResourceIdsG.labelThree;
                        TextView labelThree = (TextView)ViewBinder.findChildViewById(rootView, id);
                        if (labelThree != null) {
                           id = ResourceIdsG.labelFour;
                           TextView labelFour = (TextView)ViewBinder.findChildViewById(rootView, id);
                           if (labelFour != null) {
                              id = ResourceIdsG.switchTwo;
                              SwitchCompat switchTwo = (SwitchCompat)ViewBinder.findChildViewById(rootView, id);
                              if (switchTwo != null) {
                                 id = ResourceIdsG.arrowIcon;
                                 // arrowIcon sits between the second and third switch in the
                                 // chain. Its position only affects which ID is reported when
                                 // several are missing.
                                 AppCompatImageView arrowIcon = (AppCompatImageView)ViewBinder.findChildViewById(rootView, id);
                                 if (arrowIcon != null) {
                                    id = ResourceIdsG.switchThree;
                                    SwitchCompat switchThree = (SwitchCompat)ViewBinder.findChildViewById(rootView, id);
                                    if (switchThree != null) {
                                       id = ResourceIdsG.labelFive;
                                       TextView labelFive = (TextView)ViewBinder.findChildViewById(rootView, id);
                                       if (labelFive != null) {
                                          id = ResourceIdsG.switchFour;
                                          SwitchCompat switchFour = (SwitchCompat)ViewBinder.findChildViewById(rootView, id);
                                          if (switchFour != null) {
                                             id = ResourceIdsG.labelSix;
                                             TextView labelSix = (TextView)ViewBinder.findChildViewById(rootView, id);
                                             if (labelSix != null) {
                                                id = ResourceIdsG.switchFive;
                                                SwitchCompat switchFive = (SwitchCompat)ViewBinder.findChildViewById(rootView, id);
                                                if (switchFive != null) {
                                                   id = ResourceIdsG.labelSeven;
                                                   TextView labelSeven = (TextView)ViewBinder.findChildViewById(rootView, id);
                                                   if (labelSeven != null) {
                                                      id = ResourceIdsG.labelEight;
                                                      TextView labelEight = (TextView)ViewBinder.findChildViewById(rootView, id);
                                                      if (labelEight != null) {
                                                         id = ResourceIdsG.labelNine;
                                                         TextView labelNine = (TextView)ViewBinder.findChildViewById(rootView, id);
                                                         if (labelNine != null) {
                                                            // ResourceIdsG.toolbar and ResourceIdsG.contentLayout are the
                                                            // same IDs that MainTabsBinding uses. Each lookup
                                                            // only searches under this binding's own root.
                                                            id = ResourceIdsG.toolbar;
                                                            // Cast to the androidx Toolbar class, so a view
                                                            // under this ID that is not one throws
                                                            // ClassCastException.
                                                            Toolbar toolbar = (Toolbar)ViewBinder.findChildViewById(rootView, id);
                                                            if (toolbar != null) {
                                                               id = ResourceIdsG.contentLayout;
                                                               // Cast to DnsOkConstraintLayout, the same type
                                                               // MainTabsBinding expects for this ID.
                                                               DnsOkConstraintLayout contentLayout = (DnsOkConstraintLayout)ViewBinder.findChildViewById(rootView, id);
                                                               if (contentLayout != null) {
                                                                  // labelTen is bound to the view with ID
                                                                  // ResourceIdsG.titleText. Renaming or removing that ID in
                                                                  // this layout breaks this lookup as well as the one
                                                                  // in MainTabsBinding.
                                                                  id = ResourceIdsG.titleText;
                                                                  TextView labelTen = (TextView)ViewBinder.findChildViewById(rootView, id);
                                                                  if (labelTen != null) {
                                                                     id = ResourceIdsG.labelEleven;
                                                                     // This is the last lookup. Control reaches the
                                                                     // constructor only when it succeeds, so every field
                                                                     // of a SettingsBinding built by bind is non-null.
                                                                     TextView labelEleven = (TextView)ViewBinder.findChildViewById(rootView, id);
                                                                     if (labelEleven != null) {
                                                                        // The root cast to LinearLayout happens last, after
                                                                        // all children are found, and a different root type
                                                                        // throws ClassCastException here.
                                                                        return new SettingsBinding((LinearLayout)rootView, firstRow, secondRow, backIcon, labelOne, labelTwo, switchOne, labelThree, labelFour, switchTwo, arrowIcon, switchThree, labelFive, switchFour, labelSix, switchFive, labelSeven, labelEight, labelNine, toolbar, contentLayout, labelTen, labelEleven);
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached from any failed level of the chain. One throw site serves every check because id
      // carries which lookup failed.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static SettingsBinding inflate(LayoutInflater inflater) {
      // Inflates with no parent and no attaching, so the root has no parent-derived layout params
      // until the caller adds it somewhere.
      return inflate(inflater, null, false);
   }

   public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false here. When attachToParent is true, the root is added with
      // addView afterwards, which needs parent to be non-null.
      View rootView = inflater.inflate(ResourceIdsH.settings, parent, false);
      if (attachToParent) {
         parent.addView(rootView);
      }

      // Because attaching comes before bind, an exception here leaves the inflated layout already
      // inside parent.
      return bind(rootView);
   }

   /**
    * Returns the same view that was passed to bind, cast to LinearLayout.
    */
   public LinearLayout getRoot() {
      return this.root;
   }
}
