package app.chat.holders;

import android.view.View;
import android.widget.TextView;

import c.u.d.q_2;
import c.u.d.v;

import com.brivivel.android.app.adapters.base.BaseViewHolderKt;
import com.brivivel.android.app.adapters.chat.ChatItem;
import com.brivivel.android.app.utils.binding.ViewBinderKt;
import com.brivivel.zoom.R;

import f.j.c.a;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class MessageStatusViewHolder extends BaseViewHolderKt {

    // Property references passed to the view-binding delegates
    public static final KProperty[] delegates = {v.c(new q_2(v.a(MessageStatusViewHolder.class), "textView",
            "getTextView()Landroid/widget/TextView;"))};

    /**
     * This is resolved through delegates[0], so that array entry must stay in step with this
     * property.
     */
    public final ReadOnlyProperty textView = ViewBinderKt.bindView(this, R.id.label);

    public MessageStatusViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(Object data) {
        // Only ChatItem.MessageStatusItem is accepted; other types throw ClassCastException.
        ChatItem.MessageStatusItem item = (ChatItem.MessageStatusItem) data;
        ((TextView) textView.getValue(this, delegates[0])).setText(item.getText());
        ((TextView) textView.getValue(this, delegates[0])).setTextColor(
                a.b(itemView.getContext(), item.getError()
                        ? com.brivivel.conf3f4xqy.R.color.salmon
                        : com.brivivel.conf3f4xqy.R.color.steel)
        );
    }
}
