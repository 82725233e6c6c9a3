/*
 * Wraps a Session together with a RegistrationStatus and an optional SitsInfo. Each Session
 * accessor forwards to the wrapped instance, so the wrapper reads as the underlying session plus
 * the two extra values. Parcelable is implemented by hand, and writeToParcel and CREATOR must
 * handle fields in the same order: wrapped session, status name, a presence flag, then sitsInfo.
 */
package com.brivivel.android.app.mvp.schedule

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.SessionStreamList
import com.brivivel.android.app.model.features.items.Track
import kotlinx.parcelize.parcelableCreator

import org.threeten.bp.LocalDateTime

/**
 * A wrapper class for [Session] that also incorporates [RegistrationStatus]
 */
@SuppressWarnings("TooManyFunctions")
data class RegistrationSession(private val wrappedSession: Session,
                               val status: RegistrationStatus,
                               val sitsInfo: SitsInfo? = null) : Session() {

    override fun description(): String = wrappedSession.description()

    override fun endTime(): LocalDateTime = wrappedSession.endTime()

    override fun files(): List<FileItem> = wrappedSession.files()

    override fun getFeatureId(): String? = wrappedSession.getFeatureId()

    override fun getFiles(): MutableList<FileItem> = wrappedSession.getFiles()

    override fun getIconUrl(): String = wrappedSession.getIconUrl()

    override fun getId(): String = wrappedSession.getId()

    override fun getPriority(): MutableMap<String, Double> = wrappedSession.getPriority()

    override fun getTitle(): String = wrappedSession.getTitle()

    override fun getTrackList(context: Context): MutableList<Track> = wrappedSession.getTrackList(context)

    override fun getType(): String = wrappedSession.getType()

    override fun id(): String = wrappedSession.id()

    override fun location(): String = wrappedSession.location()

    override fun priority(): MutableMap<String, Double> = wrappedSession.priority()

    override fun searchBy(): MutableList<String> = wrappedSession.searchBy()

    override fun settings(): Settings = wrappedSession.settings()

    override fun speakers(): List<String> = wrappedSession.speakers()

    override fun sponsoredBy(): MutableList<String> = wrappedSession.sponsoredBy()

    override fun startTime(): LocalDateTime = wrappedSession.startTime()

    override fun title(): String = wrappedSession.title()

    /**
     * The builder comes from the wrapped session, so anything built from it has no status or
     * sitsInfo.
     */
    override fun toBuilder(): Builder = wrappedSession.toBuilder()

    override fun track(): MutableList<String> = wrappedSession.track()

    override fun type(): String = wrappedSession.type()

    override fun video(): SessionStreamList? = wrappedSession.video()

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(wrappedSession, flags)
        // The status is stored by enum name, so renaming a constant breaks reading parcels written
        // under the old name.
        dest.writeString(status.name)

        // A presence flag of 0 or 1 comes before sitsInfo, so the reader knows whether to expect
        // its fields.
        if (sitsInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            sitsInfo.writeToParcel(dest, flags)
        }
    }

    companion object {

        /**
         * JvmField makes CREATOR a static Java field, which is how the Android parcel machinery
         * finds it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RegistrationSession> = object : Parcelable.Creator<RegistrationSession> {
            override fun createFromParcel(source: Parcel): RegistrationSession {
                // Uses this class's class loader so the concrete Session subclass can be resolved
                // when reading.
                val wrappedSession = source.readParcelable<Session>(RegistrationSession::class.java.classLoader)
                // valueOf throws if the stored name matches no RegistrationStatus constant.
                val status = RegistrationStatus.valueOf(source.readString())
                // Reads the flag written by writeToParcel, where 0 means no sitsInfo follows.
                val sitsInfo = if (source.readInt() == 0) null else parcelableCreator<SitsInfo>().createFromParcel(source)

                return RegistrationSession(wrappedSession, status, sitsInfo)
            }

            override fun newArray(size: Int): Array<RegistrationSession?> = arrayOfNulls(size)
        }
    }
}
