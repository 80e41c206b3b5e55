/*
 * Empty-state view with a message in Lato Regular above a logo. Picasso loads the logo from the
 * ThemeStyler service's logoUrl and shows the bundled logo drawable as a placeholder while it
 * loads.
 */
package com.talvolia.view;

import android.content.Context;
import android.view.View;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hach.fleet.R;
import com.squareup.picasso.Picasso;

import app.fleet2.ServiceFactory;
import app.fleet2.ThemeStyler;

import app.util.TypefaceCache;

public class NoResultsView extends LinearLayout {
    public TextView textView;
    public View rootView;

    public NoResultsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View inflate = inflate(context, R.layout.view_no_results, this);
        this.rootView = inflate;
        this.textView = (TextView) inflate.findViewById(R.id.text_view);
        this.textView.setTypeface(TypefaceCache.getTypeface(context, "fonts/Lato-Regular.ttf"));
        ImageView imageView = (ImageView) this.rootView.findViewById(R.id.image_view);
        // The service object returned for id 29 is cast to ThemeStyler; the image loads
        // asynchronously after construction returns.
        Picasso.get().load(((ThemeStyler) ServiceFactory.getInstance(context.getApplicationContext()).getService(29)).logoUrl).placeholder(R.drawable.logo).into(imageView);
    }

    public void setText(String text) {
        this.textView.setText(text);
    }
}
