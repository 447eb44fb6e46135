/*
 * Builds a chest menu from config.yml, animates its item lore in a loop, and runs a configured
 * command when a menu item is clicked. The "menu" command calls openSelectorInventory, which fills
 * the slots and opens the menu for the player. It then starts a repeating timer that swaps each
 * item's lore between the base Lore list and numbered frames. Two maps are shared between the
 * timer and the close and quit handlers: loreNum holds each slot's next frame number and tasks
 * holds each player's timer id. Closing the menu or quitting cancels the timer and clears those
 * counters, so the next open starts over.
 */
package me.QuameDor.loreanimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class LoreAnimation extends JavaPlugin implements Listener {
	
	/**
	 * Chat prefix set in onEnable and placed before every message the plugin sends.
	 */
	String starter;
	// Keyed by player UUID followed by the slot index; holds the next lore frame number
	HashMap<String, Integer> loreNum;
	/**
	 * Each player's running lore timer id; openSelectorInventory cancels and replaces an old
	 * entry, and close or quit removes it, so each player has at most one tracked timer.
	 */
	HashMap<UUID, Integer> tasks;
	
	/**
	 * Registering the listener here is what lets the three event handlers run, and both maps start
	 * empty on each enable.
	 */
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		saveDefaultConfig();
		this.starter = ChatColor.WHITE + "[" + ChatColor.AQUA + "LoreAnimation" + ChatColor.WHITE + "]" + ChatColor.YELLOW + " ";
		this.loreNum = new HashMap<String, Integer>();
		this.tasks = new HashMap<UUID, Integer>();
	}

	public void onDisable() {

	}
	
	public void reloadMyConfig(){
		this.reloadConfig();
	}
	
	/**
	 * Only a player typing the "menu" label gets the menu; console senders and other labels return
	 * false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel,
			String[] args) {
		if(sender instanceof Player){
			final Player p = (Player) sender;
			if(cmdLabel.equalsIgnoreCase("menu")){
				openSelectorInventory(p);
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * Slots are read as "slot1" to "slotN" but placed at indices 0 to N-1. The timer is only
	 * scheduled if every slot loop pass completes without the early return.
	 */
	public void openSelectorInventory(Player p) {

			final Inventory inventory = Bukkit.createInventory(p, getConfig().getInt("Inventory.Rows")*9, getConfig().getString("Inventory.Name"));
			// Rows 3 gives 27 slots, so ShowNumberOfItems 28 stops here before any item is placed.
			if(getConfig().getInt("Inventory.ShowNumberOfItems") > getConfig().getInt("Inventory.Rows")*9){
				p.sendMessage(starter+"Something went wrong in the config.yml!");
				return;
			}
			for(int i = 1; i <= getConfig().getInt("Inventory.ShowNumberOfItems"); i++){
				int slotUsing = i-1;
				try{
					// An item is built only when ID is set, is neither 0 nor 36, and Amount is
					// set.
					if(getConfig().isSet("Inventory.Items.slot"+i+".ID") && !(getConfig().get("Inventory.Items.slot"+i+".ID").equals(0)) && !(getConfig().get("Inventory.Items.slot"+i+".ID").equals(36)) && getConfig().isSet("Inventory.Items.slot"+i+".Amount")){
						final ItemStack item = new ItemStack(Material.getMaterial(getConfig().getInt("Inventory.Items.slot"+i+".ID")), getConfig().getInt("Inventory.Items.slot"+i+".Amount"));
						final ItemMeta im = item.getItemMeta();
						// "&" becomes the section sign so colour codes apply, and "/#/" becomes
						// the full-block character; the timer repeats both replacements for every
						// frame.
						im.setDisplayName(getConfig().getString("Inventory.Items.slot"+i+".DisplayName").replaceAll("&", "§"));
						final List<String> actualLores = new ArrayList<String>();
						for(String str : getConfig().getStringList("Inventory.Items.slot"+i+".Lore")){
							String newStr = str.replaceAll("&", "§");
							final String newestStr = newStr.replaceAll("/#/", "\u2588");
							actualLores.add(newestStr);
							im.setLore(actualLores);
						}
						item.setItemMeta(im);
						if(getConfig().isSet("Inventory.Items.slot"+i+".Data")){
							item.setDurability((short) getConfig().getInt("Inventory.Items.slot"+i+".Data"));
						}
							inventory.setItem(slotUsing, item);
						// The inventory is opened on every pass, so it is shown as soon as the
						// first valid item exists.
						p.openInventory(inventory);
					}else{
						// A missing or empty slot stops the menu setup without starting the animation
						return;
					}
				}catch(NullPointerException e){
					// A slot without DisplayName makes replaceAll throw here; the loop then moves
					// on to the next slot.
					p.sendMessage(starter+"Something went wrong in the config.yml!");
				}
			}

			// Runs on the main thread, first after 20 ticks and then every FlashSpeed ticks.
			int taskID = this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				
				@Override
				public void run() {
					try{
						for(int i = 0; i < getConfig().getInt("Inventory.ShowNumberOfItems"); i++){
							final int slotNum = i+1;
							final ItemStack is = inventory.getItem(i);
							
							final ItemMeta im = is.getItemMeta();
							List<String> actualLores = new ArrayList<String>();
							// A slot with no counter yet shows the base Lore and sets its counter
							// to 2, so the next tick shows Lore2.
							if(!(checkLoreNum(p.getUniqueId().toString() + String.valueOf(i)))){
					               		for(String str : getConfig().getStringList("Inventory.Items.slot"+slotNum+".Lore")){
					            			String newStr = str.replaceAll("&", "§");
					            			String newestStr = newStr.replaceAll("/#/", "\u2588");
					            			actualLores.add(newestStr);
					                		im.setLore(actualLores);
					               		}
					               		loreNumPut(String.valueOf(p.getUniqueId()) + String.valueOf(i), 2);
					              }else{
					            	 int amountOfLores = getConfig().getInt("Inventory.Items.slot"+slotNum+".LoreAmount");
					            	 // With LoreAmount 3 the frames run Lore, Lore2 (counter 2→3),
					            	 // Lore3 (3→4), then counter 4 exceeds 3 and the base Lore
					            	 // shows again with the counter reset to 2. With LoreAmount 1,
					            	 // counter 2 always exceeds it, so only the base Lore ever
					            	 // shows.
					            	 if(!(loreNumGet(p.getUniqueId().toString()+String.valueOf(i)) > amountOfLores) && !(loreNumGet(p.getUniqueId().toString()+String.valueOf(i)) == 1)){
					            		 for(String str : getConfig().getStringList("Inventory.Items.slot"+slotNum+".Lore"+String.valueOf(loreNumGet(p.getUniqueId().toString()+String.valueOf(i))))){
					            				String newStr = str.replaceAll("&", "§");
					            				String newestStr = newStr.replaceAll("/#/", "\u2588");
					            				actualLores.add(newestStr);
					            		 }
					                	 	loreNumPut(String.valueOf(p.getUniqueId()) + String.valueOf(i), loreNumGet(p.getUniqueId().toString() + String.valueOf(i)) + 1);
					            	}else{
								             for(String str : getConfig().getStringList("Inventory.Items.slot"+slotNum+".Lore")){
							           			String newStr = str.replaceAll("&", "§");
							           			String newestStr = newStr.replaceAll("/#/", "\u2588");
							            		actualLores.add(newestStr);
							            		im.setLore(actualLores);
								             }
								            loreNumPut(String.valueOf(p.getUniqueId()) + String.valueOf(i), 2);
					            	 		}
					              		}
							     	  // The rebuilt lore must be put back into the meta and the
							     	  // meta into the stack, and the stack set into the slot, for
							     	  // the change to reach the open menu.
							     	  im.setLore(actualLores);
					                    is.setItemMeta(im);
										if(getConfig().isSet("Inventory.Items.slot"+slotNum+".Data")){
											is.setDurability((short) getConfig().getInt("Inventory.Items.slot"+slotNum+".Data"));
										}
					                    inventory.setItem(i, is); 
					                    actualLores.remove(actualLores);
							}
						}catch(NullPointerException e){
							// An exception, such as an empty slot returning a null item, skips the
							// remaining slots for this tick only; the timer keeps running.
							p.sendMessage(starter+"Something went wrong in the config.yml!");
					}
			}

		}, 20L, getConfig().getInt("Inventory.FlashSpeed"));
		// Cancelling the older timer first stops two timers from advancing the same player's
		// counters.
		if(tasks.containsKey(p.getUniqueId())){
			final int id = tasks.get(p.getUniqueId());
			this.getServer().getScheduler().cancelTask(id);
			tasks.put(p.getUniqueId(), taskID);
		}else{
			tasks.put(p.getUniqueId(), taskID);
		}
	}
	
	public boolean checkLoreNum(String str){
		if(loreNum.containsKey(str)){
			return true;
		}else{
			return false;
		}
	}
	
	public void loreNumPut(String str, int i){
		loreNum.put(str, i);
	}
	
	/**
	 * The stored Integer is unboxed, so a missing key would throw NullPointerException; the timer
	 * checks with checkLoreNum before calling this.
	 */
	public int loreNumGet(String str){
		return loreNum.get(str);
	}
	
	public void loreNumRemove(String str){
		loreNum.remove(str);
	}
	
	@EventHandler
	public void onInvClose(InventoryCloseEvent e){
		final Player p = (Player) e.getPlayer();
		if(tasks.containsKey(p.getUniqueId())){
			final int id = tasks.get(p.getUniqueId());
			this.getServer().getScheduler().cancelTask(id);
			tasks.remove(p.getUniqueId());
		}
		// Removing the counters makes the next open start every slot at the base Lore again.
		for(int i = 0; i < this.getConfig().getInt("Inventory.ShowNumberOfItems"); i++){
			if(loreNum.containsKey(p.getUniqueId().toString() + String.valueOf(i))){
				loreNum.remove(p.getUniqueId().toString() + String.valueOf(i));
			}
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		final Player p = e.getPlayer();
		if(tasks.containsKey(p.getUniqueId())){
			final int id = tasks.get(p.getUniqueId());
			this.getServer().getScheduler().cancelTask(id);
			tasks.remove(p.getUniqueId());
		}
		for(int i = 0; i < this.getConfig().getInt("Inventory.ShowNumberOfItems"); i++){
			if(loreNum.containsKey(p.getUniqueId().toString() + String.valueOf(i))){
				loreNum.remove(p.getUniqueId().toString() + String.valueOf(i));
			}
		}
	}
	
    @EventHandler
    public void onClick(InventoryClickEvent e){
            Player p = (Player) e.getWhoClicked();
            Inventory inventory = e.getInventory();
            ItemStack clicked = e.getCurrentItem();
            // The menu is recognised only by its title matching Inventory.Name.
            if(inventory.getName().equals(getConfig().getString("Inventory.Name"))){
                    if(clicked != null){
                            // This return comes before setCancelled, so clicks are not cancelled
                            // when the configured item count exceeds the menu size.
                            if(getConfig().getInt("Inventory.ShowNumberOfItems") > getConfig().getInt("Inventory.Rows")*9){
                                    return;
                            }
							for(int i = 1; i <= getConfig().getInt("Inventory.ShowNumberOfItems"); i++){
									// Items are matched by type id and data value, not by slot
									// position, and the raw slot check limits matches to the top
									// inventory. getInt returns 0 for an unset Data, so such a
									// slot matches data value 0.
									if(e.getRawSlot() < inventory.getSize() && getConfig().isSet("Inventory.Items.slot"+i+".ID") && getConfig().getInt("Inventory.Items.slot"+i+".ID" ) == clicked.getTypeId() && getConfig().getInt("Inventory.Items.slot"+i+".Data") == clicked.getData().getData()){
										if(getConfig().isSet("Inventory.Items.slot"+i+".cmd")){
	                                    	// performCommand runs the command as the player, under
	                                    	// that player's own permissions.
	                                    	p.performCommand(getConfig().getString("Inventory.Items.slot"+i+".cmd"));
	                                    	p.closeInventory();
										}else{
										    p.sendMessage(starter + "There is no command set for that item!");
									    	p.closeInventory();
										}
									}
							}

                            // Any non-null click in the titled inventory is cancelled, including
                            // clicks in the player's own inventory below it, so no item can be
                            // taken out.
                            e.setCancelled(true);
                            return;
                       }
                 }
           }

}
