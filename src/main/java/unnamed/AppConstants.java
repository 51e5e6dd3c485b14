/*
 * Static values shared across screens: the save folder, the crown counters that the opacity
 * control uses, and the settings for the more-apps request.
 */
package unnamed;

public class AppConstants {

    /** Folder under external storage that saved photos go to. */
    public static String appFolderName = "Boys Photo Editor";

    /** The crown that the opacity seek bar changes, and how many crowns were added. */
    public static int selectedStickerId;
    /**
     * These are mutable statics, so they last only as long as the process and start again at 0
     * after a restart.
     */
    public static int stickerCount;

    /** Category of apps that the exit screen asks the more-apps server for. */
    public static String exitCategory = "photo";

    /** The more-apps server; -Dmoreapps.url points a run at another one. */
    public static String apiBaseUrl = System.getProperty("moreapps.url", "http://moreapps.example/store/api/");
}
