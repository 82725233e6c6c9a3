/*
 * Shows the chat's rows and uses each layout id as the view type, so getItemViewType and
 * onCreateViewHolder share a single mapping. Message rows get MessageViewHolder and date rows get
 * DateItemViewHolder. Event and picture rows, and status and participant rows, get a RowViewHolder
 * that wraps a holder from app.chat.holders. RowViewHolder binds participant and picture items
 * itself and passes any other item to the holder it wraps. Rows change only through swap, and the
 * click callbacks are no-ops until their setters are called.
 */
package com.brivivel.android.app.adapters.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.holders.DateItemViewHolder
import app.chat.holders.EventItemViewHolder
import app.chat.holders.MessageStatusViewHolder
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.utils.images.PicassoProvider

/** The chat's rows, newest first. */
class ChatAdapter(private val isShowInMeeting: Boolean) : RecyclerView.Adapter<BaseViewHolderKt<ChatItem>>() {

    var items: List<ChatItem> = emptyList()
        /**
         * Only swap can replace the rows.
         */
        private set

    /**
     * Each callback defaults to a no-op, so taps made before a setter is called do nothing.
     */
    private var participantClickListener: (ChatParticipant) -> Unit = {}
    private var joinedParticipantsClickListener: (List<ChatParticipant>) -> Unit = {}
    private var leftParticipantsClickListener: (List<ChatParticipant>) -> Unit = {}
    private var messageMenuOpenListener: (TextMessage) -> Unit = {}
    private var conversationIconClickListener: (View, String) -> Unit = { _, _ -> }

    fun setParticipantClickListener(listener: (ChatParticipant) -> Unit) { participantClickListener = listener }
    fun setJoinedParticipantsClickListener(listener: (List<ChatParticipant>) -> Unit) { joinedParticipantsClickListener = listener }
    fun setLeftParticipantsClickListener(listener: (List<ChatParticipant>) -> Unit) { leftParticipantsClickListener = listener }
    fun setMessageMenuOpenListener(listener: (TextMessage) -> Unit) { messageMenuOpenListener = listener }
    fun setConversationIconClickListener(listener: (View, String) -> Unit) { conversationIconClickListener = listener }

    /** New rows; the caller tells the changes itself unless notify is set. */
    fun swap(newItems: List<ChatItem>, notify: Boolean) {
        items = newItems
        // Without notify, the caller has to report the changes itself; otherwise the list keeps
        // showing the old rows.
        if (notify) notifyDataSetChanged()
    }

    /** The message at the position, or the nearest one above it. */
    fun findFirstCompletedMessageFor(position: Int): TextMessage? =
            if (position < 0) null
            else items.drop(position).filterIsInstance<ChatItem.MessageItem>().firstOrNull()?.message

    override fun getItemCount() = items.size

    /**
     * The when covers every subclass of the sealed ChatItem, so adding a new kind of row will not
     * compile until the new kind is given a layout here.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is ChatItem.MessageItem -> R.layout.item_chat_message
        is ChatItem.DateItem -> R.layout.item_chat_date
        is ChatItem.EventItem, is ChatItem.PictureItem -> R.layout.item_chat_event
        is ChatItem.MessageStatusItem, is ChatItem.ParticipantsItem -> R.layout.item_chat_status
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderKt<ChatItem> {
        // The view type is itself the layout id, so it is inflated directly.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_chat_message -> MessageViewHolder(view)
            R.layout.item_chat_date -> DateItemViewHolder(view)
            // Event rows and picture rows share a layout; the status layout in the else branch
            // serves both status rows and participant rows.
            R.layout.item_chat_event -> RowViewHolder(view, EventItemViewHolder(view))
            else -> RowViewHolder(view, MessageStatusViewHolder(view))
        } as BaseViewHolderKt<ChatItem>
    }

    /**
     * Each holder receives the item kind that its view type was chosen for, which is what the
     * unchecked cast above relies on.
     */
    override fun onBindViewHolder(holder: BaseViewHolderKt<ChatItem>, position: Int) = holder.onBind(items[position])

    private inner class MessageViewHolder(view: View) : BaseViewHolderKt<ChatItem.MessageItem>(view) {
        private val name: TextView = view.findViewById(R.id.name)
        private val text: TextView = view.findViewById(R.id.message_text)

        override fun onBind(data: ChatItem.MessageItem) {
            // A message with no author shows an empty name, and tapping that name does nothing.
            name.text = data.message.author?.name
            name.setOnClickListener { data.message.author?.let(participantClickListener) }
            text.text = data.message.content.text
            // isShowInMeeting is fixed for the adapter's life, so a recycled holder never needs
            // its colour set back.
            if (isShowInMeeting) text.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
            itemView.setOnLongClickListener {
                // The listener is told which message it is before the context menu opens, so the
                // menu's handler can find it; the result of showContextMenu reports whether the
                // long press was handled.
                messageMenuOpenListener(data.message)
                itemView.showContextMenu()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    /** The rows between messages: the holders of their own kind, and those that show participants or a picture. */
    private inner class RowViewHolder(view: View, private val holder: BaseViewHolderKt<*>) : BaseViewHolderKt<ChatItem>(view) {
        override fun onBind(data: ChatItem) {
            // The click is cleared first because one holder may be reused between a participant
            // row, which sets a click, and rows that set none.
            itemView.setOnClickListener(null)
            when (data) {
                is ChatItem.ParticipantsItem -> {
                    itemView.findViewById<TextView>(R.id.label).text = data.text
                    itemView.setOnClickListener {
                        (if (data.joined) joinedParticipantsClickListener else leftParticipantsClickListener)(data.participants)
                    }
                }
                is ChatItem.PictureItem -> {
                    val icon = itemView.findViewById<ImageView>(R.id.icon)
                    itemView.findViewById<TextView>(R.id.name).setText(R.string.conversation_picture_changed)
                    // With fit(), Picasso waits until the icon has been measured and then scales
                    // the picture to its size.
                    PicassoProvider.get().load(data.url).fit().into(icon)
                    // The callback receives the clicked icon view along with the picture's url.
                    icon.setOnClickListener { conversationIconClickListener(it, data.url) }
                }
                else -> (holder as BaseViewHolderKt<Any>).onBind(data)
            }
        }
    }
}
