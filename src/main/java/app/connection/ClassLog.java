package app.connection;

/**
 * The log of one class, named after it.
 */
public class ClassLog extends NamedLog {
    public ClassLog(String className) {
        super(className);
    }
}
