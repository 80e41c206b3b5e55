// A working replacement for the unserved ChatKit library's dialogs.DialogsList, written from its
// caller conversations/ConversationsListFragment: the RecyclerView that shows the conversations.
package com.stfalcon.chatkit.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IDialog;

public class DialogsList extends RecyclerView {

    /**
     * In this stub attrs only reach RecyclerView, while ChatKit's DialogsList also reads its
     * dialog style attributes from them and applies that style to the adapter in setAdapter.
     */
    public DialogsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A vertical list with the default animator, showing the adapter's dialogs. */
    public <DIALOG extends IDialog> void setAdapter(DialogsListAdapter<DIALOG> adapter) {
        setItemAnimator(new DefaultItemAnimator());
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        super.setAdapter(adapter);
    }
}
