/*
 * Receives the Location behind a tapped detail view in LomaDetailFragment.
 */
package app.loma;

import com.mivaren.context.Location;

public interface LomaClickListener {
    void onLocationClicked(Location location);
}
