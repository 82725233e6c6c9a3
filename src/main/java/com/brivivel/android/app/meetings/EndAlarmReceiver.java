/*
 * Handles two broadcasts through the application's component. One is a meeting end, built by
 * CallDurationManager.createEndIntent, which ends the current call. The other is a stream end
 * whose action comes from a string resource, and it stops and clears the live stream.
 */
package com.brivivel.android.app.meetings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.R;
import com.brivivel.android.app.dagger.components.DaggerAppComponent;
import com.brivivel.android.app.data.tornezo.CalleeInfo;
import com.brivivel.android.app.data.tornezo.MeetingStateAction;

/** Takes the end alarms: at the meeting's end the current call ends, at a limited stream's end the live stream is cleared. */
public class EndAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DaggerAppComponent component = ((BaseBrivivelApplication) context.getApplicationContext()).getComponent();
        // A false or missing end extra does not end the call; the action is then compared with the
        // stream end action instead.
        if (CallDurationManager.ACTION_MEETING_END.equals(intent.getAction())
                && intent.getBooleanExtra(CallDurationManager.EXTRA_END, false)) {
            CalleeInfo calleeInfo = component.appStageStore.getState().meetingState().getCalleeInfo();
            // With no call in progress there is no callee, and nothing is dispatched.
            if (calleeInfo != null) {
                component.appStageStore.dispatch(new MeetingStateAction.EndCall(calleeInfo.getCallee().id()));
            }
        } else if (context.getString(R.string.stream_end_action).equals(intent.getAction())) {
            component.liveStreamProvider.stopAndClear();
        }
    }
}
