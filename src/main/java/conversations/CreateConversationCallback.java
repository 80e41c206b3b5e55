/*
 * Reports an action's outcome back to MessageListFragment on the UI thread. Failure passes the
 * kept message text to ShowErrorDialogRunnable, and success re-enables the input's button.
 */
package conversations;

import app.viewmodel.TypingIndicatorViewModel;

public final class CreateConversationCallback implements TypingIndicatorViewModel.ActionCallback
{
    public final MessageListFragment owner;
    public final CharSequence message;

    public CreateConversationCallback(MessageListFragment owner, CharSequence message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onFailure()
    {
        owner.runOnUiThread(new ShowErrorDialogRunnable(owner, message));
    }

    @Override
    public void onSuccess()
    {
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                owner.inputView.getButton().setEnabled(true);
            }
        });
    }
}
