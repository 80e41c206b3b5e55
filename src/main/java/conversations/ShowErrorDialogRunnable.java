/*
 * Restores a failed message to the MessageListFragment's input and shows an error dialog. The
 * input reset is posted to the input view's queue, so it runs after this method returns. The
 * dialog is built and shown right away.
 */
package conversations;

import androidx.appcompat.app.AlertDialog;

import com.hach.fleet.R;

public final class ShowErrorDialogRunnable implements Runnable
{
    public final MessageListFragment owner;
    public final CharSequence message;

    public ShowErrorDialogRunnable(MessageListFragment owner, CharSequence message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run()
    {
        owner.inputView.post(new Runnable() {
            @Override
            public void run()
            {
                owner.inputView.getButton().setEnabled(true);
                owner.inputView.getInputEditText().setText(message);
                // Moving the cursor to the end lets the user continue editing the restored text.
                owner.inputView.getInputEditText().setSelection(message.length());
            }
        });
        // show error
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity())
            .setTitle(R.string.error)
            .setMessage(owner.getString(R.string.something_went_wrong));
        builder.setPositiveButton(owner.getString(R.string.ok), null);
        builder.show();
    }
}
