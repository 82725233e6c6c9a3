package com.brivivel.android.app.model.attendee

import com.google.gson.JsonObject

/** A call to a representative of an exhibitor or a sponsor. */
sealed class CallRequest {
    data class Exhibitor(val exhibitorId: String, val attendeeId: String) : CallRequest()
    data class Sponsor(val sponsorId: String, val attendeeId: String) : CallRequest()
}

data class CallResponse(val callId: String)

data class CallStatusRequest(val callId: String)

/** A call is in progress until its end time (epoch millis), then it has ended. */
sealed class CallStatus {
    data class InProgress(val endTime: Long) : CallStatus()
    object Ended : CallStatus()

    companion object {
        @JvmStatic
        fun parse(json: JsonObject): CallStatus =
            if (json["status"].asString == "in-progress") InProgress(json["endTime"].asLong) else Ended
    }
}
