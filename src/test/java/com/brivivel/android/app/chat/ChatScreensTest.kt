/*
 * Runs the chat screens inside RecordingActivity, a MainActivity that logs every switchContent
 * call, so tests can assert where a tap navigates and what the screen then shows. Data comes from
 * the RpcServer started by StandIns. Tests read and change it through component.rpcApi with
 * blocking calls, and wait on the screen with awaitOnMain, which idles the main looper between
 * checks. The activity field is set only by launch or openChat, so one of them must run first.
 * Rows are read from the ChatAdapter's items, newest first, and a row's view is fetched only after
 * scrolling it into sight.
 */
package com.brivivel.android.app.chat

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.StandIns
import com.brivivel.android.app.StandIns.awaitOnMain
import com.brivivel.android.app.activities.MainActivity
import com.brivivel.android.app.adapters.chat.ChatAdapter
import com.brivivel.android.app.adapters.chat.ChatItem
import com.brivivel.android.app.data.tornezo.ConversationStatus
import com.brivivel.android.app.data.tornezo.ParticipantListStatus
import com.brivivel.android.app.fragments.chat.ChatFragment
import com.brivivel.android.app.fragments.chat.ChatParticipantsFragment
import com.brivivel.android.app.fragments.chat.GroupChatDetailsFragment
import com.brivivel.android.app.fragments.chat.SelectParticipantsFragment
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment
import com.brivivel.android.app.model.chat.ConversationDescription
import com.brivivel.android.app.model.chat.ConversationParty
import com.brivivel.android.app.model.chat.messages.MessageContent
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.ChatParticipantParams
import com.brivivel.android.app.ui.navigation.params.ConversationParams
import com.brivivel.android.app.ui.navigation.params.ImagePreviewParams
import com.brivivel.android.app.ui.navigation.params.ParticipantListParams
import com.brivivel.android.app.ui.navigation.params.SelectParticipantsParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

