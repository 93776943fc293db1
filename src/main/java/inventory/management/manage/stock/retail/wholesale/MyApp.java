package inventory.management.manage.stock.retail.wholesale;

import android.app.Application;
import android.content.Context;

/**
 * The application. Activities, receivers, services and AlarmManagerUtils build their database
 * helpers from its context, so it is kept here as soon as the application is created, before any
 * of them starts.
 */
public class MyApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
