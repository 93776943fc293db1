package inventory.management.manage.stock.retail.wholesale.radiants;

/**
 * Ad settings read by the screens that show a banner.
 */
public class TheRadiantAppsLLC_Const {

    /** When on, Export and Settings add a banner to their adView container. */
    public static boolean isActive_adMob = true;

    /** Placeholder banner unit id. */
    public static String BANNER_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";
}
