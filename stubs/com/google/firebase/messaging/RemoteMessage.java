/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage: the Firebase packages are not served
 * here. It carries only a notification title and body, the members the app reads; with neither,
 * it stands for a data-only message, whose notification part is null.
 */
package com.google.firebase.messaging;

public class RemoteMessage {

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Notification notification;

    public RemoteMessage(String title, String body) {
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }
}
