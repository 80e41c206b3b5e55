package app.chat.db;

import androidx.lifecycle.LiveData;
import java.util.ArrayList;


/**
 * Access to DialogEntity rows. The observe methods return LiveData values in place of direct results.
 */
public abstract class DialogDao {
    public abstract void delete(Dialog2 dialogEntity);

    /**
     * Returns null when no row has the id.
     */
    public abstract Dialog2 getById(String dialogId);

    public abstract ArrayList getAll();

    public abstract LiveData observeById(String dialogId);
    public abstract LiveData observeAnnouncement();
    public abstract LiveData observeRegular();
    public abstract LiveData observeAllSorted();

    public abstract void insert(Dialog2 dialogEntity);

    public abstract void update(Dialog2 dialogEntity);
}
