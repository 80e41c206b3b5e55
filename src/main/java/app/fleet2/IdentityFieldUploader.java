/*
 * Pushes a set of organization field values to an identity once the identity query answers. The
 * first returned identity gets one server update per field that has a value. Each update gets its
 * own per-type listener, and all of them share one AtomicInteger counter and one
 * IdentitySaveListener. The counter is raised before each call, so it ends up holding the number
 * of updates sent. When the query fails or returns no identity, the listener is told through a
 * DispatchTask posted to its fragment's UI thread.
 */
package app.fleet2;

import com.talvolia.datamodel.BWOrgField;
import com.talvolia.datamodel.BWOrgFieldBoolean;
import com.talvolia.datamodel.BWOrgFieldDate;
import com.talvolia.datamodel.BWOrgFieldNumber;
import com.talvolia.datamodel.BWOrgFieldText;
import com.talvolia.datamodel.BWOrgFieldTextEnum;
import com.mivaren.context.FleetManager;
import com.mivaren.context.IdentityHuman;
import com.mivaren.context.QueryHandler;

import app.tasks.DispatchTask;
import app.ui.CommentsFragmentListener;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

// Uploads the organization field values of the fetched identity
public final class IdentityFieldUploader implements QueryHandler {
    public final OrganizationService orgService;
    /**
     * Declared as GroupCallback but cast to CommentsFragmentListener wherever it is used, because
     * only that listener exposes the fragment whose UI thread receives the report.
     */
    public final OrganizationService.GroupCallback callback;
    /**
     * Expected to hold BWOrgField values; the loop in Result casts every element to that type.
     */
    public final ArrayList fields;

// Constructor
    public IdentityFieldUploader(OrganizationService organizationService, CommentsFragmentListener listener, ArrayList fields) {
        orgService = organizationService;
        callback = listener;
        this.fields = fields;
    }

// Handle error while fetching updated identity
    @Override
    public final void OnFail(int errorCode, String errorMessage) {
        // Report the error as failure
        if (callback != null) {
            CommentsFragmentListener registryUpdateListener = (CommentsFragmentListener) callback;
            // Uses the same DispatchTask code 6 as the empty-result path, here carrying the
            // query's error message.
            DispatchTask task = new DispatchTask(6, registryUpdateListener, errorMessage);
            // Posting through runOnUiThread puts the report on the Android main thread, whatever
            // thread the query answered on.
            registryUpdateListener.fragment.runOnUiThread(task);
        }
    }

// Process fetched identity and update fields
    @Override
    public final void Result(Object result) {
        ArrayList identities = (ArrayList) result;

        // An empty result means no identity matched, which is reported as a failure with an empty
        // message rather than as success.
        if (identities.isEmpty()) {
            // No identity found
            // Return as failure
            if (callback != null) {
                CommentsFragmentListener registryUpdateListener = (CommentsFragmentListener) callback;
                DispatchTask task = new DispatchTask(6, registryUpdateListener, "");
                registryUpdateListener.fragment.runOnUiThread(task);
            }
        } else {
            // Only the first identity is updated; any further ones are ignored.
            final IdentityHuman identity = (IdentityHuman) identities.get(0);
            int identityId = identity.Id();
            // One listener is shared by every per-field update, so completion is tracked for the
            // whole batch rather than per field.
            IdentitySaveListener finalListener = new IdentitySaveListener(this, identity);

            // Example: two text fields with values plus one boolean leave the counter at 3, while
            // a list holding only null-valued text fields leaves it at 0.
            AtomicInteger fieldCounter = new AtomicInteger(0);
            for (BWOrgField fieldObj : (ArrayList<BWOrgField>) fields) {
                switch (fieldObj.getType()) {
                    case _text_:
                        BWOrgFieldText txtField = (BWOrgFieldText) fieldObj;
                        // Text fields with no current value are skipped and add nothing to the
                        // counter.
                        if (txtField.getCurrentValue() == null)
                            break;
                        // Raised before the per-field listener is created and the call is issued,
                        // so the count already includes this update when the server call starts.
                        fieldCounter.incrementAndGet();

                        int fieldId = txtField.getId();
                        String value = txtField.getCurrentValue();
                        CountdownCompletionListener countdownCompletionListener = new CountdownCompletionListener(fieldCounter, finalListener);
                        CompletionCallbackAdapter completionAdapter = new CompletionCallbackAdapter(countdownCompletionListener);
                        FleetManager.SetIdentityOrgFieldText(identityId, fieldId, value, completionAdapter);
                        break;
                    // Enum fields are sent through the same text setter as plain text fields,
                    // carrying the chosen value string.
                    case _text_enum_:
                        BWOrgFieldTextEnum enumField = (BWOrgFieldTextEnum) fieldObj;
                        if (enumField.getCurrentValue() == null)
                            break;
                            fieldCounter.incrementAndGet();

                            int fieldId2 = enumField.getId();
                            String value2 = enumField.getCurrentValue();
                            CountdownListener countdownListener = new CountdownListener(fieldCounter, finalListener);
                            CompletionCallbackAdapter completionAdapter2 = new CompletionCallbackAdapter(countdownListener);
                             FleetManager.SetIdentityOrgFieldText(identityId, fieldId2, value2, completionAdapter2);
                             break;
                        // Boolean, date and number fields have no null check, so each one is
                        // always sent and counted.
                        case _boolean_:
                            final BWOrgFieldBoolean boolField = (BWOrgFieldBoolean) fieldObj;
                            fieldCounter.incrementAndGet();

                            int fieldId4 = boolField.getId();
                            boolean value4 = boolField.getCurrentValue();
                            CountdownCompletion countdownCompletion = new CountdownCompletion(fieldCounter, finalListener);
                            CompletionAdapter completionAdapter4 = new CompletionAdapter(countdownCompletion);
                            FleetManager.SetIdentityOrgFieldBool(identityId, fieldId4, value4, completionAdapter4);
                            break;
                        case _date_:
                            final BWOrgFieldDate dateField = (BWOrgFieldDate) fieldObj;
                            fieldCounter.incrementAndGet();

                            int fieldId5 = dateField.getId();
                            long value5 = dateField.getCurrentValue();
                            // The field's time zone is passed alongside the timestamp, so the
                            // server call receives both.
                            TimeZone timeZone = dateField.getTimeZone();
                            CountdownCompletionListener2 countdownCompletionListener2 = new CountdownCompletionListener2(fieldCounter, finalListener);
                            CompletionAdapter completionAdapter5 = new CompletionAdapter(countdownCompletionListener2);
                            FleetManager.SetIdentityOrgFieldDate(identityId, fieldId5, value5, timeZone, completionAdapter5);
                            break;
                        case _number_:
                            final BWOrgFieldNumber numField = (BWOrgFieldNumber) fieldObj;
                            fieldCounter.incrementAndGet();

                            int fieldId6 = numField.getId();
                            Double value6 = numField.getCurrentValue();
                            CountingCallback countingCallback = new CountingCallback(fieldCounter, finalListener);
                            CompletionAdapter completionAdapter6 = new CompletionAdapter(countingCallback);
                            FleetManager.SetIdentityOrgFieldNumber(identityId, fieldId6, value6, completionAdapter6);
                            break;
                        // Field types not listed here are neither sent nor counted.
                        default:
                            break;
                    }
                }

            // Report success directly if no field update was sent
            if (fieldCounter.get() == 0)
                finalListener.OnSuccess();
        }
    }
}
