/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.bravivia.home.info;

public class MatterPopItemInfo{
}
