// Stand-in for Bukkit's Location: a world and x, y, z.
package org.bukkit;

/**
 * Unlike Bukkit's, only y can be set; no yaw or pitch.
 */
public class Location {
    private final World world;
    private final double x;
    private final double z;
    private double y;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    @Override
    public String toString() {
        return world.getName() + " " + x + " " + y + " " + z;
    }
}
