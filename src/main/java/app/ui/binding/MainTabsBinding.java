/*
 * Binds the eight views of a tabbed screen (a toolbar, a title, three action icons, a tab strip, a
 * view pager and a content container) to typed fields. bind checks each child in sequence and
 * throws on the first one absent. Both inflate overloads inflate the layout and pass it to bind,
 * and the one-argument form does so with no parent and no attaching.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.tool.optimizer.dnschange.widget.DnsOkConstraintLayout;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

/**
 * Typed view references for ResourceIdsH.mainTabs. The root is a LinearLayout, and all eight children
 * are required.
 */
public final class MainTabsBinding {
   public final AppCompatImageView backIcon;
   public final DnsOkConstraintLayout contentLayout;
   public final AppCompatImageView moreIcon;
   public final LinearLayout root;
   public final AppCompatImageView shareIcon;
   public final XTabLayout tabLayout;
   public final TextView titleText;
   public final Toolbar toolbar;
   public final ViewPager viewPager;

   /**
    * Does no checks, so a binding built directly can hold nulls that bind would have rejected.
    */
   public MainTabsBinding(LinearLayout root, AppCompatImageView backIcon, AppCompatImageView shareIcon, AppCompatImageView moreIcon, XTabLayout tabLayout, Toolbar toolbar, DnsOkConstraintLayout contentLayout, TextView titleText, ViewPager viewPager) {
      this.root = root;
      this.backIcon = backIcon;
      this.shareIcon = shareIcon;
      this.moreIcon = moreIcon;
      this.tabLayout = tabLayout;
      this.toolbar = toolbar;
      this.contentLayout = contentLayout;
      this.titleText = titleText;
      this.viewPager = viewPager;
   }

   /**
    * The walk stops at the first null and leaves id at that view's ID. With backIcon and shareIcon
    * present but moreIcon absent, the thrown message names ResourceIdsG.moreIcon. A view found
    * under an ID but of another class fails its cast with ClassCastException instead.
    */
   public static MainTabsBinding bind(View rootView) {
      int id = ResourceIdsG.backIcon;
      AppCompatImageView backIcon = (AppCompatImageView)ViewBinder.findChildViewById(rootView, id);
      if (backIcon != null) {
         id = ResourceIdsG.shareIcon;
         AppCompatImageView shareIcon = (AppCompatImageView)ViewBinder.findChildViewById(rootView, id);
         if (shareIcon != null) {
            id = ResourceIdsG.moreIcon;
            AppCompatImageView moreIcon = (AppCompatImageView)ViewBinder.findChildViewById(rootView, id);
            if (moreIcon != null) {
               id = ResourceIdsG.tabLayout;
               XTabLayout tabLayout = (XTabLayout)ViewBinder.findChildViewById(rootView, id);
               if (tabLayout != null) {
                  id = ResourceIdsG.toolbar;
                  Toolbar toolbar = (Toolbar)ViewBinder.findChildViewById(rootView, id);
                  if (toolbar != null) {
                     id = ResourceIdsG.contentLayout;
                     // contentLayout is cast to DnsOkConstraintLayout, so a view of a different
                     // class under this ID fails the cast rather than the null check.
                     DnsOkConstraintLayout contentLayout = (DnsOkConstraintLayout)ViewBinder.findChildViewById(rootView, id);
                     if (contentLayout != null) {
                        id = ResourceIdsG.titleText;
                        TextView titleText = (TextView)ViewBinder.findChildViewById(rootView, id);
                        if (titleText != null) {
                           id = ResourceIdsG.viewPager;
                           ViewPager viewPager = (ViewPager)ViewBinder.findChildViewById(rootView, id);
                           if (viewPager != null) {
                              return new MainTabsBinding((LinearLayout)rootView, backIcon, shareIcon, moreIcon, tabLayout, toolbar, contentLayout, titleText, viewPager);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static MainTabsBinding inflate(LayoutInflater inflater) {
      // With a null parent the root gets no layout params from a parent and nothing is attached,
      // so the caller must place getRoot() in the hierarchy itself.
      return inflate(inflater, null, false);
   }

   public static MainTabsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View rootView = inflater.inflate(ResourceIdsH.mainTabs, parent, false);
      if (attachToParent) {
         // Attaching happens before bind, so a failed bind leaves the inflated tree added to
         // parent.
         parent.addView(rootView);
      }

      return bind(rootView);
   }

   public LinearLayout getRoot() {
      return this.root;
   }
}
