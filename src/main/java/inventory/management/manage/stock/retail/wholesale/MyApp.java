/*
 * Holds the application instance in a static field so code without a Context of its own can reach
 * one through getContext.
 */
package inventory.management.manage.stock.retail.wholesale;

import android.app.Application;
import android.content.Context;

/**
 * The application. Activities, receivers, services and AlarmManagerUtils build their database
 * helpers from its context when they are constructed, which a host may do before the
 * application's onCreate (receivers declared in the manifest, say), so it is kept as soon as the
 * application is attached to its base context.
 */
public class MyApp extends Application {

    private static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Keeps the application itself, not base; getContext returns null until this has run.
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
