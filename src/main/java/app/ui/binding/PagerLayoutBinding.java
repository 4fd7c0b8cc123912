/*
 * Binds the pager layout from ResourceIdsH.pagerLayout. The ConstraintLayout root holds a
 * LinearLayout container, five text views, three plain views and a ViewPager. inflate creates the
 * tree and passes its root to bind. bind looks up the ten children in a fixed order and builds the
 * binding only when every one is found. Otherwise it throws, naming the first id it could not
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

public final class PagerLayoutBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final ViewPager viewPager;

  public PagerLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull TextView textView5, @NonNull View view1,
      @NonNull View view2, @NonNull View view3, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.container = container;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.viewPager = viewPager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the inflater returns the layout root; when attachToParent is
    // true, the root is added to parent, which then must not be null.
    View root = inflater.inflate(ResourceIdsH.pagerLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // The order of these lookups decides which id the error names when several are absent. For
      // example, with textView3 and the ViewPager both missing, the message names textView3.
      id = ResourceIdsG.container;
      LinearLayout container = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ResourceIdsG.textView1;
      TextView textView1 = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = ResourceIdsG.textView2;
      TextView textView2 = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = ResourceIdsG.textView3;
      TextView textView3 = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = ResourceIdsG.textView4;
      TextView textView4 = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = ResourceIdsG.textView5;
      TextView textView5 = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = ResourceIdsG.view1;
      // These three results are used as they come back, so only a missing view, not a wrong type,
      // can fail here.
      View view1 = ViewBinder.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = ResourceIdsG.view2;
      View view2 = ViewBinder.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = ResourceIdsG.view3;
      View view3 = ViewBinder.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = ResourceIdsG.viewPager;
      // The ViewPager is checked last; the error names it only when all nine earlier views are
      // present.
      ViewPager viewPager = (ViewPager) ViewBinder.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The arguments are positional and must follow the constructor's order: container, the five
      // text views, the three views and then the pager.
      return new PagerLayoutBinding((ConstraintLayout) rootView, container, textView1, textView2,
          textView3, textView4, textView5, view1, view2, view3, viewPager);
    }
    // Only a break reaches this line, and id is then the last value assigned, which is the lookup
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
