/*
 * Wraps the coordinator-and-toolbar layout in typed fields. inflate builds the view tree from
 * ResourceIdsH.coordinatorToolbar and passes its root to bind. bind checks for the content frame,
 * icon, toolbar and title by id, in that order, and fails on the first one it cannot find. The
 * root is stored twice, as rootView and as appBarLayout, so both fields refer to one
 * CoordinatorLayout. Callers add getRoot to the screen and reach the child views through the
 * public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.tool.optimizer.dnschange.widget.DnsOkFrameLayout;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

public final class CoordinatorToolbarBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout appBarLayout;

  @NonNull
  public final DnsOkFrameLayout contentLayout;

  @NonNull
  public final AppCompatImageView primaryIcon;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  public CoordinatorToolbarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout appBarLayout, @NonNull DnsOkFrameLayout contentLayout,
      @NonNull AppCompatImageView primaryIcon, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.contentLayout = contentLayout;
    this.primaryIcon = primaryIcon;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoordinatorToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoordinatorToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the inflater returns the layout root and not
    // the parent, and bind receives the right view; attaching is done by hand below. If
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(ResourceIdsH.coordinatorToolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoordinatorToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a CoordinatorLayout fails with
      // ClassCastException and never reaches the missing-id message.
      CoordinatorLayout appBarLayout = (CoordinatorLayout) rootView;

      id = ResourceIdsG.contentFrame;
      DnsOkFrameLayout contentLayout =
          (DnsOkFrameLayout) ViewBinder.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIdsG.toolbarIcon;
      AppCompatImageView primaryIcon =
          (AppCompatImageView) ViewBinder.findChildViewById(rootView, id);
      if (primaryIcon == null) {
        break missingId;
      }

      id = ResourceIdsG.toolbar;
      Toolbar toolbar = (Toolbar) ViewBinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ResourceIdsG.toolbarTitle;
      TextView toolbarTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new CoordinatorToolbarBinding((CoordinatorLayout) rootView, appBarLayout,
          contentLayout, primaryIcon, toolbar, toolbarTitle);
    }
    // Reached only through a break, with id still set to the failed lookup. For example, a layout
    // without the toolbar view breaks at that check, and the message names the toolbar resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
