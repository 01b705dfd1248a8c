package org.bukkit.event;

/** Stand-in for the Bukkit API (served by no registry here): an event, which here can always be cancelled. */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
