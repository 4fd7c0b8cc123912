/*
 * Maps every layout the callers inflate to a final int copied from R.layout. The R used is the
 * app's own, chosen by the import, so an id changes whenever resources are regenerated and these
 * fields follow it. The mutable numeric fields declared first are independent of the layout block.
 * Editing one of them changes nothing in R, and changing R does not update them. Being abstract
 * with only static members, the class is used purely as a holder of names.
 */
package app.res;

import com.tool.optimizer.dnschange.R;

// Resource identifiers used by the app.
public abstract class ResourceIdsH {
    /**
     * Public and non-final, so any class can overwrite it. The literal only sets the starting
     * value when the class is initialized.
     */
    public static int resId_2131492946 = 2131492946;
    public static int resId_2131492947 = 2131492947;
    public static int resId_2131492932 = 2131492932;
    public static int resId_2131492894 = 2131492894;
    public static int resId_2131492895 = 2131492895;
    public static int resId_2131492896 = 2131492896;
    public static int resId_2131492903 = 2131492903;
    public static int resId_2131492904 = 2131492904;
    public static int resId_2131492951 = 2131492951;
    public static int resId_2131492952 = 2131492952;
    public static int resId_2131492906 = 2131492906;
    public static int resId_2131492908 = 2131492908;
    public static int resId_2131492909 = 2131492909;
    public static int resId_2131492910 = 2131492910;
    public static int resId_2131492892 = 2131492892;
    public static int resId_2131492911 = 2131492911;
    public static int resId_2131492953 = 2131492953;
    public static int resId_2131492954 = 2131492954;
    public static int resId_2131492897 = 2131492897;
    public static int resId_2131492933 = 2131492933;
    public static int resId_2131492934 = 2131492934;
    public static int resId_2131492927 = 2131492927;
    public static int resId_2131492935 = 2131492935;
    public static int resId_2131492955 = 2131492955;
    public static int resId_2131492893 = 2131492893;
    public static int resId_2131492957 = 2131492957;
    public static int resId_2131492958 = 2131492958;
    public static int resId_2131492928 = 2131492928;
    public static int resId_2131492929 = 2131492929;
    public static int resId_2131492959 = 2131492959;
    /**
     * The numbers are not declared in ascending order. Nothing depends on that order, because
     * every field is read by name.
     */
    public static int resId_2131493030 = 2131493030;
    public static int resId_2131493055 = 2131493055;
    public static int resId_2131492937 = 2131492937;
    public static int resId_2131492939 = 2131492939;
    public static int resId_2131492940 = 2131492940;
    public static int resId_2131493059 = 2131493059;
    public static int resId_2131492941 = 2131492941;
    public static int resId_2131493060 = 2131493060;
    public static int resId_2131492898 = 2131492898;
    public static int resId_2131492942 = 2131492942;
    public static int resId_2131493061 = 2131493061;
    public static int resId_2131493062 = 2131493062;
    public static int resId_2131492930 = 2131492930;
    public static int resId_2131492943 = 2131492943;
    public static int resId_2131492944 = 2131492944;
    public static int resId_2131492945 = 2131492945;
    public static int resId_2131492931 = 2131492931;

    // Named resources the callers read.
    public static final int add_server_btn = R.layout.add_server_btn;
    /**
     * The Java name is camelCase while the layout resource is coordinator_toolbar. Search for the
     * snake_case name to find the XML file. The same split applies to iconLabel, imageProgress,
     * imageText, layoutNotification, mainTabs, pagerLayout, pieStats, ratingDns, spinnerDropDown,
     * spinnerItem and statusItem.
     */
    public static final int coordinatorToolbar = R.layout.coordinator_toolbar;
    public static final int dns_edit = R.layout.dns_edit;
    public static final int dns_server_item_layout = R.layout.dns_server_item_layout;
    public static final int iconLabel = R.layout.icon_label;
    public static final int imageProgress = R.layout.image_progress;
    public static final int imageText = R.layout.image_text;
    public static final int item_info = R.layout.item_info;
    public static final int layoutNotification = R.layout.layout_notification;
    public static final int list_header = R.layout.list_header;
    public static final int mainTabs = R.layout.main_tabs;
    public static final int open_server_item = R.layout.open_server_item;
    public static final int pagerLayout = R.layout.pager_layout;
    public static final int pieStats = R.layout.pie_stats;
    public static final int ratingDns = R.layout.rating_dns;
    public static final int rating_layout = R.layout.rating_layout;
    public static final int recommend_dns_item = R.layout.recommend_dns_item;
    /**
     * This is a separate layout from recommend_dns_item, with its own id. Changing one XML file
     * does not affect views inflated from the other.
     */
    public static final int recommend_dns_item_unselect = R.layout.recommend_dns_item_unselect;
    /**
     * Four ids share the recycler prefix, and each points at its own layout file. The naming
     * switches to camelCase for recyclerToolbar, so check the R reference rather than assuming the
     * field name from the file name.
     */
    public static final int recycler = R.layout.recycler;
    public static final int recycler_list = R.layout.recycler_list;
    public static final int recycler_panel = R.layout.recycler_panel;
    public static final int recyclerToolbar = R.layout.recycler_toolbar;
    public static final int settings = R.layout.settings;
    public static final int spinnerDropDown = R.layout.spinner_drop_down;
    public static final int spinnerItem = R.layout.spinner_item;
    public static final int statusItem = R.layout.status_item;
    public static final int tab_pager = R.layout.tab_pager;
    public static final int text_item = R.layout.text_item;
    /**
     * Maps to toolbar_layout, following the same camelCase-to-snake_case pattern as
     * coordinatorToolbar.
     */
    public static final int toolbarLayout = R.layout.toolbar_layout;
}
