/*
 * A class that declares no fields, constructors or methods.
 */
package app.connection;

public class AlgorithmInfo {
}
