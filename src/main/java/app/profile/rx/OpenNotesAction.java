/*
 * A deferred action that opens the notes screen for the bookmarkable item held in the pair's first
 * element.
 */
package app.profile.rx;

import android.util.Pair;

import com.brivivel.android.app.data.Bookmarkable;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.fragments.note.NotesFragment;
import com.brivivel.android.app.fragments.profiles.AttendeeProfileFragment;
import com.brivivel.android.app.utils.actions.Action0;

public final class OpenNotesAction implements Action0 {
    public final AttendeeProfileFragment fragment;
    public final Pair pair;

    @Override
    public final void call() {
        BaseAppFragment baseAppFragment = this.fragment;
        // pair.first must be a Bookmarkable, or the cast throws. It becomes the subject of the new
        // NotesFragment, which replaces the current content in the fragment's base activity.
        baseAppFragment.getBaseActivity().switchContent(NotesFragment.newInstance(baseAppFragment.getBaseActivity(), ((Bookmarkable) this.pair.first)));
    }

    public OpenNotesAction(AttendeeProfileFragment fragment, Pair pair) {
        this.fragment = fragment;
        this.pair = pair;
    }
}
