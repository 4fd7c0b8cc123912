/*
 * Finds the rating view's six image views inside a parent that already holds them, failing at once
 * if any is missing. inflate merges the layout into the parent and then searches that parent, so
 * the returned rootView is the parent itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

/**
 * Holds the five stars and the sweeping bar of the rating view; the layout is a merge, so inflate
 * adds its views straight into the given parent.
 */
public final class RatingDnsBinding {
  @NonNull
  public final ViewGroup rootView;

  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  @NonNull
  public final ImageView ratingBar;

  public RatingDnsBinding(@NonNull ViewGroup rootView, @NonNull ImageView star1,
      @NonNull ImageView star2, @NonNull ImageView star3, @NonNull ImageView star4,
      @NonNull ImageView star5, @NonNull ImageView ratingBar) {
    this.rootView = rootView;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.ratingBar = ratingBar;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingDnsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout can only be inflated into a non-null parent, and with these two arguments its
    // views are attached to it.
    inflater.inflate(ResourceIdsH.ratingDns, parent);
    return bind(parent);
  }

  @NonNull
  public static RatingDnsBinding bind(@NonNull ViewGroup rootView) {
    // The order of ids must match the constructor's parameters: indexes 0 to 4 are the stars and 5
    // is the bar.
    int[] ids = {ResourceIdsG.star1, ResourceIdsG.star2, ResourceIdsG.star3, ResourceIdsG.star4,
        ResourceIdsG.star5, ResourceIdsG.ratingBar};
    ImageView[] views = new ImageView[ids.length];
    for (int i = 0; i < ids.length; i++) {
      View view = rootView.findViewById(ids[i]);
      if (view == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
      // A view found under one of these ids but of another type fails here with a
      // ClassCastException.
      views[i] = (ImageView) view;
    }
    return new RatingDnsBinding(rootView, views[0], views[1], views[2], views[3], views[4],
        views[5]);
  }
}
