/*
 * Lists workspaces in a RecyclerView ListAdapter, each row showing the app name, a logo loaded
 * with Picasso and a check icon on the current workspace. DIFF_CALLBACK lets submitted lists be
 * diffed into row updates. Each holder keeps the shared weak reference to the selection listener
 * and the workspace last bound to it, and its click handler passes that workspace on.
 * onBindViewHolder must set holder.workspace, or clicks report the item the recycled row showed
 * before.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.util.TypefaceCache;

import com.talvolia.datamodel.BWWorkspace;
import com.hach.fleet.R;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class WorkspaceAdapter extends ListAdapter
{

    // Constants --------------------------------------------------------------

    public final WeakReference<WorkspaceSelectionListener> callbackRef;
    /**
     * Items are matched by app config id. Contents also compare name, logo and current flag, so a
     * change to any of them under the same id rebinds the row.
     */
    public static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback()
    {

        @Override
        public final boolean areItemsTheSame( Object args0 , Object args1 )
        {
            BWWorkspace oldItem = (BWWorkspace) args0;
            BWWorkspace newItem = (BWWorkspace) args1;
            return oldItem.getAppConfig().getId() == newItem.getAppConfig().getId();
        }


        @Override
        public final boolean areContentsTheSame( Object args0 , Object args1 )
        {
            BWWorkspace oldItem = (BWWorkspace) args0;
            BWWorkspace newItem = (BWWorkspace) args1;
            return oldItem.getAppConfig().getId() == newItem.getAppConfig().getId()
                && Objects.equals( oldItem.isCurrentWorkspace() , newItem.isCurrentWorkspace() )
                && Objects.equals( oldItem.getTheme().getAppName() , newItem.getTheme().getAppName() )
                && Objects.equals( oldItem.getTheme().getLogoURL() , newItem.getTheme().getLogoURL() );
        }
    };

    public WorkspaceAdapter(WeakReference<WorkspaceSelectionListener> callbackRef)
    {
        // ListAdapter uses this callback to diff each submitted list against the current one.
        super( DIFF_CALLBACK );
        this.callbackRef = callbackRef;
    }

    // Adapter ----------------------------------------------------------------

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
        ViewGroup viewgroup , int i )
    {
        LayoutInflater inflater = LayoutInflater.from( viewgroup.getContext() );
        View view = inflater.inflate( R.layout.fragment_select_workspace_item , viewgroup , false );
        return new WorkspaceViewHolder( view , callbackRef );
    }


    @Override
    public final void onBindViewHolder( RecyclerView.ViewHolder viewholder , int i )
    {
        WorkspaceViewHolder holder = (WorkspaceViewHolder) viewholder;
        BWWorkspace item = (BWWorkspace) getItem( i );
        holder.titleView.setText( item.getTheme().getAppName() );

        ImageView logoView = holder.logoView;
        // Cleared before the Picasso load so a recycled row does not show the previous logo while
        // the new one loads.
        logoView.setImageDrawable( null );

        final Picasso picasso = Picasso.get();
        picasso.load( item.getTheme().getLogoURL() ) .into( logoView );

        boolean isSelected = item.isCurrentWorkspace();

        View root = holder.itemView;
        ImageView iconView = holder.iconView;

        // Both branches set clickability and icon because holders are recycled: a row that once
        // held the current workspace must become clickable again and lose its check.
        if( isSelected )
        {
            root.setClickable( false );
            iconView.setImageDrawable( holder.checkIcon );
        }
        else
        {
            root.setClickable( true );
            iconView.setImageDrawable( null );
        }

        // The click handler reads this field when clicked, so it always reports the item bound
        // most recently.
        holder.workspace = item;
    }

    // ViewHolder -------------------------------------------------------------

    public static final class WorkspaceViewHolder extends RecyclerView.ViewHolder
    {

        // Constants ----------------------------------------------------------

       public static final int NO_TYPE = 0;

        public final ImageView logoView;
        public final ImageView iconView;
        public final TextView titleView;

        public final Drawable checkIcon;
        public BWWorkspace workspace;


        public WorkspaceViewHolder(View view, WeakReference<WorkspaceSelectionListener> callbackRef)
        {
            super( view );

            // The application context serves the font and drawable lookups below.
            Context context = view.getContext().getApplicationContext();
            Typeface font = TypefaceCache.getTypeface( context , "fonts/Lato-Bold.ttf" );

            logoView = (ImageView) view.findViewById( R.id.logo_image_view );
            iconView = (ImageView) view.findViewById( R.id.icon_image_view );

            titleView = (TextView) view.findViewById( R.id.text_view );
            titleView.setTypeface( font );

            // Loaded once per holder and reused on every bind of a current workspace.
            checkIcon = ContextCompat.getDrawable( context , R.drawable.check_black );

            view.setOnClickListener( v -> {
                // The reference is read on each click, so a listener that has been collected makes
                // the click do nothing.
                WorkspaceSelectionListener listener = callbackRef.get();
                // The current workspace's row is not clickable, so a click is never a reselection.
                if( listener != null ) listener.onWorkspaceSelected( workspace , false );
            } );
        }

    }
}
