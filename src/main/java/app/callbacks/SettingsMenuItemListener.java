/*
 * Handles the settings popup's debug menu. The custom-log item opens a text picker and logs the
 * typed text under DBGNote. The traffic and drive start/stop items log their own titles under that
 * tag. Each note is confirmed with a long toast.
 */
package app.callbacks;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.talvolia.activities.SettingsActivity;
import com.hach.fleet.R;
import com.mivaren.context.Diag;

import app.util.DateTimePicker;

public final class SettingsMenuItemListener implements PopupMenu.OnMenuItemClickListener {

   public final SettingsActivity activity;

   public SettingsMenuItemListener(SettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      switch (item.getItemId()) {
         case R.id.item_custom_log:
            SettingsActivity activity = this.activity;

            // The picker starts with empty text; the note is logged only when the listener fires
            // with the entered value.
            DateTimePicker.showTextPicker(activity, activity.getString(R.string.Add_debug_info), "", new DateTimePicker.TextListener() {
               @Override
               public void onTextChanged(String enteredText) {
                  Diag.d("DBGNote", enteredText);
                  Toast.makeText(SettingsMenuItemListener.this.activity, "Debug note sended", Toast.LENGTH_LONG).show();
               }
            });
            break;
         case R.id.item_in_traffic:
         case R.id.item_start_drive:
         case R.id.item_stop_drive:
            Diag.d("DBGNote", item.getTitle().toString());
            Toast.makeText(this.activity, "Debug note sended", Toast.LENGTH_LONG).show();
            break;
      }
      // Returns true for every item, including ids not handled above, so each click counts as
      // consumed.
      return true;
   }
}
