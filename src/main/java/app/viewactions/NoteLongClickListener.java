/*
 * Long-click listener tied to one note position. It asks the adapter to show that note's actions,
 * anchored at the view that was pressed.
 */
package app.viewactions;

import android.view.View;

import com.brivivel.android.app.adapters.NotesAdapter;

public final class NoteLongClickListener implements View.OnLongClickListener {
    public final NotesAdapter adapter;
    public final int position;

    public NoteLongClickListener(NotesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showNoteActions(position, v);
        // Returning true consumes the long press, so a normal click does not also fire.
        return true;
    }
}
