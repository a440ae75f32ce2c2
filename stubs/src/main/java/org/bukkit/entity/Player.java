// Stand-in for a Bukkit player: the stand-in server puts it where a move says.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Unlike Bukkit, getLocation returns the stored object, not a copy, so setY on it moves the
 * player.
 */
public class Player extends CommandSender {
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private boolean flying;
    private boolean gliding;

    public Player(String name, PrintStream out) {
        super(name, out);
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean isGliding() {
        return gliding;
    }

    public void setGliding(boolean gliding) {
        this.gliding = gliding;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }
}
