/*
 * Binds the appearance screen's toolbar layout from ResourceIdsH.toolbarLayout. inflate creates
 * the tree and hands its root to bind. bind looks up nine children by id and casts the root to
 * LinearLayoutCompat. That root fills both rootView and appearanceToolbar, so the two fields hold
 * one object. Some fields take ids with other names: headerToolbar uses toolbar, introAreaEdit
 * uses toolbarContainer and primaryColorTitle uses toolbarTitle. The lookup order decides which
 * missing id gets reported.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.tool.optimizer.dnschange.widget.DnsOkConstraintLayout;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

public final class ToolbarLayoutBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final TextView appearanceTitle;

  @NonNull
  public final LinearLayoutCompat appearanceToolbar;

  @NonNull
  public final AppCompatImageView colorPrimaryIcon;

  @NonNull
  public final AppCompatImageView colorSecondaryIcon;

  @NonNull
  public final LinearLayout colorSpinner;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final Toolbar headerToolbar;

  @NonNull
  public final DnsOkConstraintLayout introAreaEdit;

  @NonNull
  public final TextView primaryColorTitle;

  @NonNull
  public final TextView secondaryColorTitle;

  /**
   * Arguments are positional, and bind passes the same root for rootView and appearanceToolbar;
   * keep this order when adding views.
   */
  public ToolbarLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView appearanceTitle, @NonNull LinearLayoutCompat appearanceToolbar,
      @NonNull AppCompatImageView colorPrimaryIcon,
      @NonNull AppCompatImageView colorSecondaryIcon, @NonNull LinearLayout colorSpinner,
      @NonNull LinearLayout contentLayout, @NonNull Toolbar headerToolbar,
      @NonNull DnsOkConstraintLayout introAreaEdit, @NonNull TextView primaryColorTitle,
      @NonNull TextView secondaryColorTitle) {
    this.rootView = rootView;
    this.appearanceTitle = appearanceTitle;
    this.appearanceToolbar = appearanceToolbar;
    this.colorPrimaryIcon = colorPrimaryIcon;
    this.colorSecondaryIcon = colorSecondaryIcon;
    this.colorSpinner = colorSpinner;
    this.contentLayout = contentLayout;
    this.headerToolbar = headerToolbar;
    this.introAreaEdit = introAreaEdit;
    this.primaryColorTitle = primaryColorTitle;
    this.secondaryColorTitle = secondaryColorTitle;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand after inflating, so bind sees the layout root; a true
    // value with a null parent makes addView throw.
    View root = inflater.inflate(ResourceIdsH.toolbarLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // appearanceTitle is looked up before the root is cast. A layout that lacks it reports the
      // missing id even when its root has the wrong type.
      id = ResourceIdsG.appearanceTitle;
      TextView appearanceTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (appearanceTitle == null) {
        break missingId;
      }

      // Cast placed after the first lookup, so a wrong root type fails with ClassCastException
      // only when appearanceTitle exists.
      LinearLayoutCompat appearanceToolbar = (LinearLayoutCompat) rootView;

      id = ResourceIdsG.primaryIcon;
      AppCompatImageView colorPrimaryIcon =
          (AppCompatImageView) ViewBinder.findChildViewById(rootView, id);
      if (colorPrimaryIcon == null) {
        break missingId;
      }

      id = ResourceIdsG.secondaryIcon;
      AppCompatImageView colorSecondaryIcon =
          (AppCompatImageView) ViewBinder.findChildViewById(rootView, id);
      if (colorSecondaryIcon == null) {
        break missingId;
      }

      id = ResourceIdsG.colorSpinner;
      // The colorSpinner view is cast to LinearLayout, so a view of another type with this id
      // throws ClassCastException.
      LinearLayout colorSpinner = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (colorSpinner == null) {
        break missingId;
      }

      id = ResourceIdsG.contentLayout;
      LinearLayout contentLayout = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIdsG.toolbar;
      // The header Toolbar is looked up under the shared toolbar id.
      Toolbar headerToolbar = (Toolbar) ViewBinder.findChildViewById(rootView, id);
      if (headerToolbar == null) {
        break missingId;
      }

      id = ResourceIdsG.toolbarContainer;
      DnsOkConstraintLayout introAreaEdit =
          (DnsOkConstraintLayout) ViewBinder.findChildViewById(rootView, id);
      if (introAreaEdit == null) {
        break missingId;
      }

      id = ResourceIdsG.toolbarTitle;
      // The primary color title comes from the toolbarTitle id; secondaryColorTitle below has its
      // own id.
      TextView primaryColorTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (primaryColorTitle == null) {
        break missingId;
      }

      id = ResourceIdsG.secondaryColorTitle;
      // The last check: the error names secondaryColorTitle only when the eight earlier lookups
      // all succeeded.
      TextView secondaryColorTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (secondaryColorTitle == null) {
        break missingId;
      }

      // rootView is cast again here and appearanceToolbar already holds the same cast root, so
      // both fields point to one view.
      return new ToolbarLayoutBinding((LinearLayoutCompat) rootView, appearanceTitle, appearanceToolbar,
          colorPrimaryIcon, colorSecondaryIcon, colorSpinner, contentLayout, headerToolbar, introAreaEdit, primaryColorTitle, secondaryColorTitle);
    }
    // Only a break reaches this line; id holds the check that failed, and its full resource name
    // goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
