/*
 * Row of the USER table holding the account's id, name and email. It is built from API responses
 * and read back through UserDao.
 */
package com.veltaren.android.dao.model;

// Entity mapped to table USER.
public class User {

    private Long id;
    private String name;
    private String email;

    public User() {
    }

    /**
     * Argument order matches the columns UserDao.readEntity passes: id, name, email.
     */
    public User(Long id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
