/*
 * Shows a chat date separator. onBind casts the item to ChatItem.DateItem and writes text into the
 * TextView that the dateView delegate resolves, using delegates[0] as its property reference.
 */
package app.chat.holders;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;


import com.brivivel.android.app.adapters.base.BaseViewHolderKt;
import com.brivivel.android.app.adapters.chat.ChatItem;
import com.brivivel.android.app.utils.binding.ViewBinderKt;
import com.brivivel.conf3f4xqy.R;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public final class DateItemViewHolder extends BaseViewHolderKt {

    // Property references passed to the view-binding delegates
    public static final KProperty[] delegates = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DateItemViewHolder.class), "dateView",
            "getDateView()Landroid/widget/TextView;"))};

    public final ReadOnlyProperty dateView = ViewBinderKt.bindView(this, R.id.message_group_text);

    public DateItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(Object data) {
        ChatItem.DateItem dateItem = (ChatItem.DateItem) data;
        long timestamp = dateItem.getDate().getTime();

        Context context = itemView.getContext();
        // DateUtils.isToday checks the timestamp against the current local day. A message from
        // today shows the localized "today" string. Any other day, even yesterday, is formatted as
        // a date with the year via FORMAT_SHOW_YEAR.
        String text = DateUtils.isToday(timestamp)
                ? context.getString(R.string.today)
                : DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_YEAR);
        ((TextView) dateView.getValue(this, delegates[0])).setText(text);
    }
}
