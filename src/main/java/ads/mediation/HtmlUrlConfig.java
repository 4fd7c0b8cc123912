package ads.mediation;

import com.tool.optimizer.dnschange.datasource.AppContextHolder;

public final class HtmlUrlConfig {
    public static final String HTML_URL_KEY;
    public static final HtmlUrlConfig INSTANCE;

    static {
        HtmlUrlConfig htmlUrlConfig = new HtmlUrlConfig();
        INSTANCE = htmlUrlConfig;
        // Computed once at class load, so AppContextHolder must already hold a context before this class
        // is first touched.
        HTML_URL_KEY = AppContextHolder.INSTANCE.getContext().getPackageName() + ".KEY_HTML_URL";
    }

    public final String getHtmlUrlKey() {
        return HTML_URL_KEY;
    }
}
