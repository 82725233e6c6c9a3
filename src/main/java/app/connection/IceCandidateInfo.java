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
     * -1 and Unknown mark fields that have not been set.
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
        // A non-null argument of another type throws ClassCastException, and null returns false.
        // Every field must match, including sequence.
        IceCandidateInfo otherCandidate = (IceCandidateInfo) other;
        return otherCandidate != null && StringUtil2.equal(otherCandidate.address, address) && otherCandidate.componentId == componentId &&
                StringUtil2.equal(otherCandidate.transport, transport) && StringUtil2.equal(otherCandidate.relatedAddress, relatedAddress) &&
                otherCandidate.relatedPort == relatedPort && StringUtil2.equal(otherCandidate.protocol, protocol) && StringUtil2.equal(otherCandidate.candidateKind, candidateKind)
                && otherCandidate.sequence == sequence;
    }
}
