/*
 * Fills the four identity fields (title, first name, last name, username) once personal info is
 * looked up. With no info, the username given at construction goes into all four. Otherwise each
 * field takes its matching value from the loaded info.
 */
package app.callbacks;

import android.content.Context;

import com.talvolia.activities.IdentityHumanActivity;
import com.talvolia.datamodel.BWPersonalInfo;

import app.fleet2.OrganizationService;

public final class IdentityInfoCallback implements OrganizationService.PersonalInfoListener {

   public final IdentityHumanActivity activity;

   public final String username;

   public IdentityInfoCallback(IdentityHumanActivity activity, String username) {
      this.activity = activity;
      this.username = username;
   }

   @Override
   public void onEmpty() {
      IdentityHumanActivity activity = this.activity;
      String username = this.username;

      // No record exists, so the login username stands in for every field rather than leaving them
      // blank.
      activity.titleFragment.setTitleAsync(username);
      activity.firstNameFragment.setTitleAsync(username);
      activity.lastNameFragment.setTitleAsync(username);
      activity.usernameFragment.setTitleAsync(username);
   }

   @Override
   public void onLoaded(BWPersonalInfo info) {
      IdentityHumanActivity activity = this.activity;

      // Each getter gets the application context rather than the activity itself.
      Context context = activity.getApplicationContext();

      activity.titleFragment.setTitleAsync(info.getTitleOrNa(context));
      activity.firstNameFragment.setTitleAsync(info.getFirstNameOrNa(context));
      activity.lastNameFragment.setTitleAsync(info.getLastNameOrNa(context));
      activity.usernameFragment.setTitleAsync(info.getUsernameOrNa(context));
   }
}
