/*
 * Renders a chat row saying the user connected at an event. onBind takes the ConversationEvent
 * from a ChatItem.EventItem and loads its icon with the shared Picasso instance into the icon
 * view. It then fills the title with a formatted string that contains the event name. Both views
 * come from ReadOnlyProperty delegates, each read with its matching entry in delegates.
 */
package app.chat.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.brivivel.android.app.adapters.base.BaseViewHolderKt;
import com.brivivel.android.app.adapters.chat.ChatItem;
import com.brivivel.android.app.model.chat.ConversationEvent;
import com.brivivel.android.app.utils.binding.ViewBinderKt;
import com.brivivel.android.app.utils.images.PicassoProvider;
import com.brivivel.conf3f4xqy.R;
import com.squareup.picasso.RequestCreator;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class EventItemViewHolder extends BaseViewHolderKt {

    // Property references passed to the view-binding delegates
    public static final KProperty[] delegates = {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EventItemViewHolder.class), "titleView",
                    "getTitleView()Landroid/widget/TextView;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EventItemViewHolder.class), "iconView", "getIconView()Landroid/widget/ImageView;"))};

    public final ReadOnlyProperty titleView = ViewBinderKt.bindView(this, R.id.name);
    public final ReadOnlyProperty iconView = ViewBinderKt.bindView(this, R.id.icon);

    public EventItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(Object data) {
        ConversationEvent event = ((ChatItem.EventItem) data).getEvent();
        String icon = event.getIcon();
        // A blank icon URL is loaded as null so the placeholder is shown
        RequestCreator rc = PicassoProvider.Companion.get().load(kotlin.text.StringsKt.isBlank(icon) ? null : icon);
        // The same drawable is used for the placeholder and the error, so a blank, missing or
        // failed icon looks the same as one that is still loading.
        rc.placeholder(R.drawable.placeholder_event);
        rc.error(R.drawable.placeholder_event);
        // fit() scales the decoded image to the ImageView's measured size and defers the request
        // until the view has been laid out. The null passed to into() means no completion
        // callback.
        rc.fit();
        rc.into((ImageView) iconView.getValue(this, delegates[1]), null);

        // The event name fills the format argument of the you_connected_at_event string.
        String text = getContext().getString(R.string.you_connected_at_event, event.getName());
        ((TextView) titleView.getValue(this, delegates[0])).setText(text);
    }
}
