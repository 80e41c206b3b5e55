/*
 * Map fragment that lays a transparent, full-size layout over the map view. The layout sees each
 * touch first: on down it asks the list held by the owner of the ListenerHolder touchListener to
 * stop intercepting, and on up it allows interception again. It always passes the event on, so the
 * map still gets the gesture. touchListener must be set before the first touch.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchInterceptMapFragment
        extends SupportMapFragment {
    public TouchListener touchListener;

    /**
     * Public no-argument constructor, which the fragment system uses when it recreates the
     * fragment.
     */
    public TouchInterceptMapFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup viewGroup = (ViewGroup) view;
        // -1 is MATCH_PARENT for both width and height, so the overlay covers the whole map view.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        viewGroup.addView(new TouchInterceptLayout(this.getActivity()), params);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    // Keeps the surrounding list from intercepting touches while the map is being touched.
    public final class TouchInterceptLayout
            extends FrameLayout {
        public TouchInterceptLayout(FragmentActivity activity) {
            super(activity);
            this.setBackgroundColor(ContextCompat.getColor(this.getContext(), android.R.color.transparent));
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // 0 is ACTION_DOWN and 1 is ACTION_UP; other actions change nothing.
            if (action != 0) {
                if (action == 1) {
                    // touchListener must be a ListenerHolder. The list is held weakly, so a
                    // cleared reference is skipped.
                    ViewGroup listView = (ListView) ((ListenerHolder) touchListener).owner.listViewRef.get();
                    if (listView != null) {
                        listView.requestDisallowInterceptTouchEvent(false);
                    }
                }
            } else {
                ViewGroup listView = (ListView) ((ListenerHolder) touchListener).owner.listViewRef.get();
                if (listView != null) {
                    listView.requestDisallowInterceptTouchEvent(true);
                }
            }
            // Passing every event on keeps the map responding to the gesture.
            return super.dispatchTouchEvent(motionEvent);
        }
    }

    public static interface TouchListener {
    }
}
