package com.brivivel.android.app.providers.datasets;

import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.data.tornezo.meta.LiveStreamAction;
import com.brivivel.android.app.data.tornezo.meta.LiveStreamInfo;
import com.yheriatovych.tornezo.Store;

/**
 * The live stream that plays, as the app stage state holds it: a session's stream or a meeting of
 * an event, or none.
 */
public class LiveStreamProvider {
    private final Store<AppStageState> store;

    public LiveStreamProvider(Store<AppStageState> store) {
        this.store = store;
    }

    public boolean isLiveStreamInProgress(String eventId) {
        LiveStreamInfo info = store.getState().liveStream().getStreamInfo();
        String streamEventId = info instanceof LiveStreamInfo.VirtualSession ? ((LiveStreamInfo.VirtualSession) info).getEventId()
                : info instanceof LiveStreamInfo.Meeting ? ((LiveStreamInfo.Meeting) info).getEventId() : null;
        return eventId != null && eventId.equals(streamEventId);
    }

    /** Stops the stream and forgets it. */
    public void stopAndClear() {
        store.dispatch(LiveStreamAction.Clear.INSTANCE);
    }
}
