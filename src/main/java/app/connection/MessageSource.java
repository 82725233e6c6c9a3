/*
 * A class declaring no members; CandidateMessage listeners take it as their first argument.
 */
package app.connection;

public class MessageSource {
}
