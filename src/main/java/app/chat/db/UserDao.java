package app.chat.db;

import c1.p_2;

import java.util.ArrayList;

/**
 * getById returns null when no user has the id, and callers use that to decide whether to insert.
 */
public interface UserDao {
	void delete(UserEntity user);
	ArrayList<UserEntity> getAllUsers();
	UserEntity getById(String str);
	p_2 getDeleteAllQuery();
	p_2 getDeleteByIdQuery(String str);
	void insert(UserEntity user);
	void update(UserEntity users);
}
