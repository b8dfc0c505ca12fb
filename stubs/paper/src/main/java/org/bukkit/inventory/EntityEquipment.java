// Stand-in for the Bukkit API's EntityEquipment (Paper host, not served): a view of a player's inventory.
package org.bukkit.inventory;

public class EntityEquipment {
    private final PlayerInventory inventory;

    public EntityEquipment(PlayerInventory inventory) {
        this.inventory = inventory;
    }

    public ItemStack getItemInMainHand() {
        return inventory.getItem(inventory.getHeldItemSlot());
    }

    public ItemStack getItemInOffHand() {
        return inventory.getItem(40);
    }

    public ItemStack getHelmet() {
        return inventory.getItem(39);
    }

    public ItemStack getChestplate() {
        return inventory.getItem(38);
    }

    public ItemStack getLeggings() {
        return inventory.getItem(37);
    }

    public ItemStack getBoots() {
        return inventory.getItem(36);
    }
}
