package app.ui.binding;

import android.view.View;
import android.widget.TextView;

/**
 * Binding of the main screen: the views MainActivity writes its counters to.
 */
public final class ActivityMainBinding {
    public final View root;
    public final StatsPanel statsPanel;

    public ActivityMainBinding(View root, StatsPanel statsPanel) {
        this.root = root;
        this.statsPanel = statsPanel;
    }

    public static final class StatsPanel {
        public final TextView ipv4CountText;
        public final TextView ipv6CountText;

        public StatsPanel(TextView ipv4CountText, TextView ipv6CountText) {
            this.ipv4CountText = ipv4CountText;
            this.ipv6CountText = ipv6CountText;
        }
    }
}
