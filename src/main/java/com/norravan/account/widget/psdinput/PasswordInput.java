package com.norravan.account.widget.psdinput;

import password.PasswordType;

/**
 * Contract for a grid password widget. Change callbacks use
 * GridPasswordView.OnPasswordChangedListener.
 */
public interface PasswordInput {

    /**
     * Set the PasswordType of the Grid Password View
     *
     * @param passwordType
     * @see PasswordType
     */
    void setPasswordType(PasswordType passwordType);

    /**
     * Set the password String to the Grid PasswordView
     *
     * @param password
     */
    void setPassword(String password);

    /**
     * Get the String Password from the Grid PasswordView
     */
    String getPassWord();

    /**
     * Set whether to show the plain password
     *
     * @param visible
     */
    void setPasswordVisibility(boolean visible);

    /**
     * Register a callback to be invoked when the input password is changed.
     *
     * @param onPasswordChangedListener
     */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    /**
     * clear the input
     */
    void clearPassword();

    void showKeyboard();
}
