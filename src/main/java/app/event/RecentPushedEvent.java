package app.event;

/**
 * Posted when a push says the recent feeds changed on the server, so a ready recent list reloads.
 */
public class RecentPushedEvent {
}
