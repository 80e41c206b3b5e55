/*
 * Room DAO contract for conversation membership; DialogUserDaoImpl implements it, reading names
 * directly and watching members through LiveData.
 */
package app.chat.db;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * The participants of conversations (DialogUserEntity rows).
 */
public interface DialogUserDao {
    void insert(DialogMember member);

    void insertAll(List<DialogMember> members);

    void delete(DialogMember member);

    int countDialogsForUser(String userId);

    ArrayList<String> getUsersForDialog(String dialogId);

    LiveData observeUsersForDialog(String dialogId);
}
