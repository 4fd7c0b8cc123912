/*
 * Binds a settings screen whose root is a DnsWindowInsetsFrameLayout, with a title TextView, eight
 * LinearLayout rows and a footer TextView. The class offers only bind and no inflate method or
 * getRoot accessor. It therefore wraps a view that already exists, and callers read the public
 * root field directly. bind looks up ten children in a fixed order, stops with a
 * NullPointerException at the first absent ID, and otherwise passes all of them with the cast root
 * to the constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tool.optimizer.dnschange.widget.DnsWindowInsetsFrameLayout;

import app.res.ResourceIdsG;

import views.ViewBinder;

public final class SettingsListBinding {

    /**
     * bind casts the given root to this app-specific frame layout. Passing any other view type
     * fails with a ClassCastException, but only after all ten children have been found.
     */
    public final DnsWindowInsetsFrameLayout root;

    public final TextView titleText;

    public final LinearLayout settingRowOne;

    public final LinearLayout settingRowTwo;

    public final LinearLayout settingRowThree;

    public final LinearLayout settingRowFour;

    public final LinearLayout settingRowFive;

    public final LinearLayout settingRowSix;

    public final LinearLayout settingRowSeven;

    public final LinearLayout settingRowEight;

    public final TextView footerText;

    /**
     * Stores the eleven views unchecked; bind is what guarantees that none of them is null.
     */
    public SettingsListBinding(
            DnsWindowInsetsFrameLayout root,
            TextView titleText,
            LinearLayout settingRowOne,
            LinearLayout settingRowTwo,
            LinearLayout settingRowThree,
            LinearLayout settingRowFour,
            LinearLayout settingRowFive,
            LinearLayout settingRowSix,
            LinearLayout settingRowSeven,
            LinearLayout settingRowEight,
            TextView footerText) {

        this.root = root;
        this.titleText = titleText;
        this.settingRowOne = settingRowOne;
        this.settingRowTwo = settingRowTwo;
        this.settingRowThree = settingRowThree;
        this.settingRowFour = settingRowFour;
        this.settingRowFive = settingRowFive;
        this.settingRowSix = settingRowSix;
        this.settingRowSeven = settingRowSeven;
        this.settingRowEight = settingRowEight;
        this.footerText = footerText;
    }

    /**
     * Each of the ten lookups is checked before the next one starts. A layout missing both
     * settingRowTwo and settingRowSeven therefore reports only settingRowTwo.
     */
    public static SettingsListBinding bind(
            View root) {

        int id;

        // The title and footer IDs, settingsTitle and settingsFooter, do not match the field names
        // titleText and footerText. Renaming these fields does not touch the layout.
        id = ResourceIdsG.settingsTitle;

        TextView titleText =
                (TextView) ViewBinder.findChildViewById(
                        root,
                        id);

        if (titleText == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.settingRowOne;

        LinearLayout settingRowOne =
                (LinearLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (settingRowOne == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.settingRowTwo;

        LinearLayout settingRowTwo =
                (LinearLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (settingRowTwo == null) {

            throw missingId(root, id);
        }

        // settingRowThree is looked up by ResourceIdsG.sectionLayout rather than a settingRowThree ID,
        // unlike the other seven rows.
        id = ResourceIdsG.sectionLayout;

        LinearLayout settingRowThree =
                (LinearLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (settingRowThree == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.settingRowFour;

        LinearLayout settingRowFour =
                (LinearLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (settingRowFour == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.settingRowFive;

        LinearLayout settingRowFive =
                (LinearLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (settingRowFive == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.settingRowSix;

        LinearLayout settingRowSix =
                (LinearLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (settingRowSix == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.settingRowSeven;

        LinearLayout settingRowSeven =
                (LinearLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (settingRowSeven == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.settingRowEight;

        LinearLayout settingRowEight =
                (LinearLayout) ViewBinder.findChildViewById(
                        root,
                        id);

        if (settingRowEight == null) {

            throw missingId(root, id);
        }

        id = ResourceIdsG.settingsFooter;

        TextView footerText =
                (TextView) ViewBinder.findChildViewById(
                        root,
                        id);

        if (footerText == null) {

            throw missingId(root, id);
        }

        // The root cast comes after all ten lookups, so a wrong root type only surfaces for a
        // layout that has every ID.
        return new SettingsListBinding(
                (DnsWindowInsetsFrameLayout) root,
                titleText,
                settingRowOne,
                settingRowTwo,
                settingRowThree,
                settingRowFour,
                settingRowFive,
                settingRowSix,
                settingRowSeven,
                settingRowEight,
                footerText);
    }

    /**
     * Returns the exception rather than throwing it, so each call site writes throw itself and
     * visibly ends its branch.
     */
    private static NullPointerException missingId(
            View root,
            int id) {

        return new NullPointerException(
                "Missing required view with ID: "
                        + root.getResources().getResourceName(id));
    }
}
