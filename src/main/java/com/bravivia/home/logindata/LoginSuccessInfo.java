/*
 * Declares an empty class with no fields or methods.
 */
package com.bravivia.home.logindata;

public class LoginSuccessInfo {
}
