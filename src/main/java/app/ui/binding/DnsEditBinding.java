/*
 * Holds typed references to the views of the DNS edit layout, so callers can reach them without
 * repeated ID lookups. Both inflate methods inflate the layout and end in bind; a caller can also
 * pass an existing root view straight to bind. bind resolves thirty-one child views one at a time
 * in a fixed order. It stops at the first ID it cannot find and throws a NullPointerException
 * naming that ID. Otherwise it hands every view, plus the root cast to LinearLayout, to the
 * constructor. After a successful bind each looked-up field is non-null, and since all fields are
 * final, none of them changes afterward.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tool.optimizer.dnschange.widget.DnsOkConstraintLayout;

import app.res.ResourceIdsG;
import app.res.ResourceIdsH;

import views.ViewBinder;

/**
 * ViewBinding wrapper for the DNS edit layout.
 */
public final class DnsEditBinding {

    /**
     * Top-level view of the layout. bind casts whatever root it receives to LinearLayout, so the
     * layout's outermost element must be a LinearLayout or a subclass; otherwise binding ends in a
     * ClassCastException.
     */
    public final LinearLayout root;

    public final ConstraintLayout container;

    public final TextView titleView;

    public final LinearLayout headerLayout;

    public final AppCompatImageView backButton;

    public final EditText primaryInput;

    public final EditText secondaryInput;

    public final TextView labelOne;

    public final TextView labelTwo;

    public final TextView labelThree;

    public final TextView labelFour;

    public final EditText inputThree;

    public final EditText inputFour;

    public final TextView hintOne;

    public final TextView hintTwo;

    public final TextView hintThree;

    public final TextView hintFour;

    public final AppCompatImageView iconView;

    public final EditText inputFive;

    public final TextView valueOne;

    public final TextView valueTwo;

    public final LinearLayout footerLayout;

    public final TextView valueThree;

    public final EditText inputSix;

    public final TextView valueFour;

    public final Spinner modeSpinner;

    public final TextView actionText;

    public final Toolbar toolbar;

    /**
     * Typed as the app's own DnsOkConstraintLayout, so the view carrying the okLayout ID must be
     * that class or a subclass, or the cast in bind fails.
     */
    public final DnsOkConstraintLayout okLayout;

    public final TextView footerText;

    public final TextView statusText;

    public final TextView noteText;

    /**
     * Stores each view exactly as given, with no null checks. The guarantee that every field is
     * present comes from bind, which only calls this constructor after all thirty-one lookups
     * succeed. Arguments are positional and many share a type, so swapping two TextView or
     * EditText arguments still compiles but silently binds the wrong views.
     */
    public DnsEditBinding(
            LinearLayout root,
            ConstraintLayout container,
            TextView titleView,
            LinearLayout headerLayout,
            AppCompatImageView backButton,
            EditText primaryInput,
            EditText secondaryInput,
            TextView labelOne,
            TextView labelTwo,
            TextView labelThree,
            TextView labelFour,
            EditText inputThree,
            EditText inputFour,
            TextView hintOne,
            TextView hintTwo,
            TextView hintThree,
            TextView hintFour,
            AppCompatImageView iconView,
            EditText inputFive,
            TextView valueOne,
            TextView valueTwo,
            LinearLayout footerLayout,
            TextView valueThree,
            EditText inputSix,
            TextView valueFour,
            Spinner modeSpinner,
            TextView actionText,
            Toolbar toolbar,
            DnsOkConstraintLayout okLayout,
            TextView footerText,
            TextView statusText,
            TextView noteText) {

        this.root = root;
        this.container = container;
        this.titleView = titleView;
        this.headerLayout = headerLayout;
        this.backButton = backButton;
        this.primaryInput = primaryInput;
        this.secondaryInput = secondaryInput;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.inputThree = inputThree;
        this.inputFour = inputFour;
        this.hintOne = hintOne;
        this.hintTwo = hintTwo;
        this.hintThree = hintThree;
        this.hintFour = hintFour;
        this.iconView = iconView;
        this.inputFive = inputFive;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.footerLayout = footerLayout;
        this.valueThree = valueThree;
        this.inputSix = inputSix;
        this.valueFour = valueFour;
        this.modeSpinner = modeSpinner;
        this.actionText = actionText;
        this.toolbar = toolbar;
        this.okLayout = okLayout;
        this.footerText = footerText;
        this.statusText = statusText;
        this.noteText = noteText;
    }

