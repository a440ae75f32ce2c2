// Stand-in for Bukkit's Material: an elytra, and air for "not an elytra".
package org.bukkit;

public enum Material {
    AIR, ELYTRA
}
