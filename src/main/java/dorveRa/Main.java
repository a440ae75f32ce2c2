/*
 * Enforces per-world ceiling and floor heights for flying or gliding players. It also adds a
 * console command that reloads the settings. onEnable saves the default config and registers this
 * object as its own listener, so every PlayerMoveEvent reaches onPlayerMove. That handler rereads
 * the config on every event, which means a reload through onCommand applies to the next move
 * without a restart. Worlds without a section under "worlds" are never restricted.
 */
package dorveRa;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One instance is both the plugin entry point and the move listener, so the command and the
 * handler share the same getConfig() state.
 */
public class Main extends JavaPlugin implements Listener {
    private final Logger logger = getLogger();

    @Override
    public void onEnable() {
        // saveDefaultConfig writes the bundled config.yml only when none exists yet, so a server's
        // edited file is kept while a first start still gets readable keys.
        saveDefaultConfig();

        // The leading § codes are Minecraft colour codes; each notice is logged in Russian and in
        // English.
        logger.info("§aВключен!");
        logger.info("§aEnabled!");
        logger.info("");
        logger.info("§6Спасибо за использование моего плагина!");
        logger.info("§6Этот плагин запрещает летать выше");
        logger.info("§6установленого значения в конфиге!");
        logger.info("");
        logger.info("§6Thanks for using my plugin!");
        logger.info("§6 plugin disables flying higher");
        logger.info("§6set value in the config!");
        logger.info("");
        logger.info("§aEnabled!");
        logger.info("§aВключен!");

        // Registering this instance is what routes PlayerMoveEvent to onPlayerMove; without it the
        // height limits never apply.
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        // Shutdown only logs, since the plugin keeps no resources of its own.
        logger.info("§cВыключен!");
        logger.info("§cDisabled!");
        logger.info("");
        logger.info("§6Спасибо за использование моего плагина!");
        logger.info("§6Этот плагин запрещает летать выше");
        logger.info("§6установленого значение в конфиге еще увидимся!");
        logger.info("");
        logger.info("§6Thanks for using my plugin!");
        logger.info("§6 plugin disables flying higher");
        logger.info("§6set value in the config, see you later!");
        logger.info("");
        logger.info("§cDisabled!");
        logger.info("§cВыключен!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Any other command name returns false, which lets Bukkit treat it as not handled here.
        if (cmd.getName().equalsIgnoreCase("sflightlimitreload")) {
            FileConfiguration config = getConfig();
            // The permission comes from the config as currently loaded, so a changed
            // reload-permission only takes effect after a reload has happened.
            String reloadPermission = config.getString("reload-permission");
            // A missing or empty reload-permission falls back to dorvera.reload.
            if (reloadPermission == null || reloadPermission.isEmpty()) {
                reloadPermission = "dorvera.reload";
            }
            if (sender.hasPermission(reloadPermission)) {
                // Recreating the folder and the default file lets a reload still work if
                // config.yml was deleted while the server was running.
                if (!getDataFolder().exists()) {
                    getDataFolder().mkdirs();
                }
                File configFile = new File(getDataFolder(), "config.yml");
                if (!configFile.exists()) {
                    saveDefaultConfig();
                }
                reloadConfig();
                // The success text is read after reloadConfig, so an edited message shows up in
                // the same reply.
                sender.sendMessage(ChatColor.GREEN + getConfig().getString("config-message-reloaded"));
            } else {
                // The denial text comes from the config that was loaded before this command,
                // because no reload happens in this branch.
                sender.sendMessage(ChatColor.RED + config.getString("no-permission-message"));
            }
            // Returning true marks the command as handled, so Bukkit shows no usage text.
            return true;
        }
        return false;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        Location location = player.getLocation();
        World world = location.getWorld();

        if (world == null) {
            return;
        }

        FileConfiguration config = getConfig();
        String worldName = world.getName();

        // Fallback top-level values below are only consulted for worlds that have their own
        // section; any other world returns here untouched.
        if (!config.isConfigurationSection("worlds." + worldName)) {
            return;
        }

        // Настройки максимальной высоты для элитр
        boolean disableMaxHeightElytra = config.getBoolean("worlds." + worldName + ".disable-max-height-elytra", false);
        String maxHeightElytraPermission = config.getString("worlds." + worldName + ".max-height-elytra-permission");
        boolean hasMaxHeightElytraPermission = maxHeightElytraPermission != null && player.hasPermission(maxHeightElytraPermission);

        // Настройки минимальной высоты для элитр
        boolean disableMinHeightElytra = config.getBoolean("worlds." + worldName + ".disable-min-height-elytra", false);
        String minHeightElytraPermission = config.getString("worlds." + worldName + ".min-height-elytra-permission");
        boolean hasMinHeightElytraPermission = minHeightElytraPermission != null && player.hasPermission(minHeightElytraPermission);
        double playerY = player.getLocation().getY();

        if (player.isGliding() && player.getInventory().getChestplate().getType() == Material.ELYTRA) {
            // The ceiling check runs unless it is disabled, but holding the permission turns it
            // back on. For example, with disable true and no permission, the check is skipped, and
            // a player above the ceiling still reaches the normal limits.
            if (!disableMaxHeightElytra || hasMaxHeightElytraPermission) {
                // A missing max-height-elytra reads as 0.0, so any elytra glider above Y 0 would
                // leave the handler early.
                double maxHeightElytra = config.getDouble("worlds." + worldName + ".max-height-elytra");
                if (playerY > maxHeightElytra) {
                    // Returning here exempts elytra gliders beyond these bands from every normal
                    // limit below, including messages and teleports.
                    return; // Выше границы для элитр обычные ограничения не проверяются
                }
            }
            if (!disableMinHeightElytra || hasMinHeightElytraPermission) {
                double minHeightElytra = config.getDouble("worlds." + worldName + ".min-height-elytra");
                if (playerY < minHeightElytra) {
                    return; // Ниже границы для элитр обычные ограничения не проверяются
                }
            }
        }

        // Получаем настройки для текущего мира
        int maxFlyHeight = config.getInt("worlds." + worldName + ".max-fly-height", config.getInt("max-fly-height"));
        int minFlyHeight = config.getInt("worlds." + worldName + ".min-fly-height", config.getInt("min-fly-height"));
        // Bypass permissions exist only per world; a null value means no player can bypass that
        // limit.
        String maxHeightPermission = config.getString("worlds." + worldName + ".max-height-permission");
        String minHeightPermission = config.getString("worlds." + worldName + ".min-height-permission");
        String maxHeightMessage = config.getString("worlds." + worldName + ".max-height-message", config.getString("max-height-message"));
        String minHeightMessage = config.getString("worlds." + worldName + ".min-height-message", config.getString("min-height-message"));

        // Получаем настройки для админ сообщений
        String maxHeightAdminMessage = config.getString("worlds." + worldName + ".max-height-admin-message");
        String minHeightAdminMessage = config.getString("worlds." + worldName + ".min-height-admin-message");
        boolean disableMaxHeightAdminMessages = config.getBoolean("worlds." + worldName + ".disable-max-height-admin-message");
        boolean disableMinHeightAdminMessages = config.getBoolean("worlds." + worldName + ".disable-min-height-admin-message");

        // Получаем настройки для основных сообщений
        boolean disableMaxHeightMessage = config.getBoolean("worlds." + worldName + ".disable-max-height-message");
        boolean disableMinHeightMessage = config.getBoolean("worlds." + worldName + ".disable-min-height-message");

        // Параметры, управляющие сбросом состояния игрока
        boolean resetFlying = config.getBoolean("worlds." + worldName + ".reset-flying", true);
        boolean resetGliding = config.getBoolean("worlds." + worldName + ".reset-gliding", true);

        // Получаем настройки для включения/отключения ограничений высоты
        boolean maxHeightLimitEnabled = config.getBoolean("worlds." + worldName + ".max-height-limit-enabled", true);
        boolean minHeightLimitEnabled = config.getBoolean("worlds." + worldName + ".min-height-limit-enabled", true);

        // The ceiling is tested first, and the floor branches are else-ifs, so only one correction
        // runs per event. Example: Y 321.4 with max-fly-height 320 takes this branch.
        if (maxHeightLimitEnabled && location.getY() > maxFlyHeight && (maxHeightPermission == null || !player.hasPermission(maxHeightPermission))) {
            // The correction runs only when a message text resolves. disable-max-height-message
            // mutes the text but keeps the teleport.
            if (maxHeightMessage != null) {
                if (!disableMaxHeightMessage) {
                    // {max-height} is replaced with the integer limit, for example "320".
                    player.sendMessage(ChatColor.RED + maxHeightMessage.replace("{max-height}", String.valueOf(maxFlyHeight)));
                }
                // Cloning leaves the player's own Location untouched and keeps X, Z, yaw and
                // pitch. Only Y changes, so 321.4 becomes 320.0.
                Location teleportLoc = location.clone();
                teleportLoc.setY(maxFlyHeight);
                player.teleport(teleportLoc);

                if (resetFlying) {
                    boolean noResetFlying = config.getBoolean("worlds." + worldName + ".max-height-no-reset-flying", false);
                    // Flying is set to the no-reset value rather than to false. The default false
                    // ends flight, while true leaves the player flying at the ceiling.
                    player.setFlying(noResetFlying);
                }
                if (resetGliding) {
                    boolean noResetGliding = config.getBoolean("worlds." + worldName + ".max-height-no-reset-gliding", false);
                    // The same pattern applies to gliding: max-height-no-reset-gliding true keeps
                    // the elytra open after the push back.
                    player.setGliding(noResetGliding);

                    // Проверяем и отправляем админ сообщение
                    String maxHeightAdminPerm = config.getString("worlds." + worldName + ".max-height-admin-permission");
                    // The admin notice goes to the corrected player themself, and only if they
                    // hold the per-world admin permission. An empty permission string counts as
                    // unset.
                    if (!disableMaxHeightAdminMessages && maxHeightAdminPerm != null && !maxHeightAdminPerm.isEmpty() && player.hasPermission(maxHeightAdminPerm)) {
                        if (maxHeightAdminMessage != null && !maxHeightAdminMessage.isEmpty()) {
                            // The admin template uses its own placeholders, {max-admin-height} and
                            // {player}, not {max-height}.
                            String adminMessage = maxHeightAdminMessage.replace("{max-admin-height}", String.valueOf(maxFlyHeight)).replace("{player}", player.getName());
                            player.sendMessage(ChatColor.RED + adminMessage);
                        }
                    }
                }
            }
        } else if (minHeightLimitEnabled && location.getY() < minFlyHeight && player.isFlying() && !player.isGliding() && (minHeightPermission == null || !player.hasPermission(minHeightPermission))) {
            if (minHeightMessage != null) {
                if (!disableMinHeightMessage) {
                    player.sendMessage(ChatColor.RED + minHeightMessage.replace("{min-height}", String.valueOf(minFlyHeight)));
                }
                Location teleportLoc = location.clone();
                // The player is lifted to the floor. For example, Y 12.7 with min-fly-height 20
                // becomes 20.0 at the same X and Z.
                teleportLoc.setY(minFlyHeight);
                player.teleport(teleportLoc);

                if (resetFlying) {
                    boolean noResetFlying = config.getBoolean("worlds." + worldName + ".min-height-no-reset-flying", false);
                    // The floor uses its own min-height-no-reset-* keys, independent of the
                    // ceiling ones.
                    player.setFlying(noResetFlying);
                }
                if (resetGliding) {
                    boolean noResetGliding = config.getBoolean("worlds." + worldName + ".min-height-no-reset-gliding", false);
                    player.setGliding(noResetGliding);

                    // Проверяем и отправляем админ сообщение
                    String minHeightAdminPerm = config.getString("worlds." + worldName + ".min-height-admin-permission");
                    if (!disableMinHeightAdminMessages && minHeightAdminPerm != null && !minHeightAdminPerm.isEmpty() && player.hasPermission(minHeightAdminPerm)) {
                        if (minHeightAdminMessage != null && !minHeightAdminMessage.isEmpty()) {
                            String adminMessage = minHeightAdminMessage.replace("{min-admin-height}", String.valueOf(minFlyHeight)).replace("{player}", player.getName());
                            player.sendMessage(ChatColor.RED + adminMessage);
                        }
                    }
                }
            }
        } else if (minHeightLimitEnabled && location.getY() < minFlyHeight && !player.isFlying() && player.isGliding() && (minHeightPermission == null || !player.hasPermission(minHeightPermission))) {
            if (minHeightMessage != null) {
                if (!disableMinHeightMessage) {
                    player.sendMessage(ChatColor.RED + minHeightMessage.replace("{min-height}", String.valueOf(minFlyHeight)));
                }
                Location teleportLoc = location.clone();
                teleportLoc.setY(minFlyHeight);
                // The teleport happens inside the move handler, so the player ends this tick at
                // the floor height.
                player.teleport(teleportLoc);

                if (resetFlying) {
                    boolean noResetFlying = config.getBoolean("worlds." + worldName + ".min-height-no-reset-flying", false);
                    player.setFlying(noResetFlying);
                }
                if (resetGliding) {
                    boolean noResetGliding = config.getBoolean("worlds." + worldName + ".min-height-no-reset-gliding", false);
                    player.setGliding(noResetGliding);

                    // Проверяем и отправляем админ сообщение
                    String minHeightAdminPerm = config.getString("worlds." + worldName + ".min-height-admin-permission");
                    if (!disableMinHeightAdminMessages && minHeightAdminPerm != null && !minHeightAdminPerm.isEmpty() && player.hasPermission(minHeightAdminPerm)) {
                        if (minHeightAdminMessage != null && !minHeightAdminMessage.isEmpty()) {
                            // {min-admin-height} is replaced with the integer floor and {player}
                            // with the player's name before the notice is sent.
                            String adminMessage = minHeightAdminMessage.replace("{min-admin-height}", String.valueOf(minFlyHeight)).replace("{player}", player.getName());
                            player.sendMessage(ChatColor.RED + adminMessage);
                        }
                    }
                }
            }
        }
    }
}
