/*
 * Carries what the login and sign-up forms type in, as plain strings, until the loaders read them
 * to build their request bodies.
 */
package com.obvalor.shop.login_signup.models;

/**
 * What the login and sign-up forms hand to their loaders. Every field starts as "", so a field
 * the form leaves unset reads as empty.
 */
public class RegisterUserModel {

    /**
     * Because of these defaults a getter returns null only after a setter has been given null.
     */
    private String name = "";
    private String phone_number = "";
    private String email = "";
    private String password = "";
    /**
     * Kept as text, so a typed code such as "0123" keeps its leading zero.
     */
    private String verify_code = "";
    private String pi_name = "";
    private String pi_phone = "";

    public RegisterUserModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getPi_name() {
        return pi_name;
    }

    public void setPi_name(String pi_name) {
        this.pi_name = pi_name;
    }

    public String getPi_phone() {
        return pi_phone;
    }

    public void setPi_phone(String pi_phone) {
        this.pi_phone = pi_phone;
    }
}
