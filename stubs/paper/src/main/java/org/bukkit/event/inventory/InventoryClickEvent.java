// Stand-in for the Bukkit API (Paper host, not served).
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends InventoryInteractEvent {
    public InventoryClickEvent(Inventory inventory) {
        super(inventory);
    }
}
