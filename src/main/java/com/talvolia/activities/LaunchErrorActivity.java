/*
 * Standalone error screen for a failed launch. It extends FragmentActivity rather than
 * BaseActivity, so it calls BaseActivity's static status-bar styling itself. It loads the branded
 * logo with Picasso, using the bundled logo as placeholder, and shows the Intent's error
 * description in parentheses. The launch button is styled by the ThemeStyler service.
 */
package com.talvolia.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hach.fleet.R;
import com.squareup.picasso.Picasso;

import app.callbacks.BaseActivity;
import app.callbacks.ViewClickListener;
import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;
import app.util.TypefaceCache;

public class LaunchErrorActivity extends FragmentActivity
{
    public static final int _DEFAULT_ERROR_ = 0;

    public ThemeStyler branding;

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_error_layout);

        ServiceFactory sf = ServiceFactory.getInstance(getApplicationContext());
        // Service 29 is cast to ThemeStyler; branding below comes from the same service.
        ThemeStyler ts = (ThemeStyler)sf.getService(29);

        BaseActivity.applyStatusBarStyle(
                getWindow(),
                findViewById(R.id.root_layout),
                findViewById(R.id.activity_status_bar));

        ImageView logo = findViewById(R.id.logo);
        Picasso picasso = Picasso.get();
        // Fetched only when branding has not been set yet.
        if (branding == null)
            branding = (ThemeStyler) ServiceFactory.getInstance(getApplicationContext()).getService(29);
        picasso.load(branding.logoUrl)
                .placeholder(R.drawable.logo)
                .into(logo);

        Typeface tfRegular = TypefaceCache.getTypeface(this, "fonts/Lato-Regular.ttf");
        TextView tv = findViewById(R.id.text_view_error_text);
        tv.setTypeface(tfRegular);

        Bundle b = getIntent().getExtras();
        // No extras, or no "ErrorDescKey" entry, gives null.
        String errorDesc = (b == null) ? null: b.getString("ErrorDescKey");

        tv = findViewById(R.id.text_view_error_code);
        tv.setTypeface(tfRegular);
        // A description of "timeout" shows "(timeout)"; null or empty shows "(?)".
        tv.setText(
            (errorDesc == null || errorDesc.isEmpty()) ? "(?)" : ("(" + errorDesc + ")"));

        Button b2 = findViewById(R.id.launch_button);
        ts.styleButton(b2, false);
        // The click listener is a ViewClickListener built with 0 and this screen.
        b2.setOnClickListener(new ViewClickListener(0, this));
    }
}
