/*
 * Inflates or binds the WebFragment layout and checks that both required child views exist before
 * building the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tool.optimizer.dnschange.R;

/**
 * Binding for WebFragment's layout: a horizontal progress bar above the frame that holds the WebView.
 */
public final class WebFragmentBinding {
  public final LinearLayout rootView;
  public final FrameLayout webContainer;
  public final ProgressBar progressBar;

  public WebFragmentBinding(LinearLayout rootView, FrameLayout webContainer, ProgressBar progressBar) {
    this.rootView = rootView;
    this.webContainer = webContainer;
    this.progressBar = progressBar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static WebFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params for that parent;
    // attachToParent then adds it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.web_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebFragmentBinding bind(View rootView) {
    // id always holds the id last looked up, so the exception names the first view that was
    // missing, webContainer before progressBar.
    int id = R.id.webContainer;
    FrameLayout webContainer = rootView.findViewById(id);
    if (webContainer != null) {
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar != null) {
        // The root itself must be a LinearLayout, or the cast fails.
        return new WebFragmentBinding((LinearLayout) rootView, webContainer, progressBar);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
