/*
 * ICE candidate description whose equality compares address, component, both transport fields,
 * related address and port, kind and sequence.
 */
package app.connection;

public class IceCandidateInfo extends SerializableObject implements EquatableObject {

    public int componentId;
    public String address;
    public TransportProtocol protocol;
    public CandidateKind candidateKind;
    public long sequence;
    public TransportProtocol transport;
    public String relatedAddress;
    public int relatedPort;

    /**
     * Unset numbers start at -1 and enums at Unknown, so two default candidates compare as equal.
     */
    public IceCandidateInfo() {
        componentId = -1;
        transport = protocol = TransportProtocol.Unknown;
        candidateKind = CandidateKind.Unknown;
        relatedPort = -1;
    }

    /**
     Determines if this candidate equals another.
     */
    @Override
    public boolean matchesCandidate(Object other) {
        // A null argument passes the cast and yields false. A non-candidate object makes the cast
        // throw ClassCastException.
        IceCandidateInfo otherCandidate = (IceCandidateInfo) other;
        return otherCandidate != null && NullSafe.equal(otherCandidate.address, address) && otherCandidate.componentId == componentId &&
                NullSafe.equal(otherCandidate.transport, transport) && NullSafe.equal(otherCandidate.relatedAddress, relatedAddress) &&
                otherCandidate.relatedPort == relatedPort && NullSafe.equal(otherCandidate.protocol, protocol) && NullSafe.equal(otherCandidate.candidateKind, candidateKind)
                && otherCandidate.sequence == sequence;
    }
}
