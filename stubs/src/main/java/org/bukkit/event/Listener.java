// Stand-in for Bukkit's Listener: a marker for classes with event handlers.
package org.bukkit.event;

public interface Listener {
}
