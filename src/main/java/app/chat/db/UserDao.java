/*
 * Declares the user table operations used by the tasks here, including lookup by id, full listing,
 * insert, update and delete.
 */
package app.chat.db;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;

public interface UserDao {
	void delete(UserEntity user);
	ArrayList<UserEntity> getAllUsers();
	UserEntity getById(String str);
	LiveData getDeleteAllQuery();
	LiveData getDeleteByIdQuery(String str);
	void insert(UserEntity user);
	void update(UserEntity users);
}
