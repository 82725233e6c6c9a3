/*
 * Runs a chat screen as the presenter's view. onViewCreated reads ConversationParams from the
 * arguments and builds the message-action helper, the toolbar and a reversed RecyclerView. onStart
 * attaches the presenter and onStop detaches it, while onResume subscribes to scroll and
 * child-attach events. Presenter callbacks push diffs, scroll targets, progress and conversation
 * updates into the views. User scrolling feeds read marks and paging requests back to the
 * presenter. Opening a profile, participant list, avatar preview or group details goes through
 * contentSwitcher, and any failure is only logged. In meeting mode the app bar is hidden and the
 * input is restyled.
 */
package com.brivivel.android.app.fragments.chat

import android.net.Uri
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.TransitionSet
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.chat.ChatAdapter
import com.brivivel.android.app.adapters.chat.ChatListDiffEvaluator
import com.brivivel.android.app.adapters.chat.animation.ChatItemAnimationExecutorFactoryImpl
import com.brivivel.android.app.data.tornezo.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.mvp.chat.ChatPresenter
import com.brivivel.android.app.transformation.SquareInsetsTransformation
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.ChatParticipantParams
import com.brivivel.android.app.ui.navigation.params.ConversationParams
import com.brivivel.android.app.ui.navigation.params.ImagePreviewParams
import com.brivivel.android.app.ui.navigation.params.ParticipantListParams
import com.brivivel.android.app.ui.navigation.transition.FragmentTransitionParams
import com.brivivel.android.app.ui.navigation.transition.TransitionBuilder.buildActivityTransition
import com.brivivel.android.app.ui.navigation.transition.imagePreview
import com.brivivel.android.app.ui.navigation.transition.slideUp
import com.brivivel.android.app.utils.ConversationHelper
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.dpToPx
import com.brivivel.android.app.utils.images.PicassoProvider
import com.brivivel.android.app.widget.StatefulEditText
import com.brivivel.android.app.widget.behavior.transitions.TextResizeTransition
import com.brivivel.android.app.widget.listeners.LoadMoreFromTopScrollListener
import com.brivivel.android.app.widget.listeners.LoadMoreScrollListener
import com.brivivel.android.app.widget.notification.CounterFrameLayout
import com.brivivel.android.app.widget.progress.MaterialProgressView
import com.brivivel.android.app.widget.recyclerview.animation.CustomItemAnimator
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding4.recyclerview.childAttachStateChangeEvents
import com.jakewharton.rxbinding4.recyclerview.scrollEvents
import com.makeramen.roundedimageview.RoundedImageView
import com.yheriatovych.tornezo.Cursor
import androidx.transition.ChangeBounds
import androidx.transition.ChangeImageTransform
import androidx.transition.ChangeTransform
import com.jakewharton.rxbinding4.recyclerview.RecyclerViewChildAttachEvent
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Subclasses supply only the subtitle text through setSubtitleView. The presenter, cursor and
 * layout ids come from outside, and the views are bound lazily by bindView.
 */
