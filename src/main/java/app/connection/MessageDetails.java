/*
 * A class declaring no members; CandidateMessage listeners take it as an argument.
 */
package app.connection;

public class MessageDetails {
}
