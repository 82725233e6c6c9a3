/*
 * A class with no members; CandidatePairEntry holds two of them, local and remote.
 */
package app.connection;

public class ValueMessage {
}
