/*
 * Candidate kinds; Unknown is the only constant the enum declares.
 */
package app.connection;

public enum CandidateKind {
    Unknown
}
