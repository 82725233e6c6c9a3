/*
 * Drives a managed connection that negotiates through a media server. It creates and sends local
 * offers, applies the server's remote description and encoding updates, and retries offers when
 * the server reports that no media servers are available. Local ICE candidates found before the
 * server's apply request are cached under stateLock and flushed when that request arrives; later
 * ones are sent at once as "candidate" messages. remoteDescription holds the server's tag and is
 * stamped on every message sent through L. Teardown in o removes the candidate handlers and stops
 * any pending retry before the base cleanup.
 */
package app.connection;

import fm.liveswitch.EncodingInfo;
import fm.liveswitch.Future;
import fm.liveswitch.IAction1;
import fm.liveswitch.ILog;
import fm.liveswitch.ManagedConnection;

import java.util.ArrayList;

/**
 Base class for connections that negotiate through a media server.
*/
public abstract class ServerConnectionBase extends ManagedConnection  {
	public static ILog _Logger = new NamedLog(ServerConnectionBase.class.getName());
 
	/**
	 The delay in milliseconds before an offer is sent again.
	*/
	public int retryDelay;

	/**
	 The time in milliseconds after the last offer during which offers are retried.
	*/
	public int retryLimit;
	/**
	 * Tag taken from the server's apply request or answer; L copies it onto outgoing messages.
	 */
	public String remoteDescription;
	/**
	 * Compared with Clock.ticks() to decide whether an offer may still be retried.
	 */
	public long lastOfferTime;
	/**
	 * Set by sendOffer; it is the offer that E schedules to be sent again.
	 */
	public SdpDescription lastOffer;
	public OneShotTimer retryTask;
	public int localStreamIndex = -1;
	public int remoteStreamIndex = -1;
	/**
	 * Guarded by stateLock; holds local candidates while acceptingCandidates is true.
	 */
	public ArrayList<CandidateData> pendingCandidates = new ArrayList<CandidateData>();
	public Object stateLock = new Object();
	/**
	 * True until D receives the server's apply request; after that, candidates are sent
	 * immediately instead of cached.
	 */
	public boolean acceptingCandidates = true;
	/**
	 * -1 means no update has been accepted yet, so the first update of any sequence number passes.
	 */
	public long lastUpdateSequence = -1;

	public abstract SignalMessage createOfferMessage(SdpDescription offer);

	public ServerConnectionBase(Object managerInternal, String dialogId, String socketId, String label, String tag, String userName, Function1<SignalMessage, Future<SignalMessage>> resolver, String applicationId, AudioStreamImpl audioStream, RemoteStreamImpl videoStream, ConnectionOptions options, String userAgent) {
		super(managerInternal, dialogId, socketId, label, tag, userName, resolver, applicationId, audioStream, videoStream, options, userAgent);

		// Every stream is bundled onto one transport for the server connection.
		this.z.setBundleMode(BundleMode.MaxBundle);

		InternalConnection connection = this.z;
		IdentifiedAction2<PeerConnectionCore, CandidateData> localCandidateHandler = new IdentifiedAction2<PeerConnectionCore, CandidateData>() { @Override public void invoke(PeerConnectionCore source, CandidateData candidate) { handleLocalCandidate(ServerConnectionBase.this, source, candidate); } @Override public String getId() { return "fm.liveswitch.ServerConnection.onInternalConnectionLocalCandidate"; } };
		// Creates the local dispatcher on first use, before the handler is added to its list.
		if (connection.localCandidateDispatcher == null) {
			connection.localCandidateDispatcher = new LocalCandidateDispatcher(connection);
		}
		connection.localCandidateHandlers.add(localCandidateHandler);

		// Remote candidates need no handling here.
		IdentifiedAction2<PeerConnectionCore, CandidateData> remoteCandidateHandler = new IdentifiedAction2<PeerConnectionCore, CandidateData>() { @Override public void invoke(PeerConnectionCore source, CandidateData candidate) { } @Override public String getId() { return "fm.liveswitch.ServerConnection.onInternalConnectionRemoteCandidate"; } };
		// Creates the remote dispatcher on first use, in the same way as the local one.
		if (connection.remoteCandidateDispatcher == null) {
			connection.remoteCandidateDispatcher = new RemoteCandidateDispatcher(connection);
		}
		connection.remoteCandidateHandlers.add(remoteCandidateHandler);
	}

