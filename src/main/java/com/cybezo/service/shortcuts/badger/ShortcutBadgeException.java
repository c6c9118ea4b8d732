package com.cybezo.service.shortcuts.badger;

/**
 * Exception thrown in case of any problem with the shortcut badging service.
 */
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }

}
