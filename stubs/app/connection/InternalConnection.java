// Stand-in for the LiveSwitch SDK's media engine (not served), written from the callers in app.connection alone.
package app.connection;

import fm.liveswitch.Future;

import java.util.ArrayList;
import java.util.List;

/**
 * The peer connection: it makes an offer, keeps the local and remote descriptions and the remote
 * candidates, and hands each candidate to the handlers registered for it.
 */
public class InternalConnection extends PeerConnectionCore {
    public BundleMode bundleMode;
    public SdpDescription localDescription, remoteDescription;
    public LocalCandidateDispatcher localCandidateDispatcher;
    public RemoteCandidateDispatcher remoteCandidateDispatcher;
    public List<IdentifiedAction2<PeerConnectionCore, CandidateData>> localCandidateHandlers = new ArrayList<IdentifiedAction2<PeerConnectionCore, CandidateData>>();
    public List<IdentifiedAction2<PeerConnectionCore, CandidateData>> remoteCandidateHandlers = new ArrayList<IdentifiedAction2<PeerConnectionCore, CandidateData>>();
    public List<CandidateData> remoteCandidates = new ArrayList<CandidateData>();

    public void setBundleMode(BundleMode bundleMode) {
        this.bundleMode = bundleMode;
    }

    /**
     * The offer here is one fixed SDP text, with an Opus audio section and a VP8 video section,
     * whatever the connection's streams or bundle mode, and it is settled at once; a real peer
     * connection builds its offer from its own media.
     */
    public Future<SdpDescription> createOffer() {
        return new Future<SdpDescription>(SdpDescription.parse("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 VP8/90000\r\n"), null);
    }

    public Future<SdpDescription> setLocalDescription(SdpDescription description) {
        localDescription = description;
        return new Future<SdpDescription>(description, null);
    }

    /** A null (unparsable) description is refused. */
    public Future<SdpDescription> setRemoteDescription(SdpDescription description) {
        if (description == null) {
            return new Future<SdpDescription>(null, new Exception("The remote description is not SDP."));
        }
        remoteDescription = description;
        return new Future<SdpDescription>(description, null);
    }

    public void addRemoteCandidate(CandidateData candidate) {
        remoteCandidates.add(candidate);
        if (remoteCandidateDispatcher != null) {
            remoteCandidateDispatcher.invoke(this, candidate);
        }
    }

    public void removeOnLocalCandidate(IdentifiedAction2<PeerConnectionCore, CandidateData> handler) {
        removeById(localCandidateHandlers, handler);
    }

    public void removeOnRemoteCandidate(IdentifiedAction2<PeerConnectionCore, CandidateData> handler) {
        removeById(remoteCandidateHandlers, handler);
    }

    private static void removeById(List<IdentifiedAction2<PeerConnectionCore, CandidateData>> handlers, IdentifiedAction2<PeerConnectionCore, CandidateData> handler) {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            if (handlers.get(i).getId().equals(handler.getId())) {
                handlers.remove(i);
            }
        }
    }
}
