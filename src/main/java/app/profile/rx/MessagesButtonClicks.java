/*
 * For a given attendee, produces a stream of clicks on the controller's messages button, with each
 * click mapped to that attendee. The click stream is bridged from RxJava 3 to RxJava 1, so it can
 * serve as a flatMap or switchMap step in the RxJava 1 pipeline.
 */
package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeInfoController;
import com.brivivel.android.app.model.attendee.Attendee;
import com.google.android.material.button.MaterialButton;

import com.jakewharton.rxbinding4.view.RxView;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public final class MessagesButtonClicks implements Func1 {
    public final AttendeeInfoController controller;

    @Override
    public final Object call(Object o) {
        Attendee attendee = (Attendee) o;
        // LATEST backpressure keeps only the newest click when downstream is slow, so rapid taps
        // collapse instead of being buffered.
        MaterialButton messagesButton = this.controller.messagesButton;
        // clicks on the messages button, delivered on the main thread and mapped to the attendee
        return RxJavaInterop.toV1Observable(RxView.clicks(messagesButton), BackpressureStrategy.LATEST).subscribeOn(AndroidSchedulers.mainThread())
                .map(new AttendeeUnitMapper(attendee));
    }

    public MessagesButtonClicks(AttendeeInfoController controller) {
        this.controller = controller;
    }
}
