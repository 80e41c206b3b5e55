/*
 * Carries the fields of a registration call, identified either by an external id or by a username,
 * each built through its own static factory together with password and language. Names and a
 * registration token are optional and are filled in afterwards through setters; getUser yields
 * whichever identifier was set.
 */
package com.mivaren.auth;

public class RegisterRequest {
    private String externalId;
    private String username;

    private String firstName;
    private String lastName;
    private String languageId;
    private String password;
    private String registrationToken;

    /**
     * Leaves username null, so getUser falls back to this external id.
     */
    public static RegisterRequest withExternalId(String externalId, String password, String languageId) {
        RegisterRequest request = new RegisterRequest();
        request.externalId = externalId;
        request.password = password;
        request.languageId = languageId;
        return request;
    }

    public static RegisterRequest withUsername(String username, String password, String languageId) {
        RegisterRequest request = new RegisterRequest();
        request.username = username;
        request.password = password;
        request.languageId = languageId;
        return request;
    }

    /**
     * Private so every instance starts from one of the two factories.
     */
    private RegisterRequest() {}

    public String getExternalId() {
        return this.externalId;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLanguageId() {
        return this.languageId;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getPassword() {
        return this.password;
    }

    public String getRegistrationToken() {
        return this.registrationToken;
    }

    /**
     * Prefers username; for a request from withExternalId username is null and the external id is
     * returned, and if both are null the result is null.
     */
    public String getUser() {
        return username == null ? externalId : username;
    }

    public String getUsername() {
        return this.username;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
    }
}
