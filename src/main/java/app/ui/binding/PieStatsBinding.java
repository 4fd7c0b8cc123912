/*
 * Binds the usage-statistics screen from ResourceIdsH.pieStats. Either inflate overload creates
 * the tree and hands the root to bind. bind resolves nineteen children by id and casts the root to
 * LinearLayout. Several fields take their views from ids with other names: primaryIcon,
 * secondaryIcon, toolbar, toolbarContainer and toolbarTitle. When renaming fields or ids, follow
 * the mapping in bind rather than the names.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tool.optimizer.dnschange.widget.DnsOkConstraintLayout;
import com.tool.optimizer.dnschange.widget.PieView;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

/**
 * Holds the twenty views of the usage statistics layout with the pie chart; every one is
 * required, so a layout missing any of them fails in bind.
 */
public final class PieStatsBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final ConstraintLayout firstCard;

  @NonNull
  public final TextView firstValue;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final AppCompatImageView imageSize;

  @NonNull
  public final AppCompatImageView imageUsage;

  @NonNull
  public final ConstraintLayout layoutBytesRx;

  @NonNull
  public final TextView networkBytesRx;

  @NonNull
  public final ConstraintLayout nativeAdViewContainer;

  @NonNull
  public final PieView networkUsagePie;

  @NonNull
  public final TextView networkValuePie;

  @NonNull
  public final ConstraintLayout secondCard;

  @NonNull
  public final TextView secondValue;

  @NonNull
  public final TextView speedTitle;

  @NonNull
  public final TextView thirdTitle;

  @NonNull
  public final Toolbar usageToolbar;

  @NonNull
  public final DnsOkConstraintLayout usageToolbarLayout;

  @NonNull
  public final TextView usesText;

  @NonNull
  public final TextView wifiBytesRx;

  /**
   * The parameter order differs from the field order, with nativeAdViewContainer moved to the end;
   * the assignments below pair each parameter with its field by name.
   */
  public PieStatsBinding(@NonNull LinearLayout rootView, @NonNull TextView appTitle,
      @NonNull ConstraintLayout firstCard, @NonNull TextView firstValue,
      @NonNull TextView footerText, @NonNull AppCompatImageView imageSize,
      @NonNull AppCompatImageView imageUsage, @NonNull ConstraintLayout layoutBytesRx,
      @NonNull TextView networkBytesRx, @NonNull PieView networkUsagePie,
      @NonNull TextView networkValuePie, @NonNull ConstraintLayout secondCard,
      @NonNull TextView secondValue, @NonNull TextView speedTitle, @NonNull TextView thirdTitle,
      @NonNull Toolbar usageToolbar,
      @NonNull DnsOkConstraintLayout usageToolbarLayout, @NonNull TextView usesText,
      @NonNull TextView wifiBytesRx, @NonNull ConstraintLayout nativeAdViewContainer) {
    this.rootView = rootView;
    this.appTitle = appTitle;
    this.firstCard = firstCard;
    this.firstValue = firstValue;
    this.footerText = footerText;
    this.imageSize = imageSize;
    this.imageUsage = imageUsage;
    this.layoutBytesRx = layoutBytesRx;
    this.networkBytesRx = networkBytesRx;
    this.networkUsagePie = networkUsagePie;
    this.networkValuePie = networkValuePie;
    this.secondCard = secondCard;
    this.secondValue = secondValue;
    this.speedTitle = speedTitle;
    this.thirdTitle = thirdTitle;
    this.usageToolbar = usageToolbar;
    this.usageToolbarLayout = usageToolbarLayout;
    this.usesText = usesText;
    this.wifiBytesRx = wifiBytesRx;
    this.nativeAdViewContainer = nativeAdViewContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PieStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PieStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so bind gets the layout root; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(ResourceIdsH.pieStats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PieStatsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // Lookups run in the order below and stop at the first null. For example, if footerText and
      // wifiBytesRx are both absent, the message names footerText, because it is checked earlier.
      id = ResourceIdsG.appTitle;
      TextView appTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      id = ResourceIdsG.firstCard;
      ConstraintLayout firstCard = (ConstraintLayout) ViewBinder.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = ResourceIdsG.firstValue;
      TextView firstValue = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (firstValue == null) {
        break missingId;
      }

      id = ResourceIdsG.footerText;
      TextView footerText = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The view for imageSize is looked up under primaryIcon.
      id = ResourceIdsG.primaryIcon;
      AppCompatImageView imageSize =
          (AppCompatImageView) ViewBinder.findChildViewById(rootView, id);
      if (imageSize == null) {
        break missingId;
      }

      // The view for imageUsage is looked up under secondaryIcon.
      id = ResourceIdsG.secondaryIcon;
      AppCompatImageView imageUsage =
          (AppCompatImageView) ViewBinder.findChildViewById(rootView, id);
      if (imageUsage == null) {
        break missingId;
      }

      id = ResourceIdsG.layoutBytesRx;
      ConstraintLayout layoutBytesRx =
          (ConstraintLayout) ViewBinder.findChildViewById(rootView, id);
      if (layoutBytesRx == null) {
        break missingId;
      }

      id = ResourceIdsG.networkBytesRx;
      TextView networkBytesRx = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (networkBytesRx == null) {
        break missingId;
      }

      id = ResourceIdsG.networkUsagePie;
      // A view with this id that is not a PieView fails the cast with ClassCastException, not with
      // the missing-id message.
      PieView networkUsagePie = (PieView) ViewBinder.findChildViewById(rootView, id);
      if (networkUsagePie == null) {
        break missingId;
      }

      id = ResourceIdsG.networkValuePie;
      TextView networkValuePie = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (networkValuePie == null) {
        break missingId;
      }

      id = ResourceIdsG.secondCard;
      ConstraintLayout secondCard = (ConstraintLayout) ViewBinder.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = ResourceIdsG.secondValue;
      TextView secondValue = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (secondValue == null) {
        break missingId;
      }

      id = ResourceIdsG.speedTitle;
      TextView speedTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (speedTitle == null) {
        break missingId;
      }

      id = ResourceIdsG.thirdTitle;
      TextView thirdTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (thirdTitle == null) {
        break missingId;
      }

      // The Toolbar for usageToolbar comes from the toolbar id.
      id = ResourceIdsG.toolbar;
      Toolbar usageToolbar = (Toolbar) ViewBinder.findChildViewById(rootView, id);
      if (usageToolbar == null) {
        break missingId;
      }

      // The toolbarContainer id supplies usageToolbarLayout.
      id = ResourceIdsG.toolbarContainer;
      DnsOkConstraintLayout usageToolbarLayout =
          (DnsOkConstraintLayout) ViewBinder.findChildViewById(rootView, id);
      if (usageToolbarLayout == null) {
        break missingId;
      }

      // The text for usesText comes from the toolbarTitle id.
      id = ResourceIdsG.toolbarTitle;
      TextView usesText = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (usesText == null) {
        break missingId;
      }

      id = ResourceIdsG.wifiBytesRx;
      TextView wifiBytesRx = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (wifiBytesRx == null) {
        break missingId;
      }

      // The last lookup; a layout lacking this container fails only after all other children were
      // found.
      id = ResourceIdsG.nativeAdViewContainer;
      ConstraintLayout nativeAdViewContainer =
          (ConstraintLayout) ViewBinder.findChildViewById(rootView, id);
      if (nativeAdViewContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every lookup, so a missing child is
      // reported before a wrong root type.
      return new PieStatsBinding((LinearLayout) rootView, appTitle, firstCard, firstValue,
          footerText, imageSize, imageUsage, layoutBytesRx, networkBytesRx, networkUsagePie,
          networkValuePie, secondCard, secondValue, speedTitle, thirdTitle, usageToolbar,
          usageToolbarLayout, usesText, wifiBytesRx, nativeAdViewContainer);
    }
    // id still holds the check that broke out, and its full resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
