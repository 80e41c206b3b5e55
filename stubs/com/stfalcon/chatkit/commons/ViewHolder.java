// A working replacement for the unserved ChatKit library's commons.ViewHolder, written from its
// callers (com/talvolia/messaging/ui/viewHolder/*): a RecyclerView holder bound to one item.
package com.stfalcon.chatkit.commons;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolder<DATA> extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(DATA data);
}
