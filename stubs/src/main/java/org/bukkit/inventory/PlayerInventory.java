// Stand-in for Bukkit's PlayerInventory: only the chestplate slot.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
    private ItemStack chestplate = new ItemStack(Material.AIR);

    public ItemStack getChestplate() {
        return chestplate;
    }

    public void setChestplate(ItemStack chestplate) {
        this.chestplate = chestplate;
    }
}
