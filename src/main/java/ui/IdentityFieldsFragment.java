/*
 * Builds one child row per identity field config, sorted by the config's order and prefilled from
 * the identity field page kept in the sign-in service's config store. On save it collects a field
 * from every row and sends them all with FleetManager.PutIdentityFields. The rows and the configs
 * fill in the same order, and save visits rows in that order. A progress dialog spans the request,
 * and both outcomes switch to the main thread to close it.
 */
package ui;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hach.fleet.R;
import com.mivaren.context.FleetManager;
import com.mivaren.context.IdentityField;
import com.talvolia.datamodel.BWIdentityField;
import com.talvolia.datamodel.BWIdentityFieldConfig;
import com.talvolia.datamodel.BWIdentityFieldPage;
import com.talvolia.datamodel.BWSchema;
import com.talvolia.datamodel.PageResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.errors.ServiceError;
import app.fleet2.IdentityFieldsListener;
import app.storage.KeyValueStore;
import app.fleet2.ServiceFactory;
import app.fleet2.SigninService;
import app.ui.BaseFragment;
import app.ui.BaseItemFragment;
import app.ui.IdentityDateFieldFragment;
import app.ui.StringFieldFragment;
import app.util.AuthResultHandler;

/**
 * The identity's extra fields, one row per field of the tenant's identity field config (date
 * fields as IdentityDateFieldFragment, the others as StringFieldFragment), filled from the stored
 * page. Save sends every field (PutIdentityFields replaces them all) once each row is valid; the
 * host then closes (from launch it goes back to the launcher).
 */
public class IdentityFieldsFragment extends BaseFragment {

    /**
     * Holds the row fragments in sorted config order; save walks it and stops at the first invalid
     * row.
     */
    public final ArrayList<BaseItemFragment> items = new ArrayList<>();
    public final ArrayList<BWIdentityFieldConfig> configs = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_identity_fields;
    }

    @Override
    public void setupView(ServiceFactory services, View view) {
        SigninService signinService = getSettingsService();
        // Either page may be null; then the screen shows no rows, or rows with empty values.
        PageResult<BWIdentityFieldConfig> configPage = signinService.loadIdentityFieldConfig();
        BWIdentityFieldPage fieldPage = (BWIdentityFieldPage) ((KeyValueStore) signinService.configStore)
                .getObject(BWIdentityFieldPage.class, "keyIdentityExtraFields");
        if (configPage != null && configPage.getResults() != null) {
            configs.addAll(configPage.getResults());
        }
        // Ascending by getOrder; Collections.sort is stable, so configs with equal order keep the
        // order they arrived in.
        Collections.sort(configs, (a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (BWIdentityFieldConfig config : configs) {
            BWIdentityField stored = null;
            // Scans the whole stored page, so when several fields share a config id the last one
            // wins; no match leaves the defaults.
            if (fieldPage != null && fieldPage.getResults() != null) {
                for (BWIdentityField field : fieldPage.getResults()) {
                    if (field.getIdentityFieldConfigId() == config.getId()) {
                        stored = field;
                    }
                }
            }
            BWSchema schema = config.getSchema();
            android.os.Bundle args = new android.os.Bundle();
            args.putInt("KeyIdentifier", config.getId());
            args.putString("KeyName", config.getName());
            args.putBoolean("KeyRequired", config.isRequired());
            BaseItemFragment item;
            // Only a schema of date type gets the date row; a config without a schema becomes a
            // string row with no pattern or length limits.
            if (schema != null && schema.getDataType() == BWSchema.DataType.typeDate) {
                item = new IdentityDateFieldFragment();
                // With nothing stored, the date row gets 0 and the string row an empty string.
                args.putLong("KeyTimestampValue", stored == null ? 0L : stored.getTimeStampValue());
            } else {
                item = new StringFieldFragment();
                args.putString("KeyStringValue", stored == null ? "" : stored.getStringValue());
                if (schema != null) {
                    args.putString("KeyRegex", schema.getPattern());
                    args.putInt("KeyMinLength", schema.getMinLength());
                    args.putInt("KeyMaxLength", schema.getMaxLength());
                }
            }
            item.setArguments(args);
            items.add(item);
            // All rows go into one transaction, and commit runs it later, so the rows have no
            // views until the main thread gets to it.
            transaction.add(R.id.identity_fields_layout, item);
        }
        transaction.commit();

        Button saveButton = view.findViewById(R.id.save_button);
        getThemeService().styleButton(saveButton, true);
        saveButton.setOnClickListener(v -> save());
    }

    public void save() {
        ArrayList<BWIdentityField> fields = new ArrayList<>();
        List<IdentityField> identityFields = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BaseItemFragment item = items.get(i);
            // The first invalid row shows a generic error toast and ends save before anything is
            // sent.
            if (!item.isValid()) {
                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                return;
            }
            // A date row contributes its timestamp and any other row its description, each under
            // the row's index.
            BWIdentityField field = item instanceof IdentityDateFieldFragment
                    ? new BWIdentityField(item.index, item.timestamp)
                    : new BWIdentityField(item.index, item.description);
            fields.add(field);
            // FleetManager gets IdentityField pairs, while the model fields go to
            // IdentityFieldsListener together with the sign-in service.
            identityFields.add(new IdentityField(field.getIdentityFieldConfigId(), field.value));
        }
        showDialog();
        FleetManager.PutIdentityFields(identityFields, new IdentityFieldsListener(getSettingsService(), fields, new AuthResultHandler<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The result can arrive off the main thread, so the dialog and navigation steps
                // are posted to it.
                runOnUiThread(() -> {
                    dismissDialog();
                    // The activity is null once the fragment has left it, and then only the dialog
                    // is dismissed.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                });
            }

            @Override
            public void onFailure(ServiceError error) {
                runOnUiThread(() -> {
                    dismissDialog();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }));
    }
}
