package com.brivivel.android.app.chat;

import static com.brivivel.android.app.StandIns.awaitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivivel.android.app.BaseBrivivelApplication;
import com.brivivel.android.app.StandIns;
import com.brivivel.android.app.data.tornezo.AppStageState;
import com.brivivel.android.app.data.tornezo.ConversationActions;
import com.brivivel.android.app.data.tornezo.ConversationSearchActions;
import com.brivivel.android.app.data.tornezo.ConversationStatus;
import com.brivivel.android.app.data.tornezo.ParticipantListActions;
import com.brivivel.android.app.data.tornezo.ParticipantListStatus;
import com.brivivel.android.app.model.chat.ChatParticipant;
import com.brivivel.android.app.model.chat.ChatParticipantStatuses;
import com.brivivel.android.app.model.chat.Conversation;
import com.brivivel.android.app.model.chat.ConversationOutline;
import com.yheriatovych.tornezo.Actions;
import com.yheriatovych.tornezo.Store;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The chat's jobs through the app stage store, its epics and RpcApi, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreJobsTest {
    /**
     * Action creators are built once from their interfaces and shared by all tests; each call
     * returns an action that is then passed to store.dispatch.
     */
    private static final ConversationActions conversations = Actions.from(ConversationActions.class);
    private static final ParticipantListActions participants = Actions.from(ParticipantListActions.class);

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /**
     * Takes the store from the application component, so the tests run the same store and job
     * wiring the app uses.
     */
    static Store<AppStageState> store() {
        return ((BaseBrivivelApplication) RuntimeEnvironment.getApplication()).getComponent().appStageStore;
    }

    /**
     * Wraps the predicate so that awaitOnMain reads store.getState() afresh on each check and can
     * see state that changes after the dispatch.
     */
    static void await(Store<AppStageState> store, Predicate<AppStageState> condition) throws InterruptedException {
        awaitOnMain(() -> condition.test(store.getState()));
    }

    private static Conversation conversation(Store<AppStageState> store) {
        return store.getState().conversationState().getConversation();
    }

    /**
     * Alone this cannot tell a finished job from one not yet started, so the waits pair it with an
     * expected id or previous status.
     */
    private static boolean idle(AppStageState state) {
        return state.conversationState().getCurrentStatus() == ConversationStatus.IDLE;
    }

    /**
     * The direct conversation c1 ends with two participants after adding a3; the wait on a
     * previous status of UPDATING followed by IDLE shows the request ran and ended, and the count
     * stays 2.
     */
    @Test
    public void aDirectConversationTakesNoOneMoreAndTheFailureOnlyClearsTheStatus() throws Exception {
        Store<AppStageState> store = store();
        store.dispatch(conversations.update("c1"));
        await(store, s -> "c1".equals(conversation(store).getId()) && idle(s));
        store.dispatch(conversations.addParticipants(conversation(store), List.of(new ChatParticipant("a3", "", null, "joined"))));
        await(store, s -> s.conversationState().getPreviousStatus() == ConversationStatus.UPDATING && idle(s));
        assertEquals(2, conversation(store).getParticipantsCount());
    }

    @Test
    public void conversationsAreFoundByParticipantsAndTheSearchCleared() throws Exception {
        Store<AppStageState> store = store();
        ConversationSearchActions search = Actions.from(ConversationSearchActions.class);
        // The first wait only needs some result, so the check that c2 is among the outlines comes
        // after it.
        store.dispatch(search.byParticipants(List.of("a1", "a3")));
        await(store, s -> !s.conversationSearch().getConversations().isEmpty());
        assertTrue(store.getState().conversationSearch().getConversations().stream().map(ConversationOutline::getId)
                .collect(Collectors.toList()).contains("c2"));
        store.dispatch(search.clear());
        await(store, s -> s.conversationSearch().getConversations().isEmpty());
    }

    @Test
    public void participantsArePagedBlockedUnblockedRecoverFromAnErrorAndGoWithTheConversation() throws Exception {
        Store<AppStageState> store = store();
        store.dispatch(participants.reload("nowhere", new ChatParticipantStatuses(List.of("joined"))));
        await(store, s -> s.participants().getStatus() == ParticipantListStatus.Idle.INSTANCE);
        store.dispatch(participants.reload("c2", new ChatParticipantStatuses(List.of("joined"))));
        // The first page of c2's joined participants holds two with more to come, and loadMore
        // appends the third, so the list grows from 2 to 3.
        await(store, s -> s.participants().getParticipants().size() == 2 && s.participants().getHasNext());
        store.dispatch(participants.loadMore());
        await(store, s -> s.participants().getParticipants().size() == 3);
        // The second participant is blocked, which drops the joined total from 3 to 2.
        ChatParticipant grace = store.getState().participants().getParticipants().get(1);
        store.dispatch(participants.block(grace));
        await(store, s -> s.participants().getTotalCount() == 2);
        // Filtered on the blocked status, the list shows only the participant just blocked, and
        // unblocking it empties that list.
        store.dispatch(participants.reload("c2", new ChatParticipantStatuses(List.of("blocked"))));
        await(store, s -> s.participants().getParticipants().size() == 1);
        store.dispatch(participants.unblock(store.getState().participants().getParticipants().get(0)));
        await(store, s -> s.participants().getParticipants().isEmpty());
        // With c2 as the current conversation, reloading the joined participants counts the
        // unblocked one again, so the total is back to 3.
        store.dispatch(conversations.update("c2"));
        await(store, s -> "c2".equals(conversation(store).getId()) && idle(s));
        store.dispatch(participants.reload("c2", new ChatParticipantStatuses(List.of("joined"))));
        await(store, s -> s.participants().getTotalCount() == 3);
        // After a1 leaves, the list is emptied with a zero total and the conversation's only
        // option becomes joinConversation; joining swaps it for sendMessage.
        store.dispatch(conversations.leave(conversation(store), "a1"));
        await(store, s -> s.participants().getTotalCount() == 0 && s.participants().getParticipants().isEmpty());
        assertEquals(List.of("joinConversation"), conversation(store).getOptions());
        store.dispatch(conversations.join(conversation(store)));
        await(store, s -> conversation(store).getOptions().equals(List.of("sendMessage")));
    }
}
