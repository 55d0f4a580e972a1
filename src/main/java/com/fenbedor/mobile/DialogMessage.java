package com.fenbedor.mobile;

/**
 * A dialog's title and message, posted to MobileActivity's handler.
 */
public class DialogMessage {
    public String title;
    public String message;

    public DialogMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
