/*
 * Runs every incoming action through RemoveLikeActions with flatMap, merging the results of any
 * overlapping unlike requests into one output stream.
 */
package com.brivivel.android.app.data.tornezo

import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.tornezo.Action
import com.yheriatovych.tornezo.Cursor
import rx.Observable

class RemoveLikeAppStageEpic(private val rpcApi: RpcApi) : AppStageEpic {

    override fun run(actions: Observable<Action>, cursor: Cursor<AppStageState>) = actions
        .flatMap(RemoveLikeActions(cursor, rpcApi))
}