    /**
     * Returns the same root that bind received and cast; it is the view every other field was
     * looked up from.
     */
    public LinearLayout getRoot() {

        return root;
    }

    /**
     * Shortcut for inflating with no parent and no attaching. With a null parent the inflater has
     * no parent to derive the root's layout parameters from.
     */
    public static DnsEditBinding inflate(
            LayoutInflater inflater) {

        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it. When attachToParent is true, parent must be non-null,
     * because the new root is added to it with addView.
     */
    public static DnsEditBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        int layoutId = ResourceIdsH.dns_edit;

        // false is passed so the inflater uses parent only to build matching layout parameters and
        // does not attach the view itself. With true, inflate would return parent instead of the
        // layout's own root, and bind would then search and cast the wrong view.
        View root = inflater.inflate(layoutId, parent, false);

        // The view is added to parent before bind runs. If an ID turns out to be missing, the
        // exception is thrown after the view is already inside parent.
        if (attachToParent) {

            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Looks up each child by its resource ID in the order the fields are declared, and checks each
     * result before moving on. The exception therefore names only the first missing view: if both
     * hintTwo and toolbar are absent, the message names hintTwo.
     */
    public static DnsEditBinding bind(View root) {

        // One variable is reused for every lookup, so the same value feeds both the search and, if
        // that search returns null, the error message.
        int id;

        id = ResourceIdsG.container;
        ConstraintLayout container = (ConstraintLayout) ViewBinder.findChildViewById(root, id);
        // missingId only builds the exception and the throw happens here, so this branch visibly
        // ends the method. Code after each check runs only when the looked-up view is non-null.
        if (container == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.titleView;
        TextView titleView = (TextView) ViewBinder.findChildViewById(root, id);
        if (titleView == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.headerLayout;
        LinearLayout headerLayout = (LinearLayout) ViewBinder.findChildViewById(root, id);
        if (headerLayout == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.backButton;
        AppCompatImageView backButton = (AppCompatImageView) ViewBinder.findChildViewById(root, id);
        if (backButton == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.primaryInput;
        EditText primaryInput = (EditText) ViewBinder.findChildViewById(root, id);
        if (primaryInput == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.secondaryInput;
        EditText secondaryInput = (EditText) ViewBinder.findChildViewById(root, id);
        if (secondaryInput == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.labelOne;
        TextView labelOne = (TextView) ViewBinder.findChildViewById(root, id);
        if (labelOne == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.labelTwo;
        TextView labelTwo = (TextView) ViewBinder.findChildViewById(root, id);
        if (labelTwo == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.labelThree;
        TextView labelThree = (TextView) ViewBinder.findChildViewById(root, id);
        if (labelThree == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.labelFour;
        TextView labelFour = (TextView) ViewBinder.findChildViewById(root, id);
        if (labelFour == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.inputThree;
        EditText inputThree = (EditText) ViewBinder.findChildViewById(root, id);
        if (inputThree == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.inputFour;
        EditText inputFour = (EditText) ViewBinder.findChildViewById(root, id);
        if (inputFour == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.hintOne;
        TextView hintOne = (TextView) ViewBinder.findChildViewById(root, id);
        if (hintOne == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.hintTwo;
        TextView hintTwo = (TextView) ViewBinder.findChildViewById(root, id);
        if (hintTwo == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.hintThree;
        TextView hintThree = (TextView) ViewBinder.findChildViewById(root, id);
        if (hintThree == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.hintFour;
        TextView hintFour = (TextView) ViewBinder.findChildViewById(root, id);
        if (hintFour == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.iconView;
        AppCompatImageView iconView = (AppCompatImageView) ViewBinder.findChildViewById(root, id);
        if (iconView == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.inputFive;
        EditText inputFive = (EditText) ViewBinder.findChildViewById(root, id);
        if (inputFive == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.valueOne;
        TextView valueOne = (TextView) ViewBinder.findChildViewById(root, id);
        if (valueOne == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.valueTwo;
        TextView valueTwo = (TextView) ViewBinder.findChildViewById(root, id);
        if (valueTwo == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.footerLayout;
        LinearLayout footerLayout = (LinearLayout) ViewBinder.findChildViewById(root, id);
        if (footerLayout == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.valueThree;
        TextView valueThree = (TextView) ViewBinder.findChildViewById(root, id);
        if (valueThree == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.inputSix;
        EditText inputSix = (EditText) ViewBinder.findChildViewById(root, id);
        if (inputSix == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.valueFour;
        TextView valueFour = (TextView) ViewBinder.findChildViewById(root, id);
        if (valueFour == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.modeSpinner;
        Spinner modeSpinner = (Spinner) ViewBinder.findChildViewById(root, id);
        if (modeSpinner == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.actionText;
        TextView actionText = (TextView) ViewBinder.findChildViewById(root, id);
        if (actionText == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.toolbar;
        // This is the AppCompat Toolbar, which is not a subclass of the platform
        // android.widget.Toolbar. A platform toolbar declared in the layout would fail this cast.
        Toolbar toolbar = (Toolbar) ViewBinder.findChildViewById(root, id);
        if (toolbar == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.okLayout;
        DnsOkConstraintLayout okLayout = (DnsOkConstraintLayout) ViewBinder.findChildViewById(root, id);
        if (okLayout == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.footerText;
        TextView footerText = (TextView) ViewBinder.findChildViewById(root, id);
        if (footerText == null) {
            throw missingId(root, id);
        }

        id = ResourceIdsG.statusText;
        TextView statusText = (TextView) ViewBinder.findChildViewById(root, id);
        if (statusText == null) {
            throw missingId(root, id);
        }

        // The noteText field is bound from ResourceIdsG.toolbarTitle, not from an ID named after the
        // field; renaming the resource means changing this line.
        id = ResourceIdsG.toolbarTitle;
        TextView noteText = (TextView) ViewBinder.findChildViewById(root, id);
        if (noteText == null) {
            throw missingId(root, id);
        }

        // The root is cast only after all children are found. A root of the wrong type therefore
        // surfaces as a ClassCastException only for a layout that otherwise has every ID.
        return new DnsEditBinding(
                (LinearLayout) root,
                container,
                titleView,
                headerLayout,
                backButton,
                primaryInput,
                secondaryInput,
                labelOne,
                labelTwo,
                labelThree,
                labelFour,
                inputThree,
                inputFour,
                hintOne,
                hintTwo,
                hintThree,
                hintFour,
                iconView,
                inputFive,
                valueOne,
                valueTwo,
                footerLayout,
                valueThree,
                inputSix,
                valueFour,
                modeSpinner,
                actionText,
                toolbar,
                okLayout,
                footerText,
                statusText,
                noteText);
    }

    /**
     * Builds, but does not throw, the exception used by every failed lookup. getResourceName turns
     * the numeric ID into its full resource name in the form package:id/entry, for example
     * pkg:id/container, so the message is readable.
     */
    private static NullPointerException missingId(
            View root,
            int id) {

        // getResourceName throws Resources.NotFoundException if the ID is not defined in root's
        // resources; in that case that exception escapes in place of the NullPointerException.
        String missingId = root.getResources().getResourceName(id);

        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
