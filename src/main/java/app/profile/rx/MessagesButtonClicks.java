package app.profile.rx;

import com.brivivel.android.app.fragments.profiles.AttendeeInfoController;
import com.brivivel.android.app.model.attendee.Attendee;
import com.google.android.material.button.MaterialButton;

import rx.functions.Func1;

public final class MessagesButtonClicks implements Func1 {
    public final AttendeeInfoController controller;

    @Override
    public final Object call(Object o) {
        Attendee attendee = (Attendee) o;
        // The button is read each time call runs, so each stream follows whichever button the
        // controller holds at that moment.
        MaterialButton messagesButton = this.controller.messagesButton;
        // clicks on the messages button, delivered on the main thread and mapped to the attendee
        return i.a.u50.c1.h_2.L3(new b.j.c.c.e_2(messagesButton), 5).g0(q.v.b.a.a())
                .J(new AttendeeUnitMapper(attendee));
    }

    public MessagesButtonClicks(AttendeeInfoController controller) {
        this.controller = controller;
    }
}
