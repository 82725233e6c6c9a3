package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.data.tornezo.meta.KotlinAction
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.CallStatus
import com.yheriatovych.tornezo.Reducer
import rx.Observable

/** A call with a representative of an exhibitor or a sponsor: requested, polled and ended. */
sealed class MeetingStateAction : KotlinAction() {
    data class CallExhibitor(val exhibitorId: String, val attendee: Attendee) : MeetingStateAction()
    data class CallSponsor(val sponsorId: String, val attendee: Attendee) : MeetingStateAction()
    data class CallStarted(val attendeeId: String, val callId: String) : MeetingStateAction()
    data class CallError(val attendeeId: String, val error: Throwable) : MeetingStateAction()
    data class UpdateCallStatus(val callId: String) : MeetingStateAction()
    data class CallStatusUpdated(val callId: String, val status: CallStatus) : MeetingStateAction()
    data class EndCall(val calleeId: String) : MeetingStateAction()
    data class CallEnded(val calleeId: String) : MeetingStateAction()
}

data class CalleeInfo(val callee: Attendee)

data class CallInfo(val callId: String, val status: CallStatus? = null)

/** The call in the app stage state: whom it calls, the server's call once it started, the last failure. */
data class MeetingState(
    val calleeInfo: CalleeInfo? = null,
    val callInfo: CallInfo? = null,
    val error: Throwable? = null) {

    private fun calls(attendeeId: String) = calleeInfo?.callee?.id() == attendeeId

    private fun reduce(action: MeetingStateAction): MeetingState = when (action) {
        is MeetingStateAction.CallExhibitor -> MeetingState(CalleeInfo(action.attendee))
        is MeetingStateAction.CallSponsor -> MeetingState(CalleeInfo(action.attendee))
        is MeetingStateAction.CallStarted -> if (calls(action.attendeeId)) copy(callInfo = CallInfo(action.callId)) else this
        is MeetingStateAction.CallError -> if (calls(action.attendeeId)) MeetingState(error = action.error) else this
        is MeetingStateAction.CallStatusUpdated ->
            if (callInfo?.callId == action.callId) copy(callInfo = callInfo.copy(status = action.status)) else this
        // the ended call stays, so that its Ended status reaches the end alarm (endedCallStatus)
        is MeetingStateAction.CallEnded ->
            if (calls(action.calleeId)) MeetingState(callInfo = callInfo?.copy(status = CallStatus.Ended)) else this
        else -> this
    }

    companion object {
        @JvmField
        val reducer: Reducer<MeetingState> = KotlinAction.createReducer(MeetingState()) { state, action ->
            if (action is MeetingStateAction) state.reduce(action) else state
        }

        /** An ended call's status is Ended, which the end alarm's epic takes to cancel the call's alarm. */
        @JvmField
        val endedCallStatus: AppStageEpic = KotlinAction.createAppStageEpic<MeetingStateAction.CallEnded> { ended, cursor ->
            ended.flatMap { Observable.from(listOfNotNull(cursor.state.meetingState().callInfo)) }
                .filter { it.status == CallStatus.Ended }
                .map { MeetingStateAction.CallStatusUpdated(it.callId, CallStatus.Ended) }
        }
    }
}
