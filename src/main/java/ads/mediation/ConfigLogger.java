/*
 * Builds fixed Chinese-language summary and test messages about the app's DNS recommendation
 * configuration. Static formatters turn a config object, a flag or nothing into one text line
 * each. The two instance methods read the normal DNS, DoH and default server configs from the
 * AppDataSource singleton and wrap the formatters in Function0 suppliers. The suppliers capture
 * the configs read at call time, so a message reflects the config held when the method ran, not
 * when the supplier is invoked.
 */
package ads.mediation;

import com.tool.optimizer.dnschange.datasource.AppDataSource;
import com.tool.optimizer.dnschange.entity.DefaultServerConfig;
import com.tool.optimizer.dnschange.entity.Recommendation;
import com.tool.optimizer.dnschange.entity.RecommendationConfig;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class ConfigLogger {
    /**
     * Shared instance; every formatter is static, so this is only needed for the two instance
     * methods.
     */
    public static final ConfigLogger INSTANCE = new ConfigLogger();

    public static final String getSummaryHeader() {
        return "=== 配置摘要信息 ===";
    }

    public static final String normalDnsSummary(RecommendationConfig recommendationConfig) {
        ArrayList<Recommendation> recommendations;
        // A null config and a config with a null list both count as zero servers, so with no
        // config loaded this returns the line with 0; otherwise it returns the list size, e.g. 3
        // entries gives 3.
        int size = (recommendationConfig == null || (recommendations = recommendationConfig.getRecommendations()) == null) ? 0 : recommendations.size();
        return "普通DNS推荐服务器: " + size + " 个";
    }

    public static final String dohSummary(RecommendationConfig recommendationConfig) {
        ArrayList<Recommendation> recommendations;
        // Same counting as the normal DNS line; only the label differs, so the caller chooses
        // which config to pass.
        int size = (recommendationConfig == null || (recommendations = recommendationConfig.getRecommendations()) == null) ? 0 : recommendations.size();
        return "DoH推荐服务器: " + size + " 个";
    }

    public static final String adPermissionSummary(boolean enabled) {
        return "广告显示权限: " + (enabled ? "已启用" : "已禁用");
    }

    public static final String defaultServerSummary(DefaultServerConfig defaultServerConfig) {
        // Reports only whether a config object exists, not anything inside it.
        return "默认服务器配置: " + (defaultServerConfig != null ? "已加载" : "未加载");
    }

    public static final String getSummaryFooter() {
        return "=== 配置摘要完成 ===";
    }

    public static final String getTestHeader() {
        return "=== 开始测试推荐配置 ===";
    }

    public static final String getTestFooter() {
        return "=== 推荐配置测试完成 ===";
    }

    public final void logConfigSummary() {
        // Message suppliers are built here but not handed to any logger.
        Function0 headerMessage = () -> getSummaryHeader();
        // Each getter goes through getInstance(), so all three reads hit the same data source
        // singleton.
        AppDataSource.Companion companion = AppDataSource.Companion;
        RecommendationConfig recommendationConfig = companion.getInstance().getRecommendationConfig();
        RecommendationConfig dohRecommendationConfig = companion.getInstance().getDohRecommendationConfig();
        DefaultServerConfig defaultServerConfig = companion.getInstance().getDefaultServerConfig();
        Function0 normalDnsMessage = () -> normalDnsSummary(recommendationConfig);
        Function0 dohMessage = () -> dohSummary(dohRecommendationConfig);
        // The ad permission line is fixed to the enabled text here rather than read from any
        // stored setting.
        Function0 adPermissionMessage = () -> adPermissionSummary(true);
        Function0 defaultServerMessage = () -> defaultServerSummary(defaultServerConfig);
        Function0 footerMessage = () -> getSummaryFooter();
    }

    public final void logRecommendationTest() {
        Function0 headerMessage = () -> getTestHeader();
        AppDataSource.Companion companion = AppDataSource.Companion;
        // Both configs are fetched through the singleton, the same reads the summary method does.
        companion.getInstance().getRecommendationConfig();
        companion.getInstance().getDohRecommendationConfig();
        Function0 footerMessage = () -> getTestFooter();
    }
}
