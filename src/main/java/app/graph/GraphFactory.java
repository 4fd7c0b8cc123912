/*
 * Builds the object graph that yields a CoreService. builder() returns a GraphBuilder, setConfig
 * stores the AppModule, and build passes that module to a new GraphComponent. The component's
 * constructor calls initialize, which asks each app.di type's create method for a value from the
 * same module. It then hands all seven values to CoreServiceFactory.create and keeps the result in
 * taskCallback. provide() only reads that field, so it depends on initialize having run inside the
 * constructor.
 */
package app.graph;

import app.core.CoreService;
import app.core.CoreServiceFactory;

import app.di.AppContextHolder;
import app.di.AppDataSource;
import app.di.AppModule;
import app.di.CoroutineLauncher;
import app.di.Gate;
import app.di.IndexIconStore;
import app.di.RatingViewModel;
import app.di.SettingsSource;

public abstract class GraphFactory {

    public static GraphBuilder builder() {
        return new GraphBuilder();
    }

    public static final class GraphBuilder {
        public AppModule config;

        public GraphBuilder() {
        }

        public GraphBuilder setConfig(AppModule module) {
            this.config = (AppModule) ufee0.u141d_2.ᐝ(module);
            return this;
        }

        public GraphProvider build() {
            ufee0.u141d_2.ˏ(this.config, AppModule.class);
            // The component is built from whatever module the last setConfig call stored.
            return new GraphComponent(this.config);
        }
    }

    public static final class GraphComponent implements GraphProvider {
        public final GraphComponent self = this;
        public ufee0.u2bb_2 indexIconStore;
        public ufee0.u2bb_2 gate;
        public ufee0.u2bb_2 appDataSource;
        public ufee0.u2bb_2 settingsSource;
        public ufee0.u2bb_2 ratingViewModel;
        public ufee0.u2bb_2 appContextHolder;
        public ufee0.u2bb_2 taskCallback;
        public ufee0.u2bb_2 coroutineLauncher;
        public GraphComponent(AppModule module) {
            initialize(module);
        }

        @Override
        public CoreService provide() {
            // The cast relies on taskCallback having been filled in initialize from
            // CoreServiceFactory.create, whose get() result is returned here.
            return (CoreService) taskCallback.get();
        }

        @SuppressWarnings("unchecked")
        public final void initialize(AppModule config) {
            this.indexIconStore = IndexIconStore.create(config);
            this.gate = Gate.create(config);
            this.appDataSource = AppDataSource.create(config);
            this.settingsSource = SettingsSource.create(config);
            this.ratingViewModel = RatingViewModel.create(config);
            this.appContextHolder = AppContextHolder.create(config);
            this.coroutineLauncher =
                    CoroutineLauncher.create(config);
            // CoreServiceFactory receives the seven fields in this fixed order, so every one of
            // them must be assigned above before this line runs.
            this.taskCallback = ufee0.u2cf_2.ˏ(CoreServiceFactory.create(indexIconStore, gate, appDataSource, settingsSource, ratingViewModel, appContextHolder, coroutineLauncher));
        }
    }
}
