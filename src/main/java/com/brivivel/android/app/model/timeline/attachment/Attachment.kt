/*
 * Models post attachments as a sealed photo-or-mention hierarchy whose Gson adapter adds a "type"
 * property when writing and picks the subclass from it when reading.
 */
package com.brivivel.android.app.model.timeline.attachment

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/** Something attached to a post: a photo or a mention of an attendee. JSON tells them by "type". */
@JsonAdapter(Attachment.Adapter::class)
sealed class Attachment {

    class Adapter : JsonSerializer<Attachment>, JsonDeserializer<Attachment> {
        /**
         * Serializing with the concrete class writes that subclass's own fields; then "type" is
         * set to photo for a PhotoAttachment and to mention for anything else.
         */
        override fun serialize(src: Attachment, type: Type, context: JsonSerializationContext): JsonElement =
            context.serialize(src, src.javaClass).asJsonObject.apply {
                addProperty("type", if (src is PhotoAttachment) PHOTO else MENTION)
            }

        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): Attachment =
            context.deserialize(json, if (json.asJsonObject.get("type")?.asString == PHOTO) {
                PhotoAttachment::class.java
            } else {
                MentionAttachment::class.java
            })
    }

    private companion object {
        const val PHOTO = "photo"
        const val MENTION = "mention"
    }
}

data class PhotoAttachment(val url: String, val dimensions: Dimensions?) : Attachment()

data class MentionAttachment(val attendeeId: String) : Attachment()

data class Dimensions(val width: Int, val height: Int)

/**
 * Null when the list holds no photo.
 */
fun List<Attachment>.firstPhoto(): PhotoAttachment? = filterIsInstance<PhotoAttachment>().firstOrNull()

/** The mentions alone. */
fun List<Attachment>.filterMentions(): List<Attachment> = filterIsInstance<MentionAttachment>()
