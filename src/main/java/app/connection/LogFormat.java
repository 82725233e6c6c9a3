/*
 * Substitutes every {i} with String.valueOf(args[i]). Placeholders without an argument stay, so
 * format("{0}-{1}", "a") gives "a-{1}".
 */
package app.connection;

/**
 * Fills {0}, {1}... in a pattern with the arguments' text.
 */
public class LogFormat {
    public static String format(String pattern, String... args) {
        return formatArgs(pattern, args);
    }

    public static String formatArgs(String pattern, Object[] args) {
        String text = pattern;
        for (int i = 0; i < args.length; i++) {
            // Placeholders are replaced in argument order, so a {1} inside argument 0's text is
            // itself replaced by argument 1.
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