	public static void handleLocalCandidate(ServerConnectionBase self, PeerConnectionCore connection, CandidateData candidate) {
		// TCP candidates and candidates without a source connection are dropped.
		if (connection == null || NullSafe.equal(candidate.protocol, TransportProtocol.Tcp)) {
			return;
		}
		boolean cacheCandidate = false;
		// The check and the add run under the same lock that D holds while it switches off
		// caching, so each candidate is either cached before the flush or sent after it, never
		// lost in between.
		synchronized (self.stateLock) {
			if (self.acceptingCandidates) {
				self.pendingCandidates.add(candidate);
				cacheCandidate = true;
			}
		}

		if (!cacheCandidate) {
			// A candidate arriving after the apply request is passed to H and then sent tagged
			// with the current remoteDescription.
			self.H(candidate);
			String message = candidate.serialize();
			SignalMessage candidateMessage = new SignalMessage("candidate");
			// notifyChange gets the previous payload, which is only available before the
			// assignment below overwrites it.
			candidateMessage.notifyChange(candidateMessage.payload, message);
			candidateMessage.payload = message;
			candidateMessage.setTag(self.remoteDescription);
			// Goes through baseSend because the tag was set just above.
			self.baseSend(candidateMessage).b(new CandidateSendHandler(self));
		}
	}

	/**
	 * Builds an untagged "candidate" message from the serialized candidate, with the same
	 * notify-then-assign order as above.
	 */
	@Override
	public SignalMessage p(CandidateData candidate) {
		String message = candidate.serialize();
		SignalMessage candidateMessage = new SignalMessage("candidate");
		candidateMessage.notifyChange(candidateMessage.payload, message);
		candidateMessage.payload = message;
		return candidateMessage;
	}

	@Override
	public SignalMessage q() {
		return SignalMessage.createDefault();
	}

	@Override
	public void G(AudioStreamImpl audioStream, TrackInfo localTrack) {
		audioStream.setTrackInfo(localTrack);
		if (localStreamIndex != localTrack.index) {
			localStreamIndex = localTrack.index;
		}
	}

	@Override
	public void I(RemoteStreamImpl videoStream, TrackInfo remoteTrack) {
		videoStream.setTrackInfo(remoteTrack);
		if (remoteStreamIndex != remoteTrack.index) {
			remoteStreamIndex = remoteTrack.index;
		}
	}

	@Override
	public Future<SignalMessage> L(SignalMessage requestMessage) {
		requestMessage.setTag(remoteDescription);
		return super.L(requestMessage);
	}

	@Override
	public void o() {
		// New handler objects, carrying the ids used in the constructor, are passed for removal.
		this.z.removeOnLocalCandidate(new IdentifiedAction2<PeerConnectionCore, CandidateData>() { @Override public void invoke(PeerConnectionCore source, CandidateData candidate) { handleLocalCandidate(ServerConnectionBase.this, source, candidate); } @Override public String getId() { return "fm.liveswitch.ServerConnection.onInternalConnectionLocalCandidate"; } });
		this.z.removeOnRemoteCandidate(new IdentifiedAction2<PeerConnectionCore, CandidateData>() { @Override public void invoke(PeerConnectionCore source, CandidateData candidate) { } @Override public String getId() { return "fm.liveswitch.ServerConnection.onInternalConnectionRemoteCandidate"; } });
		// Stops a pending offer retry so that it cannot fire after teardown.
		if (retryTask != null) {
			retryTask.stop();
		}
		super.o();
	}

	@Override
	public void s() {
			z.createOffer().c(new IAction1<SdpDescription>() { @Override public void invoke(SdpDescription offer) { 
			z.setLocalDescription(offer).c(new LocalDescriptionSetHandler(ServerConnectionBase.this), new LocalDescriptionErrorHandler(ServerConnectionBase.this));
		} }, new IAction1<Exception>() { @Override public void invoke (Exception ex) { 
			_Logger.o(z.id, "Could not create offer.",  ex);
			PeerConnectionCore connection = z;
			connection.lastError = new fm.liveswitch.Error(ErrorKind.LocalDescriptionError, ex);
			connection.raiseFailure();
		} });
	}

	@Override
	public void D(SignalMessage applyRequestMessage) {
		// Records the server's tag before anything else, so the flushed candidates below already
		// carry it.
		remoteDescription = applyRequestMessage.tag;
		ArrayList<CandidateData> cachedCandidates;
		synchronized (stateLock) {
			acceptingCandidates = false;
			// Copies and clears the cache inside the lock, so H runs outside it on a private
			// snapshot.
			cachedCandidates = new ArrayList<CandidateData>(pendingCandidates);
			pendingCandidates.clear();
		}
		for (CandidateData candidate : cachedCandidates) {
			 H(candidate);
		}
		// Applies the server's description; on success the converted audio and video descriptions
		// are stored, and on failure a RemoteDescriptionError is raised.
		z.setRemoteDescription(SdpDescription.parse(applyRequestMessage.payload)).c(new IAction1<SdpDescription>() { @Override public void invoke(SdpDescription description) {
			ServerConnectionBase.this.E = MediaDescriptionUtil.convert(description.message.getAudioDescription());
			ServerConnectionBase.this.J = MediaDescriptionUtil.convert(description.message.getVideoDescription());
		} }, new IAction1<Exception>() { @Override public void invoke(Exception ex) {
			_Logger.o(z.id, "Could not set remote description.", ex);
			PeerConnectionCore connection = z;
			connection.lastError = new fm.liveswitch.Error(ErrorKind.RemoteDescriptionError, ex);
			connection.raiseFailure();
		} });
	}

