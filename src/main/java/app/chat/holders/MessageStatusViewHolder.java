/*
 * Shows a status label under a chat message. onBind copies the MessageStatusItem's text into the
 * bound TextView and sets the colour to salmon when getError() is true and steel otherwise.
 */
package app.chat.holders;

import android.view.View;
import android.widget.TextView;


import com.brivivel.android.app.adapters.base.BaseViewHolderKt;
import com.brivivel.android.app.adapters.chat.ChatItem;
import com.brivivel.android.app.utils.binding.ViewBinderKt;
import com.brivivel.conf3f4xqy.R;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class MessageStatusViewHolder extends BaseViewHolderKt {

    // Property references passed to the view-binding delegates
    public static final KProperty[] delegates = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MessageStatusViewHolder.class), "textView",
            "getTextView()Landroid/widget/TextView;"))};

    public final ReadOnlyProperty textView = ViewBinderKt.bindView(this, R.id.label);

    public MessageStatusViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(Object data) {
        // Both branches set a colour on every bind, so a recycled holder never keeps the previous
        // item's colour.
        ChatItem.MessageStatusItem item = (ChatItem.MessageStatusItem) data;
        ((TextView) textView.getValue(this, delegates[0])).setText(item.getText());
        ((TextView) textView.getValue(this, delegates[0])).setTextColor(
                ContextCompat.getColor(itemView.getContext(), item.getError()
                        ? R.color.salmon
                        : R.color.steel)
        );
    }
}
