/*
 * Declares an empty class with no fields, methods or declared supertype.
 */
package com.bravivia.home.activity;

public class MyCrmSeaContactActivity {
}