	@Override
	public void t(SignalMessage updateRequestMessage) {
		if (!NullSafe.equal(updateRequestMessage.type, "update")) {
			return;
		}
		// Older updates are dropped, but equal ones pass. For example, with 5 last seen, sequence
		// 4 is ignored, while 5 and 6 are processed.
		if (lastUpdateSequence != -1 && updateRequestMessage.sequenceNumber < lastUpdateSequence) {
			return;
		}
		lastUpdateSequence = updateRequestMessage.sequenceNumber;

		EncodingUpdate update = ReportParser.readObject(updateRequestMessage.payload, new EncodingUpdateFactory(), new EncodingUpdateReader());
		EncodingInfo audioRemoteCodec = this.t != null ? this.t.remoteEncoding : null;
		// The audio encoding is applied only when the update has one, it differs from the current
		// remote encoding, and the current encoding's r check on it is false.
		if (update.audioEncoding != null && !NullSafe.equal(audioRemoteCodec, update.audioEncoding) && (audioRemoteCodec == null || !audioRemoteCodec.r(update.audioEncoding))) {
			if (this.t != null) {
				this.t.applyRemoteEncoding(update.audioEncoding);
			}
		}
		EncodingInfo videoRemoteCodec = O != null ? O.remoteEncoding : null;
		// The same rule applies to the video stream.
		if (update.videoEncoding != null && !NullSafe.equal(videoRemoteCodec, update.videoEncoding) && (videoRemoteCodec == null || !videoRemoteCodec.r(update.videoEncoding))) {
			if (O != null) {
				O.applyRemoteEncoding(update.videoEncoding);
			}
		}
	}

	@Override
	public void E(SignalMessage errorResponseMessage) {
		SdpDescription offer = lastOffer;
		String errorType = ReportParser.readString(errorResponseMessage.payload);
		// The time since the last offer is compared with retryLimit multiplied by 10000. For
		// example, retryLimit 5000 allows retries while the tick difference stays below
		// 50,000,000.
		if (NullSafe.equal(errorType, "serverNoMediaServersAvailable") && offer != null && (Clock.ticks() - lastOfferTime) < retryLimit * 10000) {
			_Logger.j(z.id, TextFormat.format("No Media Servers are available to process offer. Trying again in {0} milliseconds...", Integer.toString(retryDelay)));
			retryTask = new OneShotTimer(new IdentifiedAction1<Object>() { @Override public void invoke(Object state) {
				ServerConnectionBase self = ServerConnectionBase.this;
				// No offer is resent once the connection is closing, closed, failing or failed.
				if (!NullSafe.equal(self.z(), ConnectionPhase.Closing) && !NullSafe.equal(self.z(), ConnectionPhase.Closed) && !NullSafe.equal(self.z(), ConnectionPhase.Failing) && !NullSafe.equal(self.z(), ConnectionPhase.Failed)) {
					// The delay doubles up to half of retryLimit. With a delay of 1000 and a limit
					// of 10000 it goes 2000, 4000, then stays at 5000. The new value applies to
					// the next retry.
					self.retryDelay = Math.min(self.retryDelay * 2, self.retryLimit / 2);
					self.sendOffer((SdpDescription) state);
				}
			} @Override public String getId() { return "fm.liveswitch.ServerConnection.retrySendOffer"; } }, offer);
			// Each retry replaces retryTask, so o stops only the most recent timer.
			retryTask.start(retryDelay);
		}
		else {
			_Logger.i(z.id, TextFormat.format("Received an error from the Media Server: {0}.", errorType));
			// Any other error, or a retry window that has expired, goes to the base handler.
			super.E(errorResponseMessage);
		}
	}

	public final void sendOffer(SdpDescription offer) {
		// Saved first, so an error response to this offer can schedule a resend of the same offer.
		lastOffer = offer;
		L(createOfferMessage(offer)).c(new IAction1<SignalMessage>() { @Override public void invoke(SignalMessage response) {
			if (response != null) {
				// Each non-null server response is handed to j for handling.
				j.handle(response);
			}
		} }, new IAction1<Exception>() { @Override public void invoke(Exception ex) {
			_Logger.o(z.id, "Could not send offer.", ex);
		} });
	}

	@Override
	public void F(SignalMessage answerResponseMessage) {
		// Keeps the answer's tag for later messages before the base class processes the answer.
		remoteDescription = answerResponseMessage.tag;
		super.F(answerResponseMessage);
	}

	// Sends through the base implementation, which does not set the tag again.
	private Future<SignalMessage> baseSend(SignalMessage message) {
		return super.L(message);
	}
}