abstract class BaseChatFragment :
    BaseAppFragmentKt(),
    ChatPresenter.View,
    ParametrizedFragment {

    val appBar: AppBarLayout by bindView(R.id.appbar)
    private val chatInputContainer: RelativeLayout by bindView(R.id.footer)
    private val inputEditText: StatefulEditText by bindView(R.id.message_edit_text)
    private val sendButton: ImageView by bindView(R.id.send_button)
    private val topDivider: View by bindView(R.id.chat_input_top_divider)
    val toolbar: Toolbar by bindView(R.id.toolbar)
    val toolbarTitle: View by bindView(R.id.toolbar_title)
    val titleView: TextView by bindView(R.id.title_text_view)
    private val subtitleView: TextView by bindView(R.id.subtitle_text_view)
    private val avatarView: RoundedImageView by bindView(R.id.avatar_image_view)
    val fabScrollDown: FloatingActionButton by bindView(R.id.fab_scroll_down)
    val scrollDownContainer: CounterFrameLayout by bindView(R.id.scroll_down_container)
    private val chatContainer: LinearLayout by bindView(R.id.chat_container)
    val recyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val progressView: MaterialProgressView by bindView(R.id.progress_wheel)
    private val muteView: View by bindView(R.id.muted_badge)

    /**
     * The animator, layout manager and adapter are created in onViewCreated or setupRecyclerView.
     * Reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var chatItemAnimator: CustomItemAnimator
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var chatAdapter: ChatAdapter
    /**
     * This is set in onMessageListUpdated, before the new items are applied. It is true only when
     * row 0, the bottom row in the reversed layout, was fully visible. onMessageListScrollTo then
     * follows new messages only if the user was already at the bottom.
     */
    private var allowScrollToLastMessage = false
    /**
     * This comes from ConversationParams. It picks the adapter mode, the meeting styling and
     * whether the toolbar is set up at all.
     */
    private var isShowInMeeting = false

    /**
     * This is never assigned here, so it must be set before onViewCreated. That method calls
     * clearViewState on a fresh start, and onStart always uses it.
     */
    lateinit var chatPresenter: ChatPresenter

    lateinit var messageActionHelper: MessageActionHelper

    /**
     * onViewCreated fills this from the arguments, and onConversationUpdated replaces it. Toolbar
     * content, counters and navigation all read the current instance.
     */
    lateinit var conversationHelper: ConversationHelper

    lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>

    companion object {
        // Both load-more listeners get this same threshold, one for each end of the list.
        private const val PRELOAD_THRESHOLD = 20
    }

    override fun startInModalMode(): Boolean {
        return true
    }

    override fun hideSystemToolbar(): Boolean {
        return true
    }

    /**
     * The order matters here. isShowInMeeting must be known before ChatAdapter is built.
     * conversationHelper must exist before setupMessageActions, which passes it to the helper.
     * setupMessageActions must run before setupRecyclerView, because the adapter takes a bound
     * reference to messageActionHelper::onMessageMenuOpen, and that would throw if the helper were
     * still uninitialized.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This throws if the arguments are missing or lack "content_params". It throws
        // ClassCastException if the params are not ConversationParams.
        isShowInMeeting = arguments?.let {
            val params = it.getParcelable<ContentParams>("content_params")
                    ?: throw IllegalStateException("Parameters not found")
            (params as ConversationParams).isShowInMeeting
        } ?: throw IllegalStateException("Fragment arguments is empty")
        // The view state is cleared only on a fresh creation, so state restored after recreation
        // is kept.
        if (savedInstanceState == null) {
            chatPresenter.clearViewState()
        }
        conversationHelper = arguments?.let {
            val params = it.getParcelable<ContentParams>("content_params")
                    ?: throw IllegalStateException("Parameters not found")
            ConversationHelper((params as ConversationParams).conversation)
        } ?: throw IllegalStateException("Fragment arguments is empty")
        chatAdapter = ChatAdapter(isShowInMeeting)
        // These transition names match the shared elements that openDetailsTransition registers
        // for the app bar and the title.
        ViewCompat.setTransitionName(titleView, getString(R.string.shared_title))
        appBar.transitionName = getString(R.string.shared_appbar)
        toolbar.transitionName = getString(R.string.shared_toolbar)
        setupMessageActions()
        // The meeting branch never calls setupToolbar. setToolbarContent also returns early in
        // this mode, so later conversation updates leave the hidden bar alone.
        if (isShowInMeeting) {
            updateViewsForMeeting()
            appBar.visibility = View.GONE
        } else {
            setupToolbar()
            setToolbarContent()
        }
        setupRecyclerView()

        // Far from the bottom, the list jumps instead of animating. At first visible position 150
        // it calls scrollToPosition(0), while at 40 it smooth-scrolls.
        fabScrollDown.setOnClickListener {
            scrollToLastMessage(linearLayoutManager.findFirstVisibleItemPosition() > 100)
        }
        // The spinner stays visible until the presenter calls onShowProgress(false).
        progressView.show()
    }

    /**
     * setToolbarContent calls this each time the toolbar content is refreshed, passing the
     * toolbar's subtitle TextView.
     */
    abstract fun setSubtitleView(subtitleView: TextView)

    /**
     * The second subscription lets through attach events only, so detaches do nothing. When a row
     * is attached, for example after a send, the input frozen by the send action is released on
     * the next animation frame.
     */
    override fun onResume() {
        super.onResume()
        messageActionHelper.onResume(this)

        // Update scroll down button visibility on every scroll and
        // update last visible message status at most every 100 ms
        unsafeSubscribe(recyclerView.scrollEvents()
            .doOnNext {
                // This runs before the throttle, so the button tracks every scroll event. Read
                // marks are limited to the latest event per 100 ms window, and errors from the
                // stream are swallowed.
                updateFastScrollButtonVisibility()
            }
            .throttleLatest(100L, TimeUnit.MILLISECONDS)
            .subscribe({ notifyMessageRead() }, { }))

        // Unfreeze message input on matching child attach state events and on dispose.
        unsafeSubscribe(recyclerView.childAttachStateChangeEvents()
            .filter { it is RecyclerViewChildAttachEvent }
            .doOnDispose { unfreezeMessageInput() }
            .subscribe({ unfreezeMessageInput() }, { }))
    }

    /**
     * The helper is paused before super, the reverse of onResume, where super runs first.
     */
    override fun onPause() {
        messageActionHelper.onPause(this)
        super.onPause()
    }

    /**
     * The presenter is attached with the conversation held at this moment. Registering the list
     * for context menus lets a long-press reach onCreateContextMenu.
     */
    override fun onStart() {
        super.onStart()
        chatPresenter.attachView(this, conversationHelper.conversation)
        registerForContextMenu(recyclerView)
    }

    /**
     * This tears down in the reverse order of onStart.
     */
    override fun onStop() {
        unregisterForContextMenu(recyclerView)
        chatPresenter.detachView()
        super.onStop()
    }

    /**
     * The params are re-read on every call. The presenter rebuilds from the adapter's current
     * items, using the showEventLabel flag from the arguments.
     */
    override fun onInvalidateMessageList() {
        arguments?.let {
            val params = it.getParcelable<ContentParams>("content_params")
                    ?: throw IllegalStateException("Parameters not found")
            chatPresenter.updateMessageList(chatAdapter.items, (params as ConversationParams).showEventLabel)
        } ?: throw IllegalStateException("Fragment arguments is empty")
    }

    /**
     * menuInfo is ignored, and the helper builds the menu. The context!! and activity!! calls
     * throw if the fragment is detached.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        messageActionHelper.onCreateMessageMenu(context!!,
                                                menu,
                                                activity!!.menuInflater)
    }

    /**
     * The helper gets the first chance at the click. Only unhandled items reach super.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        return messageActionHelper.onMessageMenuItemClick(item) || super.onContextItemSelected(item)
    }

    override fun onConversationLeft() {
        closeFragment()
    }

    /**
     * After swapping the helper, this refreshes the toolbar (a no-op in meeting mode), the
     * scroll-down counter's colour and unread count, and the options menu.
     */
    override fun onConversationUpdated(conversationHelper: ConversationHelper) {
        this.conversationHelper = conversationHelper
        setToolbarContent()

        messageActionHelper.setConversationHelper(conversationHelper)

        scrollDownContainer.setCounterColor(conversationHelper.getCounterColor(context!!))
        scrollDownContainer.setCounterValue(conversationHelper.unreadMessagesCount())

        activity?.invalidateOptionsMenu()
    }

    override fun onShowProgress(show: Boolean) {
        progressView.apply {
            if (show) show() else hide()
        }
    }

    /**
     * A positive position scrolls to that message. The post delays the scroll until chatContainer
     * has been measured. The offset is half the container's height, so a 1200 px container gives a
     * 600 px offset. Position 0 or less scrolls to the bottom only if the user was already there,
     * and the read mark is posted so it runs after that scroll.
     */
    override fun onMessageListScrollTo(position: Int) {
        if (position > 0) {
            chatContainer.post {
                linearLayoutManager.scrollToPositionWithOffset(position, chatContainer.measuredHeight / 2)
            }
        } else if (allowScrollToLastMessage) {
            scrollToLastMessage(true)
            recyclerView.post { notifyMessageRead() }
        }
    }

    /**
     * allowScrollToLastMessage must be captured before the swap so it reflects the position before
     * the new items arrive. applyDiff then dispatches the item changes to the adapter.
     */
    override fun onMessageListUpdated(diffEvaluator: ChatListDiffEvaluator) {
        allowScrollToLastMessage = linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0
        chatAdapter.swap(diffEvaluator.newItems, false)
        diffEvaluator.applyDiff(chatAdapter)
    }

    /**
     * Any open editor is closed before the fragment closes.
     */
    override fun closeFragment() {
        messageActionHelper.closeEditor()
        super.closeFragment()
    }

    override fun onShowKeyboard() {
        messageActionHelper.showMessageInputWithKeyboard()
    }

    /**
     * Back first closes an open editor. Only when closeEditor returns false does the fragment
     * handle back itself.
     */
    override fun onBackPressed(): Boolean {
        return messageActionHelper.closeEditor() || super.onBackPressed()
    }

    /**
     * In the reversed list, the first completely visible position is the lowest fully shown row.
     * If the adapter finds no completed message there, nothing is marked read.
     */
    private fun notifyMessageRead() {
        val messagePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        chatAdapter.findFirstCompletedMessageFor(messagePosition)?.let {
            chatPresenter.readMessage(it)
        }
    }

    /**
     * view!! holds because this is called from onViewCreated. Sending freezes the input until a
     * row-attach event unfreezes it. An edit with a null message is dropped.
     */
    private fun setupMessageActions() {
        messageActionHelper = MessageActionHelper(view!!)
                .apply {
                    setConversationHelper(conversationHelper)
                    setOnSendAction { text ->
                        chatPresenter.sendMessage(text)
                        freezeMessageInput(true)
                    }
                    setOnEditAction { editedText, message -> message?.let { chatPresenter.editMessage(it, editedText) } }
                    setOnResendAction(chatPresenter::resendMessage)
                    setOnCopyAction(chatPresenter::copyMessage)
                    setOnDeleteAction(chatPresenter::deleteMessage)
                }
    }

    /**
     * The animator factory receives the adapter, so the adapter must already exist. reverseLayout
     * puts position 0 at the bottom, which is where scrollToLastMessage scrolls.
     * LoadMoreScrollListener asks for previous messages, and LoadMoreFromTopScrollListener asks
     * for new ones.
     */
    private fun setupRecyclerView() {
        linearLayoutManager = LinearLayoutManager(context)

        chatItemAnimator = CustomItemAnimator(ChatItemAnimationExecutorFactoryImpl(view, chatAdapter))

        chatAdapter.apply {
            setParticipantClickListener(this@BaseChatFragment::onViewProfile)
            setJoinedParticipantsClickListener(this@BaseChatFragment::showJoinedParticipants)
            setLeftParticipantsClickListener(this@BaseChatFragment::showLeftParticipants)
            setMessageMenuOpenListener(messageActionHelper::onMessageMenuOpen)
            setConversationIconClickListener(this@BaseChatFragment::showEditedConversationAvatar)
        }

        recyclerView.adapter = chatAdapter
        linearLayoutManager.reverseLayout = true
        recyclerView.layoutManager = linearLayoutManager
        chatItemAnimator.addDuration = 350L
        chatItemAnimator.moveDuration = 210L
        recyclerView.itemAnimator = chatItemAnimator
        recyclerView.addOnScrollListener(object : LoadMoreScrollListener(PRELOAD_THRESHOLD, linearLayoutManager) {
            override fun loadMore() {
                chatPresenter.loadPreviousMessages()
            }
        })
        recyclerView.addOnScrollListener(object : LoadMoreFromTopScrollListener(PRELOAD_THRESHOLD, linearLayoutManager) {
            override fun loadMore() {
                chatPresenter.loadNewMessages()
            }
        })

        // Any touch deactivates the input. Returning false lets the RecyclerView still handle the
        // touch for scrolling.
        recyclerView.setOnTouchListener { _, _ ->
            messageActionHelper.makeInputInactive()
            false
        }
    }

    /**
     * Colours are read once from the cursor's current state and are not reapplied here later.
     * overflowIcon!! throws if the toolbar has no overflow icon. Tapping the title opens group
     * details only for non-direct conversations.
     */
    private fun setupToolbar() {
        val colors = colorsCursor.state
        baseActivity.setSupportActionBar(toolbar)
        // the conversation's avatar and title stand for the app's title
        baseActivity.supportActionBar?.setDisplayShowTitleEnabled(false)
        appBar.setBackgroundColor(colors.background())
        toolbar.navigationIcon = Utils.tintedDrawable(baseActivity, R.drawable.ic_arrow_back, colors.foreground())
        toolbar.overflowIcon = Utils.tintedDrawable(toolbar.overflowIcon!!, colors.foreground())
        toolbar.setBackgroundColor(colors.background())
        toolbar.setTitleTextColor(colors.text())
        toolbar.setNavigationOnClickListener { closeFragment() }
        toolbarTitle.setOnClickListener { if (!conversationHelper.isDirectConversation()) openGroupChatDetails() }
        titleView.setTextColor(colors.text())
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                                                  Utils.tintedDrawable(baseActivity,
                                                                                       R.drawable.ic_chevron_right,
                                                                                       colors.subtitle()),
                                                                  null)
        subtitleView.setTextColor(colors.subtitle())
        avatarView.visibility = View.VISIBLE
    }

    /**
     * The same 40 dp placeholder serves both while loading and on error. The mute badge shows only
     * for a conversation that is both active and muted.
     */
    private fun setToolbarContent() {
        if (isShowInMeeting) return
        Utils.setValueOrHide(conversationHelper.getTitle(requireContext()), titleView)

        setSubtitleView(subtitleView)

        val iconSize = dpToPx(40)
        val errorPlaceholder = conversationHelper.getConversationIconPlaceholder(context!!,
                                                                                 iconSize)
        PicassoProvider.get()
                .load(conversationHelper.getConversationIconUrl())
                .resize(iconSize, iconSize)
                .centerInside()
                .transform(SquareInsetsTransformation.instance)
                .placeholder(errorPlaceholder)
                .error(errorPlaceholder)
                .into(avatarView)

        val showMuteBadge = conversationHelper.isConversationActive() && conversationHelper.isMuted()
        muteView.visibility = if (showMuteBadge) View.VISIBLE else View.GONE
    }

    /**
     * The button shows whenever the bottom row is not the first visible one. Its counter stays
     * hidden while joining is required.
     */
    private fun updateFastScrollButtonVisibility() {
        val needShowFastScroll = linearLayoutManager.findFirstVisibleItemPosition() > 0
        if (needShowFastScroll) {
            fabScrollDown.show()
            scrollDownContainer.showCounter(conversationHelper.isJoinRequired().not())
        } else {
            fabScrollDown.hide()
            scrollDownContainer.showCounter(false)
        }
    }

    private fun scrollToLastMessage(immediately: Boolean) {
        if (immediately) {
            recyclerView.scrollToPosition(0)
        } else {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * runCatching wraps two steps: building the params, which includes Uri.parse and building the
     * transition, and switching content. A failure at either step is logged and the tap does
     * nothing.
     */
    private fun showEditedConversationAvatar(avatarView: View, avatarUrl: String) {
        runCatching {
            SwitcherParams(ContentTypes.IMAGE_PREVIEW,
                           ImagePreviewParams(Uri.parse(avatarUrl)),
                           imagePreview(buildActivityTransition(), avatarView))
        }
                .onFailure { Timber.e(it, "Failed to get switcher params") }
                .getOrNull()
                ?.let { params ->
                    runCatching { contentSwitcher().switchContent(params) }
                            .onFailure { Timber.e(it, "Failed to switch to [$params]") }
                }
    }

    private fun showJoinedParticipants(participants: List<ChatParticipant>) {
        showParticipants(getString(R.string.joined_participants), participants)
    }

    private fun showLeftParticipants(participants: List<ChatParticipant>) {
        showParticipants(getString(R.string.left_participants), participants)
    }

    /**
     * A single participant opens that profile directly. Any other count goes to the list screen,
     * and that includes an empty list, since 0 is not 1.
     */
    private fun showParticipants(groupTitle: String, participants: List<ChatParticipant>) {
        if (participants.size == 1) {
            onViewProfile(participants.first())
        } else {
            runCatching {
                SwitcherParams.Producer.create(ContentTypes.SHOW_CHAT_PARTICIPANTS,
                                               ParticipantListParams(participants, groupTitle))
            }
                    .onFailure { Timber.e(it, "Failed to get switcher params") }
                    .getOrNull()
                    ?.let { params ->
                        runCatching { contentSwitcher().switchContent(params) }
                                .onFailure { Timber.e(it, "Failed to switch to [$params]") }
                    }
        }
    }


    /**
     * postOnAnimation defers the unfreeze to the next animation frame. It does not run inside the
     * attach or dispose callback.
     */
    private fun unfreezeMessageInput() {
        recyclerView.postOnAnimation {
            messageActionHelper.freezeMessageInput(false)
        }
    }

    /**
     * This only restyles the input area with the meeting colours and send-button tint. It does not
     * touch the app bar, which onViewCreated hides.
     */
    private fun updateViewsForMeeting() {
        chatInputContainer.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.light_shark))
        inputEditText.apply {
            background = requireContext().getDrawable(R.drawable.bg_compose_message_dark)
            setHintTextColor(ContextCompat.getColor(requireContext(), R.color.steel))
            setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
        topDivider.background = requireContext().getDrawable(R.color.steel_50)
        sendButton.imageTintList = ContextCompat.getColorStateList(requireContext(),
                                                                   R.color.color_list_meeting_chat_send_button)
    }

    /**
     * This is open so subclasses can override it. The second argument is true for group
     * conversations. It uses the same log-and-ignore failure handling as the other navigation
     * methods.
     */
    open fun onViewProfile(participant: ChatParticipant) {
        runCatching {
            SwitcherParams.Producer.create(ContentTypes.BADGE,
                ChatParticipantParams(participant, !conversationHelper.isDirectConversation()),
                                           slideUp(buildActivityTransition()))
        }
                .onFailure { Timber.e(it, "Failed to get switcher params") }
                .getOrNull()
                ?.let { params ->
                    runCatching { contentSwitcher().switchContent(params) }
                            .onFailure { Timber.e(it, "Failed to switch to [$params]") }
                }
    }

    /**
     * The toolbar title click calls this for group conversations. It passes the current
     * conversation and the shared-element transition built below.
     */
    fun openGroupChatDetails() {
        runCatching {
            SwitcherParams.Producer.create(ContentTypes.GROUP_CHAT_DETAILS,
                                           ConversationParams(conversationHelper.conversation),
                                           openDetailsTransition(FragmentTransitionParams.Builder()))
        }
                .onFailure { Timber.e(it, "Failed to get switcher params") }
                .getOrNull()
                ?.let { params ->
                    runCatching { contentSwitcher().switchContent(params) }
                            .onFailure { Timber.e(it, "Failed to switch to [$params]") }
                }
    }

    /**
     * List views tagged shared_list get bounds and fade-in together over 300 ms. The header fade
     * waits those 300 ms, so it starts once the list has finished. The app bar and title are the
     * shared elements, matched by the names set in onViewCreated. ChangeTransform has reparent set
     * to false.
     */
    private fun openDetailsTransition(builder: FragmentTransitionParams.Builder)
            : FragmentTransitionParams {
        val animDuration = 300L

        val listTransition = TransitionSet().apply {
            addTransition(ChangeBounds())
            addTransition(Fade(Fade.IN))
            setOrdering(TransitionSet.ORDERING_TOGETHER)
            addTarget(getString(R.string.shared_list))
            setDuration(animDuration)
        }
        val enterTransition = TransitionSet().apply {
            addTransition(listTransition)
            addTransition(Fade(Fade.IN)
                                  .addTarget(getString(R.string.shared_header))
                                  .setStartDelay(animDuration))
        }

        builder.enterTransition(enterTransition)

        val sharedTransitions = TransitionSet().apply {
            addTransition(ChangeTransform().apply { reparent = false })
            addTransition(TextResizeTransition())
            addTransition(ChangeImageTransform())
            setDuration(animDuration)
        }
        builder.sharedElementEnterTransition(sharedTransitions)

        builder.addSharedElement(appBar, getString(R.string.shared_appbar))
        builder.addSharedElement(titleView, getString(R.string.shared_title))

        return builder.build()

    }
}
