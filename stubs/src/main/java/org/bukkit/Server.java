// Stand-in for a Bukkit server, not the real one: it loads the plug-in that plugin.yml on the
// class path names, enables it, and takes console lines (see README.md) until stop or the end of
// standard input, when it disables the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Creates the plug-in named by plugin.yml's main entry by reflection and enables it in the
 * constructor; unlike Bukkit's Server, an interface, it is a class driven by run.
 */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<>();
    private final PrintStream out;
    private final CommandSender console;
    private final Map<?, ?> commands;
    private final JavaPlugin plugin;

    public Server(File folder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        console = new CommandSender("console", out) {
            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        };
        Map<?, ?> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        commands = (Map<?, ?>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    // Runs one console line; false once the server has stopped.
    public boolean run(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "perm" -> player(words[1]).addPermission(words[2]);
            case "move" -> {
                Player player = player(words[1]);
                List<String> flags = Arrays.asList(words).subList(6, words.length);
                player.teleport(new Location(new World(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])));
                player.setFlying(flags.contains("flying"));
                player.setGliding(flags.contains("gliding"));
                player.getInventory().setChestplate(new ItemStack(flags.contains("elytra") ? Material.ELYTRA : Material.AIR));
                // Unlike Bukkit, the event has no from or to and fires after the move, so handlers
                // change the player itself.
                pluginManager.callEvent(new PlayerMoveEvent(player));
                out.println(player.getName() + " " + player.getLocation() + " flying=" + player.isFlying() + " gliding=" + player.isGliding());
            }
            case "cmd" -> {
                CommandSender sender = words[1].equals("console") ? console : player(words[1]);
                if (commands.containsKey(words[2])) {
                    // onCommand's result is ignored, whereas Bukkit shows the command's usage when
                    // it returns false.
                    plugin.onCommand(sender, new Command(words[2]), words[2], Arrays.copyOfRange(words, 3, words.length));
                } else {
                    sender.sendMessage("Unknown command");
                }
            }
            case "stop" -> {
                plugin.onDisable();
                return false;
            }
            default -> out.println("perm, move, cmd or stop");
        }
        return true;
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, out));
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!server.run(line)) {
                return;
            }
        }
        server.run("stop");
    }
}
