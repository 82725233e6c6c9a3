package com.brivivel.android.app.providers.datasets;

/**
 * The live stream that plays: the id of its event, or null. Streams are started by the live-stream
 * screens, which come with their own part of the app.
 */
public class LiveStreamProvider {
    private volatile String streamEventId;

    public boolean isLiveStreamInProgress(String eventId) {
        return eventId != null && eventId.equals(streamEventId);
    }

    /** Stops the stream and forgets it. */
    public void stopAndClear() {
        streamEventId = null;
    }
}
