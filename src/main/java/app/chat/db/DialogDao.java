package app.chat.db;

import java.util.ArrayList;

import c1.p_2;

/**
 * Access to DialogEntity rows. The observe methods return p_2 values in place of direct results.
 */
public abstract class DialogDao {
    public abstract void delete(Dialog2 dialogEntity);

    /**
     * Returns null when no row has the id.
     */
    public abstract Dialog2 getById(String dialogId);

    public abstract ArrayList getAll();

    public abstract p_2 observeById(String dialogId);
    public abstract p_2 observeAnnouncement();
    public abstract p_2 observeRegular();
    public abstract p_2 observeAllSorted();

    public abstract void insert(Dialog2 dialogEntity);

    public abstract void update(Dialog2 dialogEntity);
}
