/*
 * Receives organization fields and posts them to the comments fragment's UI thread. Each raw
 * OrgField is wrapped as a BWOrgField and the list is sent as a TaskRunnable with code 13. A
 * failure posts the message as a DispatchTask with code 8. The callback is cast to
 * CommentsFragmentHandler, the only type the constructor accepts.
 */
package app.fleet2;

import com.talvolia.datamodel.BWOrgField;
import com.mivaren.context.OrgField;
import com.mivaren.context.PaginatedQueryHandler;

import java.util.ArrayList;
import java.util.Iterator;

import app.tasks.DispatchTask;
import app.tasks2.TaskRunnable;
import app.ui.CommentsFragmentHandler;

public final class OrgFieldsHandler implements PaginatedQueryHandler {
   public final OrganizationService.ListCallback callback;

   public OrgFieldsHandler(CommentsFragmentHandler handler) {
      this.callback = handler;
   }

   public final void OnFail(final int status, final String message) {
      if (this.callback != null) {
         final CommentsFragmentHandler commentsFragmentHandler = (CommentsFragmentHandler)callback;
         commentsFragmentHandler.fragment.runOnUiThread(new DispatchTask(8, commentsFragmentHandler, message));
      }

   }

   /**
    * The three int arguments are ignored, and o must be an ArrayList of OrgField. An empty page
    * still posts an empty list.
    */
   public final void Result(final int n, final int n2, final int n3, final Object o) {
      final ArrayList fields = new ArrayList();
      final Iterator<OrgField> iterator = ((ArrayList<OrgField>)o).iterator();
      while (iterator.hasNext()) {
         fields.add(BWOrgField.newInstance(iterator.next()));
      }
      if (this.callback != null) {
         final CommentsFragmentHandler commentsFragmentHandler = (CommentsFragmentHandler)this.callback;
         commentsFragmentHandler.fragment.runOnUiThread(new TaskRunnable(13, commentsFragmentHandler, fields));
      }
   }
}
