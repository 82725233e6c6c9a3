/*
 * A class declaring no fields, constructors or methods.
 */
package app.connection;

public class ServerUrl {
}
