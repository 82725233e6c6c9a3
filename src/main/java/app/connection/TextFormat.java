package app.connection;

/**
 * The same formatting as LogFormat.
 */
public class TextFormat extends LogFormat {
}
