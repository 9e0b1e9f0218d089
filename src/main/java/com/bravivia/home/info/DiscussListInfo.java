/*
 * Empty class with no fields or methods.
 */
package com.bravivia.home.info;

public class DiscussListInfo {
}
