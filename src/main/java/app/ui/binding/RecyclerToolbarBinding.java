/*
 * Binds the toolbar layout that holds a RecyclerView, built from ResourceIdsH.recyclerToolbar.
 * inflate creates the tree and passes its root to bind. bind casts that root to LinearLayoutCompat
 * and then looks up two icons, the RecyclerView, a toolbar, its container and a title. The root
 * fills both rootView and themePackToolbar, so those two fields hold one object. Field names
 * differ from ids: themeActiveItem uses toolbarContainer and themePackageTitle uses toolbarTitle.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.optimizer.dnschange.widget.DnsOkConstraintLayout;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

public final class RecyclerToolbarBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView colorPrimaryIcon;

  @NonNull
  public final AppCompatImageView colorSecondaryIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar recyclerToolbar;

  @NonNull
  public final DnsOkConstraintLayout themeActiveItem;

  @NonNull
  public final LinearLayoutCompat themePackToolbar;

  @NonNull
  public final TextView themePackageTitle;

  /**
   * The root comes first and themePackToolbar second, unlike the field order; both arguments
   * receive the same view from bind.
   */
  public RecyclerToolbarBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat themePackToolbar,
      @NonNull AppCompatImageView colorPrimaryIcon,
      @NonNull AppCompatImageView colorSecondaryIcon, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar recyclerToolbar, @NonNull DnsOkConstraintLayout themeActiveItem,
      @NonNull TextView themePackageTitle) {
    this.rootView = rootView;
    this.colorPrimaryIcon = colorPrimaryIcon;
    this.colorSecondaryIcon = colorSecondaryIcon;
    this.recyclerView = recyclerView;
    this.recyclerToolbar = recyclerToolbar;
    this.themeActiveItem = themeActiveItem;
    this.themePackToolbar = themePackToolbar;
    this.themePackageTitle = themePackageTitle;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives the layout root; attaching by hand
    // needs a non-null parent.
    View root = inflater.inflate(ResourceIdsH.recyclerToolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type throws ClassCastException
      // before any id is checked.
      LinearLayoutCompat themePackToolbar = (LinearLayoutCompat) rootView;

      // The icon lookups use the primaryIcon and secondaryIcon ids that PieStatsBinding also uses
      // for its two image views.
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

      id = ResourceIdsG.recyclerView;
      // Found by the recyclerView id, and the cast requires that view to be a RecyclerView.
      RecyclerView recyclerView = (RecyclerView) ViewBinder.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIdsG.toolbar;
      Toolbar recyclerToolbar = (Toolbar) ViewBinder.findChildViewById(rootView, id);
      if (recyclerToolbar == null) {
        break missingId;
      }

      id = ResourceIdsG.toolbarContainer;
      // Taken from the toolbarContainer id, under a name unrelated to that id.
      DnsOkConstraintLayout themeActiveItem =
          (DnsOkConstraintLayout) ViewBinder.findChildViewById(rootView, id);
      if (themeActiveItem == null) {
        break missingId;
      }

      id = ResourceIdsG.toolbarTitle;
      // Taken from the toolbarTitle id; this is the last check before the binding is built.
      TextView themePackageTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (themePackageTitle == null) {
        break missingId;
      }

      // themePackToolbar appears twice, once as rootView and once as the toolbar field, so both
      // refer to the cast root.
      return new RecyclerToolbarBinding(themePackToolbar, themePackToolbar, colorPrimaryIcon,
          colorSecondaryIcon, recyclerView, recyclerToolbar, themeActiveItem, themePackageTitle);
    }
    // Reached only after a break; the message names the id of the lookup that failed, for example
    // the RecyclerView's id when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
