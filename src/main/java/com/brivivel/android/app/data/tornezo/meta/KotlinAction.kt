package com.brivivel.android.app.data.tornezo.meta

import com.brivivel.android.app.data.tornezo.AppStageEpic
import com.brivivel.android.app.data.tornezo.AppStageState
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Cursor
import com.yheriatovych.tornezo.Reducer
import rx.Observable
import rx.functions.Func1
import java.util.UUID

/**
 * An action written as a Kotlin class. The store carries it as an Action of type KOTLIN_ACTION
 * with the Kotlin action as its one value.
 */
abstract class KotlinAction {
    val id: String = UUID.randomUUID().toString()

    companion object {
        const val TYPE = "KOTLIN_ACTION"

        /** An epic that sees the Kotlin actions of type T alone; what it gives back is dispatched. */
        inline fun <reified T : KotlinAction> createAppStageEpic(
            crossinline block: (Observable<T>, Cursor<AppStageState>) -> Observable<out Any>
        ): AppStageEpic = AppStageEpic { actions, cursor ->
            block(actions.filter { it.isKotlinAction && it.values[0] is T }.map { it.values[0] as T }, cursor)
                .map(KotlinActionMapper)
        }

        /** A reducer that hands the Kotlin actions to the reducer, starting from the initial state. */
        fun <S> createReducer(initial: S, reducer: (S, KotlinAction) -> S): Reducer<S> = Reducer { state, action ->
            val current = state ?: initial
            if (action.isKotlinAction) reducer(current, action.values[0] as KotlinAction) else current
        }
    }
}

/** Wraps a Kotlin action as the store's Action; an Action passes unchanged. */
object KotlinActionMapper : Func1<Any?, Action> {
    override fun call(action: Any?): Action = action as? Action ?: Action.create(KotlinAction.TYPE, action)
}

val Action.isKotlinAction: Boolean
    get() = type == KotlinAction.TYPE && values.isNotEmpty() && values[0] is KotlinAction
