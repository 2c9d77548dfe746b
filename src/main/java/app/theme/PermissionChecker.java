package app.theme;

/**
 * Holds the position of the chosen theme for the life of the process.
 */
public class PermissionChecker {
    /**
     * Static, so it resets when the process ends. The tests set it back to 0 before each run.
     */
    public static int selectedPosition;
}