/** The chat's screens, opened through their content types in the launcher activity, against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatScreensTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIns() = StandIns.start()
    }

    /** The launcher, keeping what it was asked to show. */
    class RecordingActivity : MainActivity() {
        /**
         * Holds every params object in call order, so last() is the most recent navigation.
         */
        val shown = mutableListOf<SwitcherParams<*>>()

        override fun switchContent(params: SwitcherParams<*>) {
            shown.add(params)
            super.switchContent(params)
        }
    }

    private val component = (RuntimeEnvironment.getApplication() as BaseBrivivelApplication).component
    /**
     * Set by launch; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: RecordingActivity


    private fun launch() {
        activity = Robolectric.setupActivity(RecordingActivity::class.java)
        // the menu's first feature is shown at start: what a test opens comes after it
        awaitOnMain { activity.supportFragmentManager.findFragmentById(R.id.content_frame) != null }
    }

    private fun openChat(conversationId: String) {
        launch()
        // The conversation is fetched from the server and handed to the screen as its params;
        // toBlocking().value() waits for the single result.
        val conversation = component.rpcApi.findConversation(conversationId).toBlocking().value()
        activity.switchContent(SwitcherParams.create(ContentTypes.CONVERSATION, ConversationParams(conversation)))
        // Opening counts as done only once the first messages are in the adapter.
        awaitOnMain { messages().isNotEmpty() }
    }

    /**
     * The views are looked up on every use, since switching content replaces the fragment and its
     * views.
     */
    private val list get() = activity.findViewById<RecyclerView>(R.id.recycler_view)
    private val screen get() = activity.supportFragmentManager.findFragmentById(R.id.content_frame)
    private fun rows() = (list.adapter as ChatAdapter).items
    /**
     * Keeps only message rows, dropping date, event, participants, picture and status rows.
     */
    private fun messages() = rows().filterIsInstance<ChatItem.MessageItem>().map { it.message }

    /** The row of the item, scrolled into sight. */
    private fun row(item: ChatItem): View {
        // A RecyclerView binds holders only for rows in sight; scrolling and then idling lays the
        // row out, and !! fails the test if it still has no holder.
        list.scrollToPosition(rows().indexOf(item))
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(rows().indexOf(item))!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun onMessage(menuItem: Int, message: TextMessage) {
        // The long click makes this row's message the context-menu target; the chosen item is then
        // delivered straight to the fragment as a RoboMenuItem with that id.
        row(rows().first { it is ChatItem.MessageItem && it.message.id == message.id }).performLongClick()
        (screen as ChatFragment).onContextItemSelected(RoboMenuItem(menuItem))
    }

    private fun send(text: String) {
        activity.findViewById<EditText>(R.id.message_edit_text).setText(text)
        activity.findViewById<View>(R.id.send_button).performClick()
    }

    /**
     * Reads the conversation's first page of texts from the server, whatever the screen shows.
     */
    private fun serverTexts(conversationId: String) =
            component.rpcApi.fetchMessagesInitial(conversationId, 30, null, null).toBlocking().value().items.map { (it as TextMessage).content.text }

    @Test
    fun aConversationShowsItsMessagesWithDateAndEventRowsLoadsOlderAndNewerAndIsMarkedRead() {
        openChat("c1")
        // the first page holds two messages: the oldest comes with the next one
        awaitOnMain { rows().lastOrNull() is ChatItem.EventItem }
        // Newest first: the last three message rows run from m3 down to m1.
        assertEquals(listOf("m3", "m2", "m1"), messages().map { it.id }.takeLast(3))
        assertEquals(2, rows().filterIsInstance<ChatItem.DateItem>().size)
        assertEquals("You connected at Spring Summit", text(row(rows().last()), R.id.name))
        // the conversation's avatar and title stand alone, without the app's title
        assertEquals(null, screen!!.view!!.findViewById<Toolbar>(R.id.toolbar).title)
        // Opening the chat marks it read on the server, which can lag behind, hence the wait.
        awaitOnMain { component.rpcApi.findConversation("c1").toBlocking().value().unreadCount == 0 }
        // Sent through the API rather than the screen, so only a load of newer messages can bring
        // it in.
        val newer = component.rpcApi.chatSend("c1", MessageContent("Sent from my phone")).toBlocking().value()
        list.scrollToPosition(0)
        // Scrolling to position 0, the newest end, asks for newer messages; the new one then heads
        // the list.
        awaitOnMain { messages().first().id == newer.id }
    }

    @Test
    fun aMessageIsSentEditedCopiedResentAfterAFailureAndDeleted() {
        openChat("c2")
        send("Hello lounge")
        // the server's copy replaces the one being sent: shown once
        awaitOnMain { messages().first().id.isNotEmpty() && messages().count { it.content.text == "Hello lounge" } == 1 }
        assertTrue(rows().none { it is ChatItem.MessageStatusItem })
        onMessage(R.id.message_copy, messages().first())
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Hello lounge", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Edit puts the message text back in the input, and the next send updates that message
        // instead of posting a new one.
        onMessage(R.id.message_edit, messages().first())
        assertEquals("Hello lounge", activity.findViewById<EditText>(R.id.message_edit_text).text.toString())
        send("Hello again")
        // rev "2" shows the edit reached the server and the screen took the new revision.
        awaitOnMain { "Hello again" in serverTexts("c2") && messages().first().rev == "2" }
        // edited meanwhile elsewhere: this edit fails
        val sent = messages().first()
        // Editing on the server with the same revision makes the screen's copy stale, so its next
        // edit is rejected.
        component.rpcApi.editMessage(sent.id, sent.rev, MessageContent("Changed elsewhere")).toBlocking().value()
        onMessage(R.id.message_edit, sent)
        send("Too late")
        awaitOnMain { rows().any { it is ChatItem.MessageStatusItem && it.error } }
        val failed = row(rows().first { it is ChatItem.MessageStatusItem }) as TextView
        assertEquals("Not sent", failed.text.toString())
        // The "Not sent" text uses the salmon color resource.
        assertEquals(ContextCompat.getColor(activity, R.color.salmon), failed.currentTextColor)
        val statuses = mutableListOf<String>()
        // Records the first message's status on every store update, to catch the short-lived
        // "sending" state before the final one.
        component.appStageStore.subscribe { state -> statuses.add((state.chatState().messages[0] as TextMessage).status) }
        onMessage(R.id.message_resend, messages().first())
        // Resending the stale edit fails again: "sending" was seen, and the last status is
        // "internal-failed".
        awaitOnMain { "sending" in statuses && statuses.last() == "internal-failed" }
        onMessage(R.id.message_delete, messages().first())
        // Deleting removes the message from the screen and its edited text from the server.
        awaitOnMain { messages().none { it.id == sent.id } && "Changed elsewhere" !in serverTexts("c2") }
    }

    @Test
    fun peopleAreSearchedSelectedWithChipsUpToTheLimitAndMadeAConversation() {
        launch()
        activity.findViewById<View>(R.id.messages_button).performClick()
        awaitOnMain { screen is SelectParticipantsFragment }
        // Reopened with a limit of 2, the number the toast below quotes.
        activity.switchContent(SwitcherParams.create(ContentTypes.SELECT_PARTICIPANTS, SelectParticipantsParams("New", 2)))
        val people = { activity.findViewById<RecyclerView>(R.id.recycler_view) }
        val person = { name: String -> (0 until people().childCount).map { people().getChildAt(it) as TextView }.first { it.text == name } }
        val chips = { activity.findViewById<ViewGroup>(R.id.chips_layout) }
        val search = { activity.findViewById<EditText>(R.id.attendee_search) }
        // Three people are listed before any search; "gr" narrows the list to one.
        awaitOnMain { people().childCount == 3 }
        search().setText("gr")
        awaitOnMain { people().childCount == 1 }
        person("Grace Hopper").performClick()
        // A pick adds a chip, clears the search and restores the full list.
        awaitOnMain { chips().childCount == 1 && search().text.isEmpty() && people().childCount == 3 }
        person("Alan Turing").performClick()
        // A third pick exceeds the limit of 2, so it only shows a toast.
        person("Ada Lovelace").performClick()
        assertEquals("You can select up to 2 people", ShadowToast.getTextOfLatestToast())
        // a tap selects a chip, a second one removes it
        chips().getChildAt(1).performClick()
        chips().getChildAt(1).performClick()
        awaitOnMain { chips().childCount == 1 }
        person("Alan Turing").performClick()
        awaitOnMain { chips().childCount == 2 }
        // The toolbar action makes the group, whose title joins both picked names with a comma.
        screen!!.view!!.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.create_conversation, 0)
        awaitOnMain { screen is ChatFragment && text(activity.window.decorView, R.id.title_text_view) == "Grace Hopper, Alan Turing" }
        // one person makes the direct conversation
        activity.switchContent(SwitcherParams.create(ContentTypes.SELECT_PARTICIPANTS, SelectParticipantsParams("Chat", 1)))
        awaitOnMain { screen is SelectParticipantsFragment && people().childCount == 3 }
        person("Grace Hopper").performClick()
        awaitOnMain { screen is ChatFragment && messages().any { it.id == "m1" } }
        // an attendee's direct chat is made when it opens
        activity.switchContent(SwitcherParams.create(ContentTypes.DIRECT_CONVERSATION, component.rpcApi.attendeeFetch("a3").toBlocking().value()))
        awaitOnMain { component.appStageStore.state.chatState().conversationId.let { it.isNotEmpty() && it != "c1" } }
        awaitOnMain { text(activity.window.decorView, R.id.title_text_view) == "Alan Turing" }
    }

    @Test
    fun theChatOpensAProfileTheJoinedAndThePicture() {
        openChat("c2")
        val joined = rows().first { it is ChatItem.ParticipantsItem } as ChatItem.ParticipantsItem
        row(joined).performClick()
        // Whole params objects are compared, so this relies on SwitcherParams and
        // ParticipantListParams equality.
        assertEquals(SwitcherParams(ContentTypes.SHOW_CHAT_PARTICIPANTS, ParticipantListParams(joined.participants, "Joined")), activity.shown.last())
        awaitOnMain { screen is ChatParticipantsFragment }
        val people = screen!!.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        awaitOnMain { people.childCount == joined.participants.size }
        assertEquals("Joined", text(screen!!.view!!, R.id.title_text_view))
        assertEquals(joined.participants.map { it.name }, (0 until people.childCount).map { text(people.getChildAt(it), R.id.name) })
        people.getChildAt(1).findViewById<View>(R.id.name).performClick()
        // Tapping the second person's name navigates with that participant and true.
        assertEquals(ChatParticipantParams(joined.participants[1], true), activity.shown.last().params)
        awaitOnMain { screen is AttendeeProfileFragment }
        // Two pops remove the profile and then the participants list.
        activity.supportFragmentManager.popBackStack()
        activity.supportFragmentManager.popBackStack()
        awaitOnMain { screen is ChatFragment }
        val alan = messages().first { it.id == "m4" }
        // Tapping the name on m4's row navigates to BADGE with its author.
        row(rows().first { it is ChatItem.MessageItem && it.message == alan }).findViewById<View>(R.id.name).performClick()
        assertEquals(ContentTypes.BADGE, activity.shown.last().contentType)
        assertEquals(ChatParticipantParams(alan.author!!, true), activity.shown.last().params)
        awaitOnMain { screen is AttendeeProfileFragment }
        activity.supportFragmentManager.popBackStack()
        awaitOnMain { screen is ChatFragment }
        // An image URL served by the back end, built from its RPC URL by swapping the /rpc path.
        val picture = StandIns.backend.url().replace("/rpc", "/images/lounge.png")
        val rev = component.rpcApi.findConversation("c2").toBlocking().value().rev
        // An edit needs the current revision, so it is read just before.
        component.rpcApi.editConversation("c2", rev, ConversationDescription(null, picture)).toBlocking().value()
        // all the rows are in sight, so that no scroll asks for newer messages: the screen's presenter is asked
        (screen as ChatFragment).chatPresenter.loadNewMessages()
        awaitOnMain { rows().any { it is ChatItem.PictureItem } }
        row(rows().first { it is ChatItem.PictureItem }).findViewById<View>(R.id.icon).performClick()
        assertEquals(ContentTypes.IMAGE_PREVIEW, activity.shown.last().contentType)
        // The preview receives the picture URL parsed as a Uri.
        assertEquals(ImagePreviewParams(Uri.parse(picture)), activity.shown.last().params)
    }

    @Test
    fun aGroupsDetailsEditAddMuteClearBlockUnblockAndLeaveClosingExactlyTheChat() {
        // The group is created and given a message through the API before the screen opens.
        val group = component.rpcApi.createGroupConversation("private", ConversationParty(listOf("a2")), null).toBlocking().value()
        component.rpcApi.chatSend(group.id, MessageContent("Welcome")).toBlocking().value()
        openChat(group.id)
        // sent after the chat was opened, cleared with the rest
        send("Bye")
        awaitOnMain { messages().first().let { it.content.text == "Bye" && it.id.isNotEmpty() } }
        // The back-stack size once the chat is popped: leaving must return to exactly this,
        // removing the chat and nothing below it.
        val underChat = activity.supportFragmentManager.backStackEntryCount - 1
        val server = { component.rpcApi.findConversation(group.id).toBlocking().value() }
        // each job done in the app before the next
        val settled = { component.appStageStore.state.conversationState().currentStatus == ConversationStatus.IDLE }
        activity.findViewById<View>(R.id.toolbar_title).performClick()
        awaitOnMain { screen is GroupChatDetailsFragment }
        val details = { id: Int -> screen!!.view!!.findViewById<TextView>(id) }
        val people = { screen!!.view!!.findViewById<RecyclerView>(R.id.recycler_view) }
        details(R.id.add_participants).performClick()
        awaitOnMain { screen is SelectParticipantsFragment && activity.findViewById<RecyclerView>(R.id.recycler_view).childCount == 3 }
        // One more person is picked; the same create action then adds them to this group, giving
        // three participants below.
        activity.findViewById<RecyclerView>(R.id.recycler_view).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == "Alan Turing" }.performClick()
        }
        screen!!.view!!.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.create_conversation, 0)
        // the participants, a page of two at a time: the next one at the end of the list
        awaitOnMain { screen is GroupChatDetailsFragment && component.appStageStore.state.participants().let { it.totalCount == 3 && it.status == ParticipantListStatus.Idle }
                && people().adapter!!.itemCount == 2 }
        val person = { at: Int ->
            people().scrollToPosition(at)
            shadowOf(Looper.getMainLooper()).idle()
            people().findViewHolderForAdapterPosition(at)!!.itemView
        }
        // Reaching position 1, the end of the first page, loads the next page, giving three items.
        person(1)
        awaitOnMain { people().adapter!!.itemCount == 3 }
        assertEquals("Grace Hopper", text(person(1), R.id.name))
        // Block changes the participant's server status and the button label; a second tap
        // restores both.
        person(1).findViewById<View>(R.id.block_button).performClick()
        awaitOnMain { server().participants[1].status == "blocked" && text(person(1), R.id.block_button) == "Unblock" }
        person(1).findViewById<View>(R.id.block_button).performClick()
        awaitOnMain { server().participants[1].status == "joined" && text(person(1), R.id.block_button) == "Block" }
        details(R.id.mute).performClick()
        // The wait covers the server, the label and the idle state, so the next tap starts after
        // the job has finished.
        awaitOnMain { server().muted && details(R.id.mute).text == "Unmute" && settled() }
        details(R.id.mute).performClick()
        awaitOnMain { !server().muted && details(R.id.mute).text == "Mute" && settled() }
        (details(R.id.title_edit_text) as EditText).setText("Team")
        details(R.id.save_title).performClick()
        awaitOnMain { server().title == "Team" && settled() }
        // Clearing the history leaves the server with no messages.
        details(R.id.clear_history).performClick()
        awaitOnMain { serverTexts(group.id).isEmpty() && settled() }
        details(R.id.leave).performClick()
        // Leaving marks participants[0] as left and pops the back stack to the size saved earlier.
        awaitOnMain { server().participants[0].status == "left" && activity.supportFragmentManager.backStackEntryCount == underChat }
        // Running the remaining tasks and checking again shows that no further pop follows, and
        // that the screen now shown is not a chat.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(underChat, activity.supportFragmentManager.backStackEntryCount)
        assertTrue(screen != null && screen !is ChatFragment)
    }
}
