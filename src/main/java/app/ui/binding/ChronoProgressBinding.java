/*
 * Holds typed references to the twelve required children of a progress screen (title, header,
 * subtitle, a timer, a circular progress, a bar, two SVGA animations and three containers) plus
 * its root, and builds them from a view tree that is already inflated. Unlike the other bindings
 * here it has no inflate method, so the caller must inflate the layout and pass its root to bind.
 * bind looks up each child in a fixed order and reaches the constructor only when all are found.
 * Otherwise it throws with the resource name of the first one that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.tool.optimizer.dnschange.widget.MyChronometer;
import com.tool.optimizer.dnschange.widget.MyCircleProgress;

import app.res.ResourceIdsG;

import views.ViewBinder;

public final class ChronoProgressBinding {
   public final SVGAImageView animation;
   public final RelativeLayout bottomLayout;
   public final RelativeLayout contentLayout;
   public final LinearLayout header;
   public final ImageView icon;
   public final RelativeLayout overlayLayout;
   public final ProgressBar progressBar;
   public final MyCircleProgress progressCircle;
   public final SVGAImageView secondAnimation;
   /**
    * root is the view handed to bind itself rather than a looked-up child, and it is only cast,
    * never checked for null like the children.
    */
   public final LinearLayout root;
   public final TextView subtitle;
   public final MyChronometer timer;
   public final TextView title;

   /**
    * Stores each reference as given, without null checks. The parameter order differs from the
    * field order, so arguments must be matched by position against this signature, as bind does.
    */
   public ChronoProgressBinding(LinearLayout root, TextView title, LinearLayout header, TextView subtitle, SVGAImageView animation, MyChronometer timer, MyCircleProgress progressCircle, RelativeLayout contentLayout, RelativeLayout overlayLayout, ImageView icon, ProgressBar progressBar, SVGAImageView secondAnimation, RelativeLayout bottomLayout) {
      this.root = root;
      this.title = title;
      this.header = header;
      this.subtitle = subtitle;
      this.animation = animation;
      this.timer = timer;
      this.progressCircle = progressCircle;
      this.contentLayout = contentLayout;
      this.overlayLayout = overlayLayout;
      this.icon = icon;
      this.progressBar = progressBar;
      this.secondAnimation = secondAnimation;
      this.bottomLayout = bottomLayout;
   }

   /**
    * id is reassigned just before each lookup, so when a check fails id still holds the ID that
    * returned null. For example, if title and header are found but subtitle is not, control falls
    * out of the nested ifs with id equal to ResourceIdsG.chronoSubtitle, and the exception names
    * that resource.
    */
   public static ChronoProgressBinding bind(View rootView) {
      int id = ResourceIdsG.chronoTitle;
      TextView title = (TextView)ViewBinder.findChildViewById(rootView, id);
      if (title != null) {
         id = ResourceIdsG.chronoHeader;
         LinearLayout header = (LinearLayout)ViewBinder.findChildViewById(rootView, id);
         if (header != null) {
            id = ResourceIdsG.chronoSubtitle;
            TextView subtitle = (TextView)ViewBinder.findChildViewById(rootView, id);
            if (subtitle != null) {
               id = ResourceIdsG.animationView;
               // animation and secondAnimation share the SVGAImageView type but use different IDs,
               // so swapping those IDs in the layout would silently swap the two fields.
               SVGAImageView animation = (SVGAImageView)ViewBinder.findChildViewById(rootView, id);
               if (animation != null) {
                  id = ResourceIdsG.chronoTimer;
                  MyChronometer timer = (MyChronometer)ViewBinder.findChildViewById(rootView, id);
                  if (timer != null) {
                     id = ResourceIdsG.progressCircle;
                     MyCircleProgress progressCircle = (MyCircleProgress)ViewBinder.findChildViewById(rootView, id);
                     if (progressCircle != null) {
                        id = ResourceIdsG.chronoContentLayout;
                        RelativeLayout contentLayout = (RelativeLayout)ViewBinder.findChildViewById(rootView, id);
                        if (contentLayout != null) {
                           id = ResourceIdsG.overlayLayout;
                           RelativeLayout overlayLayout = (RelativeLayout)ViewBinder.findChildViewById(rootView, id);
                           if (overlayLayout != null) {
                              id = ResourceIdsG.chronoIcon;
                              ImageView icon = (ImageView)ViewBinder.findChildViewById(rootView, id);
                              if (icon != null) {
                                 id = ResourceIdsG.chronoProgressBar;
                                 ProgressBar progressBar = (ProgressBar)ViewBinder.findChildViewById(rootView, id);
                                 if (progressBar != null) {
                                    id = ResourceIdsG.secondAnimationView;
                                    SVGAImageView secondAnimation = (SVGAImageView)ViewBinder.findChildViewById(rootView, id);
                                    if (secondAnimation != null) {
                                       id = ResourceIdsG.bottomLayout;
                                       RelativeLayout bottomLayout = (RelativeLayout)ViewBinder.findChildViewById(rootView, id);
                                       if (bottomLayout != null) {
                                          // The root is cast to LinearLayout only after every
                                          // child is found, so a root of another type raises
                                          // ClassCastException here rather than the missing-view
                                          // exception.
                                          return new ChronoProgressBinding((LinearLayout)rootView, title, header, subtitle, animation, timer, progressCircle, contentLayout, overlayLayout, icon, progressBar, secondAnimation, bottomLayout);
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

      // Reached only after a failed lookup. getResourceName turns the numeric ID held in id into
      // its resource name for the message.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
