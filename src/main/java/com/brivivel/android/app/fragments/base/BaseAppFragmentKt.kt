package com.brivivel.android.app.fragments.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.brivivel.android.app.BaseBrivivelApplication
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.data.tornezo.AppStageState
import com.brivivel.android.app.utils.rx.RxUtils
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * A screen of the app's content area, in Kotlin: its layout, and what it subscribes to while it is
 * resumed or while it is started (the store's states that it shows among them). A modal screen locks the navigation
 * menu; one that hides the system toolbar shows its own.
 */
abstract class BaseAppFragmentKt : Fragment() {
    private val resumedSubscriptions = CompositeDisposable()
    private val startedSubscriptions = CompositeSubscription()

    open fun startInModalMode(): Boolean = false

    open fun hideSystemToolbar(): Boolean = false

    abstract fun getLayoutResource(): Int

    val baseActivity: BaseAppActivity
        get() = activity as BaseAppActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getLayoutResource(), container, false)

    override fun onStart() {
        super.onStart()
        if (hideSystemToolbar()) baseActivity.findViewById<View>(R.id.toolbar)?.visibility = View.GONE
        if (startInModalMode()) baseActivity.findViewById<DrawerLayout>(R.id.drawer_layout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun onStop() {
        startedSubscriptions.clear()
        if (hideSystemToolbar()) baseActivity.findViewById<View>(R.id.toolbar)?.visibility = View.VISIBLE
        if (startInModalMode()) baseActivity.findViewById<DrawerLayout>(R.id.drawer_layout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        super.onStop()
    }

    override fun onPause() {
        resumedSubscriptions.clear()
        super.onPause()
    }

    /** Held until the screen pauses. */
    fun unsafeSubscribe(disposable: Disposable) {
        resumedSubscriptions.add(disposable)
    }

    /** Held until the screen stops, or until it stops showing the store's states. */
    fun whileStarted(subscription: Subscription) = startedSubscriptions.add(subscription)

    /** Each state of the app's store goes to show, on the main thread, until the screen stops or stops showing them. */
    fun showStates(show: (AppStageState) -> Unit) = whileStarted(
            RxUtils.asObservable((requireContext().applicationContext as BaseBrivivelApplication).component.appStageStore)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(show))

    fun stopShowingStates() = startedSubscriptions.clear()

    open fun closeFragment() {
        fragmentManager?.popBackStack()
    }

    /** True when the screen took the back press itself. */
    open fun onBackPressed(): Boolean = false

    fun contentSwitcher() = baseActivity
}
