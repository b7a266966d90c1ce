/*
 * Serializable holder for details gathered in earlier registration steps; the password fragment
 * sends its phone and verification fields.
 */
package com.global.seller.center.foundation.login.register;

import java.io.Serializable;

public class RegisterInfo implements Serializable {

    public String email;
    public String shopName;
    public String verificationCode;
    public String countryCode;
    public String phoneNumber;
    public String country;
    public String language;

}
