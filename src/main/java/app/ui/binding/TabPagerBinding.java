/*
 * Binds a tabbed screen layout: a LinearLayout root with two image buttons, two LinearLayouts, an
 * XTabLayout, an AppCompat toolbar, a DnsOkConstraintLayout, a title TextView and a ViewPager.
 * Both inflate overloads end in bind. bind looks up nine children in a fixed order and stops with
 * a NullPointerException at the first ID that is absent. The tab layout and pager are only located
 * here; nothing in this class connects the XTabLayout to the ViewPager.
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

public final class TabPagerBinding {

    public final LinearLayout root;

    public final AppCompatImageView backButton;

    public final LinearLayout sectionLayout;

    public final AppCompatImageView closeButton;

    public final LinearLayout tabContainer;

    /**
     * Typed as XTabLayout from the com.androidkun library, so the layout must declare that class
     * or a subclass for the cast in bind to succeed.
     */
    public final XTabLayout tabLayout;

    public final Toolbar toolbar;

    /**
     * Same app-specific class and okLayout ID as in DnsEditBinding, so both layouts must declare a
     * DnsOkConstraintLayout under that ID.
     */
    public final DnsOkConstraintLayout okLayout;

    public final TextView titleText;

    public final ViewPager viewPager;

    public TabPagerBinding(
            LinearLayout root,
            AppCompatImageView backButton,
            LinearLayout sectionLayout,
            AppCompatImageView closeButton,
            LinearLayout tabContainer,
            XTabLayout tabLayout,
            Toolbar toolbar,
            DnsOkConstraintLayout okLayout,
            TextView titleText,
            ViewPager viewPager) {

        this.root = root;
        this.backButton = backButton;
        this.sectionLayout = sectionLayout;
        this.closeButton = closeButton;
        this.tabContainer = tabContainer;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.okLayout = okLayout;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

    public LinearLayout getRoot() {

        return root;
    }

    /**
     * Convenience form with no parent and no attaching. The root then has no layout parameters
     * derived from a parent.
     */
    public static TabPagerBinding inflate(
            LayoutInflater inflater) {

        return inflate(
                inflater,
                null,
                false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the new root is added to it
     * with addView.
     */
    public static TabPagerBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        int layoutId =
                ResourceIdsH.tab_pager;

        // false keeps the returned view as the layout's own root. With true, inflate would return
        // parent, and bind would then look up the children from the wrong view and cast the wrong
        // root.
        View root =
                inflater.inflate(
                        layoutId,
                        parent,
                        false);

        // The view joins parent before bind runs. A missing ID therefore still leaves the inflated
        // view attached when the exception is thrown.
        if (attachToParent) {

            parent.addView(root);
        }

        return bind(root);
    }

    public static TabPagerBinding bind(
            View root) {

        int id;

        // backButton, toolbar and okLayout use the same IDs that DnsEditBinding uses for its
        // fields of the same names.
        id = ResourceIdsG.backButton;

        AppCompatImageView backButton =
                (AppCompatImageView) ViewBinder.findChildViewById(
                        root,
                        id);

        if (backButton == null) {

            throw missingId(root, id);
        }

        // sectionLayout is bound from ResourceIdsG.sectionLayout, the same ID SettingsListBinding uses for
        // settingRowThree.
        id = ResourceIdsG.sectionLayout;

        LinearLayout sectionLayout =
                (LinearLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (sectionLayout == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.closeButton;

        AppCompatImageView closeButton =
                (AppCompatImageView) ViewBinder.findChildViewById(
                        root,
                        id);

        if (closeButton == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.tabContainer;

        LinearLayout tabContainer =
                (LinearLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (tabContainer == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.tabLayout;

        XTabLayout tabLayout =
                (XTabLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (tabLayout == null) {

            throw missingId(root, id);
        }

        // This is the AppCompat Toolbar, which the platform android.widget.Toolbar does not
        // extend. A platform toolbar declared in the layout would fail this cast.
        id = ResourceIdsG.toolbar;

        Toolbar toolbar =
                (Toolbar) ViewBinder.findChildViewById(
                        root,
                        id);

        if (toolbar == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.okLayout;

        DnsOkConstraintLayout okLayout =
                (DnsOkConstraintLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (okLayout == null) {

            throw missingId(root, id);
        }

        // titleText comes from ResourceIdsG.toolbarTitle, also used by DnsEditBinding for noteText.
        id = ResourceIdsG.toolbarTitle;

        TextView titleText =
                (TextView) ViewBinder.findChildViewById(
                        root,
                        id);

        if (titleText == null) {

            throw missingId(root, id);
        }

        // viewPager is looked up last, so its absence is reported only when all eight earlier
        // views exist.
        id = ResourceIdsG.viewPager;

        ViewPager viewPager =
                (ViewPager) ViewBinder.findChildViewById(
                        root,
                        id);

        if (viewPager == null) {

            throw missingId(root, id);
        }

        // The root must be a LinearLayout or a subclass. The cast happens only after all nine
        // children are found.
        return new TabPagerBinding(
                (LinearLayout) root,
                backButton,
                sectionLayout,
                closeButton,
                tabContainer,
                tabLayout,
                toolbar,
                okLayout,
                titleText,
                viewPager);
    }

    /**
     * Builds the exception that every failed lookup throws. getResourceName turns the numeric ID
     * into a readable full name, and it throws Resources.NotFoundException instead if the ID is
     * unknown to root's resources.
     */
    private static NullPointerException missingId(
            View root,
            int id) {

        return new NullPointerException(
                "Missing required view with ID: "
                        + root.getResources().getResourceName(id));
    }
}
