package com.bravivia.home.popmenu;

/**
 * An entry of the chat dialog's button row, handed to OnMessageListener.onClick. No caller reads
 * anything from it yet.
 */
public class PopupItem {
}
