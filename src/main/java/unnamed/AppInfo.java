package unnamed;

/**
 * Lines of the main menu's info screen.
 */
public final class AppInfo {
    /**
     * Fixed lines, shown on the info screen as they stand.
     */
    public static String title = "Adventure With Ted";
    public static String subtitle = "Version 1.0";
    public static String developer = "Dortavex";
}
