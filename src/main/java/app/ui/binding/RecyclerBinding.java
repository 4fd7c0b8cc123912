/*
 * Wraps a layout whose LinearLayout root holds one required RecyclerView, which bind finds either
 * on an existing tree or right after inflate creates one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

public final class RecyclerBinding {
   public final RecyclerView recyclerView;
   public final LinearLayout root;

   public RecyclerBinding(LinearLayout root, RecyclerView recyclerView) {
      this.root = root;
      this.recyclerView = recyclerView;
   }

   /**
    * With only one child there is no nesting: the lookup either yields the RecyclerView or throws
    * an exception naming ResourceIdsG.recyclerView.
    */
   public static RecyclerBinding bind(View rootView) {
      int id = ResourceIdsG.recyclerView;
      RecyclerView recyclerView = (RecyclerView)ViewBinder.findChildViewById(rootView, id);
      if (recyclerView != null) {
         return new RecyclerBinding((LinearLayout)rootView, recyclerView);
      } else {
         String resourceName = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }
   }

   public static RecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated detached and added by hand when attachToParent is set, which requires a non-null
      // parent.
      View rootView = inflater.inflate(ResourceIdsH.recycler, parent, false);
      if (attachToParent) {
         parent.addView(rootView);
      }

      return bind(rootView);
   }

   public LinearLayout getRoot() {
      return this.root;
   }
}
