/*
 * Collects the string resource ids the callers use, each copied from the app's R.string into a
 * final int. The import decides which R class that is. Ahead of them sit public non-final int
 * fields whose names repeat their values. Those fields have no link to the string block, and any
 * code may reassign them. The class holds no text itself. Callers resolve each id through an
 * Android Context or Resources, so the displayed wording and its translations live in the string
 * resources, not here.
 */
package app.res;

import com.tool.optimizer.dnschange.R;

// Resource identifiers used by the app.
public abstract class ResourceIdsJ {
    /**
     * Because it is not final, the compiler cannot inline this value. Readers see whatever the
     * field currently holds.
     */
    public static int resId_2131886360 = 2131886360;
    public static int resId_2131886362 = 2131886362;
    public static int resId_2131886544 = 2131886544;
    public static int resId_2131886372 = 2131886372;
    public static int resId_2131886198 = 2131886198;
    public static int resId_2131886199 = 2131886199;
    public static int resId_2131886183 = 2131886183;
    public static int resId_2131886110 = 2131886110;
    public static int resId_2131886111 = 2131886111;
    public static int resId_2131886113 = 2131886113;
    public static int resId_2131886130 = 2131886130;
    public static int resId_2131886131 = 2131886131;
    public static int resId_2131886200 = 2131886200;
    public static int resId_2131886202 = 2131886202;
    public static int resId_2131886132 = 2131886132;
    public static int resId_2131886133 = 2131886133;
    public static int resId_2131886147 = 2131886147;
    public static int resId_2131886148 = 2131886148;
    public static int resId_2131886081 = 2131886081;
    public static int resId_2131886374 = 2131886374;
    public static int resId_2131886152 = 2131886152;
    public static int resId_2131886203 = 2131886203;
    public static int resId_2131886375 = 2131886375;
    public static int resId_2131886204 = 2131886204;
    public static int resId_2131886114 = 2131886114;
    public static int resId_2131886184 = 2131886184;
    public static int resId_2131886376 = 2131886376;
    public static int resId_2131886185 = 2131886185;
    public static int resId_2131886154 = 2131886154;
    public static int resId_2131886186 = 2131886186;
    public static int resId_2131886209 = 2131886209;
    public static int resId_2131886378 = 2131886378;
    public static int resId_2131886380 = 2131886380;
    public static int resId_2131886381 = 2131886381;
    /**
     * The declaration order ignores numeric order. Reordering or inserting fields is harmless,
     * since nothing reads them by position.
     */
    public static int resId_2131886109 = 2131886109;
    public static int resId_2131886233 = 2131886233;
    public static int resId_2131886211 = 2131886211;
    public static int resId_2131886234 = 2131886234;
    public static int resId_2131886222 = 2131886222;
    public static int resId_2131886382 = 2131886382;
    public static int resId_2131886176 = 2131886176;
    public static int resId_2131886177 = 2131886177;
    public static int resId_2131886226 = 2131886226;
    public static int resId_2131886240 = 2131886240;
    public static int resId_2131886227 = 2131886227;
    public static int resId_2131886383 = 2131886383;
    public static int resId_2131886384 = 2131886384;
    public static int resId_2131886243 = 2131886243;
    public static int resId_2131886246 = 2131886246;
    public static int resId_2131886248 = 2131886248;
    public static int resId_2131886228 = 2131886228;
    public static int resId_2131886390 = 2131886390;
    public static int resId_2131886249 = 2131886249;
    public static int resId_2131886187 = 2131886187;
    public static int resId_2131886250 = 2131886250;
    public static int resId_2131886251 = 2131886251;
    public static int resId_2131886354 = 2131886354;
    public static int resId_2131886355 = 2131886355;
    public static int resId_2131886391 = 2131886391;
    public static int resId_2131886188 = 2131886188;
    public static int resId_2131886393 = 2131886393;
    public static int resId_2131886189 = 2131886189;
    public static int resId_2131886229 = 2131886229;
    public static int resId_2131886356 = 2131886356;
    public static int resId_2131886400 = 2131886400;
    public static int resId_2131886401 = 2131886401;
    public static int resId_2131886191 = 2131886191;
    public static int resId_2131886230 = 2131886230;
    public static int resId_2131886403 = 2131886403;
    public static int resId_2131886117 = 2131886117;
    public static int resId_2131886192 = 2131886192;
    public static int resId_2131886231 = 2131886231;
    public static int resId_2131886232 = 2131886232;
    public static int resId_2131886407 = 2131886407;
    public static int resId_2131886180 = 2131886180;
    public static int resId_2131886409 = 2131886409;
    public static int resId_2131886194 = 2131886194;
    public static int resId_2131886479 = 2131886479;
    public static int resId_2131886196 = 2131886196;
    public static int resId_2131886540 = 2131886540;
    public static int resId_2131886197 = 2131886197;
    public static int resId_2131886181 = 2131886181;
    public static int resId_2131886358 = 2131886358;

