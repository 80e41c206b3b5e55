// A working replacement for the unserved ChatKit library's messages.MessageInput, written from its
// callers (conversations.MessageListFragment, CreateConversationCallback, ShowErrorDialogRunnable):
// a text field with a send button; a tap on the button hands the text to the InputListener and
// clears the field when the listener accepts it.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout {

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    protected EditText messageInput;
    protected ImageButton messageSendButton;
    private InputListener inputListener;

    public MessageInput(Context context, AttributeSet attrs) {
        // The XML attributes reach only LinearLayout; ChatKit's own styling attributes and its
        // attachment button are not supported here.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        messageInput = new EditText(context);
        messageSendButton = new ImageButton(context);
        messageSendButton.setImageResource(android.R.drawable.ic_menu_send);
        addView(messageInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(messageSendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence input = messageInput.getText();
                // The button stays enabled while the field is empty, and a tap then does nothing;
                // ChatKit instead disables the button while the text is empty.
                if (inputListener != null && input.length() > 0 && inputListener.onSubmit(input.toString())) {
                    messageInput.setText("");
                }
            }
        });
    }

    public EditText getInputEditText() {
        return messageInput;
    }

    public ImageButton getButton() {
        return messageSendButton;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }
}
