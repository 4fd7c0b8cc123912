/*
 * Inflates the main screen and looks up its views by id, grouping the counter views into Counters
 * and handing the timer panel and drawer menu to their own bindings. The fields are final and set
 * in the private constructor, so callers get an instance only through inflate.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tool.optimizer.dnschange.R;

/**
 * Binding of the main screen (layout activity_main): title, server, status, the counters panel,
 * the connect panel and the drawer menu.
 */
public final class ActivityMainBinding {
    public final DrawerLayout root;
    public final TextView menuButton;
    public final TextView titleText;
    public final LinearLayout serverCard;
    public final ImageView indexIcon;
    public final TextView serverNameText;
    public final TextView statusText;
    /** The counters panel; the code names it both includedHeader and statsPanel. */
    public final Counters includedHeader;
    public final Counters statsPanel;
    public final ChronoProgressBinding chronoPanel;
    public final SettingsListBinding drawerMenu;

    private ActivityMainBinding(DrawerLayout root) {
        this.root = root;
        menuButton = root.findViewById(R.id.menuButton);
        titleText = root.findViewById(R.id.titleText);
        serverCard = root.findViewById(R.id.serverCard);
        indexIcon = root.findViewById(R.id.indexIcon);
        serverNameText = root.findViewById(R.id.serverNameText);
        statusText = root.findViewById(R.id.statusText);
        includedHeader = new Counters(root.findViewById(R.id.includedHeader));
        // statsPanel is the same Counters object, not a second lookup, so changes made through
        // either name reach the same views.
        statsPanel = includedHeader;
        chronoPanel = ChronoProgressBinding.bind(root.findViewById(R.id.chronoPanel));
        // The drawer menu is taken by position, as the root's second child, not by id; reordering
        // the drawer's children in the layout changes what is bound here.
        drawerMenu = SettingsListBinding.bind(root.getChildAt(1));
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding((DrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    public static final class Counters {
        public final TextView ipv4CounterView;
        public final TextView ipv6CounterView;
        public final TextView ipv4CountText;
        public final TextView ipv6CountText;

        Counters(View root) {
            ipv4CounterView = root.findViewById(R.id.ipv4CounterView);
            ipv6CounterView = root.findViewById(R.id.ipv6CounterView);
            // Each CountText field is the same TextView as its CounterView field.
            ipv4CountText = ipv4CounterView;
            ipv6CountText = ipv6CounterView;
        }
    }
}