    // Named resources the callers read.
    public static final int addCustomServer = R.string.addCustomServer;
    /**
     * Refers to the app's own R.string.cancel, not android.R.string.cancel, because the import
     * binds R to the app package.
     */
    public static final int cancel = R.string.cancel;
    public static final int countdownSeconds = R.string.countdownSeconds;
    /**
     * Compiles only while a string named dnsCustomInvalidResponse exists in the app resources.
     * Renaming the resource breaks this line, not the callers.
     */
    public static final int dnsCustomInvalidResponse = R.string.dnsCustomInvalidResponse;
    public static final int dnsLogInfoMessage = R.string.dnsLogInfoMessage;
    public static final int dnsLogInfoTitle = R.string.dnsLogInfoTitle;
    public static final int dnsLogTitle = R.string.dnsLogTitle;
    /**
     * dnsServer and dohServer are two independent string ids. Editing the text of one never
     * changes the other.
     */
    public static final int dnsServer = R.string.dnsServer;
    public static final int dohServer = R.string.dohServer;
    public static final int editCustomServer = R.string.editCustomServer;
    public static final int enable_service = R.string.enable_service;
    /**
     * The FAQ entries come as title and answer pairs numbered one to three, each pair made of two
     * separate ids. A new entry needs both string resources and two new fields here.
     */
    public static final int faqItem1Answer = R.string.faqItem1Answer;
    public static final int faqItem1Title = R.string.faqItem1Title;
    public static final int faqItem2Answer = R.string.faqItem2Answer;
    public static final int faqItem2Title = R.string.faqItem2Title;
    public static final int faqItem3Answer = R.string.faqItem3Answer;
    public static final int faqItem3Title = R.string.faqItem3Title;
    public static final int faqTitle = R.string.faqTitle;
    public static final int footerText = R.string.footerText;
    /**
     * labelFormat and labelText are distinct ids. Whether either takes format arguments is decided
     * by the string resource, not by this field.
     */
    public static final int labelFormat = R.string.labelFormat;
    public static final int labelText = R.string.labelText;
    /**
     * This name keeps snake_case like the resource, while neighbours such as loading_apps and
     * notificationTitle mix styles. Match the R name exactly when adding fields.
     */
    public static final int launch_manager = R.string.launch_manager;
    public static final int loading_apps = R.string.loading_apps;
    public static final int notificationTitle = R.string.notificationTitle;
    /**
     * The rating dialog uses two ids, one for the title and one for the description. Each must
     * exist as its own string resource.
     */
    public static final int rating_dialog_title = R.string.rating_dialog_title;
    public static final int rating_dialog_title_desc = R.string.rating_dialog_title_desc;
    public static final int serverNotReady = R.string.serverNotReady;
    public static final int serverTitle = R.string.serverTitle;
    /**
     * server_not_valid and serverNotReady are separate resources with different naming styles.
     * Searching for one spelling will not find the other.
     */
    public static final int server_not_valid = R.string.server_not_valid;
    public static final int strRvDns = R.string.strRvDns;
    public static final int strRvSecure = R.string.strRvSecure;
    public static final int strRvTitle = R.string.strRvTitle;
    /**
     * The str_message fields are four independent ids. Adding another message means adding both
     * the string resource and a matching field.
     */
    public static final int str_message_enter_name_ip = R.string.str_message_enter_name_ip;
    public static final int str_message_invalid = R.string.str_message_invalid;
    /**
     * str_message_invalids is its own resource, distinct from str_message_invalid. Choosing the
     * wrong one yields different text without any error.
     */
    public static final int str_message_invalids = R.string.str_message_invalids;
    public static final int str_message_required = R.string.str_message_required;
    public static final int testInProgress = R.string.testInProgress;
    public static final int unavailable_public_dns_message = R.string.unavailable_public_dns_message;
    /**
     * The last field in the block. New string ids can go anywhere in the class, because none is
     * read by position.
     */
    public static final int warning = R.string.warning;
}
