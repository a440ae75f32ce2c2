/*
 * Each test starts a fresh server on an empty temporary folder, which enables the plug-in and
 * writes its default config.yml there, then sends console lines and compares the printed text,
 * colour codes included. Printed output goes to a byte buffer that run empties before each batch,
 * and log messages are gathered by a handler on the plug-in's logger. The edit helper changes
 * config.yml by text replacement and then reloads it through the console command, so later moves
 * see the new limits. Each move line prints the player's final world, position and flags after the
 * move event has run.
 */
package dorveRa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Loads the plug-in through the stand-in server, as the README's start does, and drives it with
// console lines.
class MainTest {
    /**
     * Held in a static field because java.util.logging keeps loggers only weakly; without it the
     * logger carrying the handler could be collected, and the plug-in would then log to a new
     * logger with no handler.
     */
    static final Logger logger = Logger.getLogger("dorveRa.Main");
    /**
     * Static because the handler is added only once for all tests; start clears it so each test
     * sees only its own messages.
     */
    static final List<String> log = new ArrayList<>();

    static {
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /**
     * A new empty folder for each test, so every enable begins without config.yml.
     */
    @TempDir
    File folder;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Path config;
    Server server;

    @BeforeEach
    void start() throws Exception {
        log.clear();
        // Constructing the server enables the plug-in, so config.yml already exists when a test
        // body starts; autoflush makes each println reach the buffer at once.
        server = new Server(folder, new PrintStream(out, true, "UTF-8"));
        config = folder.toPath().resolve("plugins/dorveRa/config.yml");
    }

    // Runs console lines and returns what they printed.
    String run(String... lines) throws Exception {
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString("UTF-8");
    }

    // Edits config.yml and has the console reload it.
    void edit(String from, String to) throws Exception {
        // Replaces every occurrence of the text; if the text is absent the file stays as it was,
        // and only the later assertions show it.
        Files.writeString(config, Files.readString(config).replace(from, to));
        // The console passes every permission check, so this reload is never refused.
        run("cmd console sflightlimitreload");
    }

    @Test
    void enableWritesDefaultConfigOnlyWhenMissing() throws Exception {
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(config));
        assertTrue(log.contains("§aEnabled!"));
        Files.writeString(config, "edited: true\n");
        // A second enable on the same folder must keep the edited file.
        new Server(folder, System.out);
        assertEquals("edited: true\n", Files.readString(config));
    }

    @Test
    void disableLogsBanner() throws Exception {
        run("stop");
        assertTrue(log.contains("§cDisabled!"));
    }

    @Test
    void reloadNeedsPermissionAndRecreatesDeletedConfig() throws Exception {
        assertEquals("[steve] §cYou do not have permission!\n", run("cmd steve sflightlimitreload"));
        Files.delete(config);
        assertEquals("[steve] §aConfig reloaded!\n", run("perm steve dorvera.reload", "cmd steve sflightlimitreload"));
        assertTrue(Files.exists(config));
    }

    @Test
    void reloadTakesEditsAndFallsBackOnEmptyPermission() throws Exception {
        // With the permission key empty, steve succeeds while holding only dorvera.reload, so that
        // name serves as the fallback.
        edit("reload-permission: dorvera.reload", "reload-permission: ''");
        edit("max-fly-height: 256", "max-fly-height: 100");
        assertEquals("[steve] §aConfig reloaded!\n", run("perm steve dorvera.reload", "cmd steve sflightlimitreload"));
        assertTrue(run("move steve world 5 200 7 flying").endsWith("steve world 5.0 100.0 7.0 flying=false gliding=false\n"));
    }

    @Test
    void maxHeightPullsBackUnlessPermitted() throws Exception {
        assertEquals("[steve] §cYou cannot fly above 256 here!\nsteve world 5.0 256.0 7.0 flying=false gliding=false\n", run("move steve world 5 1000 7 flying gliding"));
        assertEquals("alex world 5.0 1000.0 7.0 flying=true gliding=false\n", run("perm alex dorvera.maxheight.bypass", "move alex world 5 1000 7 flying"));
        // The admin permission does not exempt eve from the limit; it adds a notice naming the
        // stopped player, checked with contains because other lines are printed too.
        assertTrue(run("perm eve dorvera.maxheight.admin", "move eve world 5 1000 7 flying").contains("[eve] §ceve was stopped at 256\n"));
        // A section without permission keys still limits.
        edit("worlds:\n", "worlds:\n  nether:\n    max-fly-height: 100\n");
        assertTrue(run("move steve nether 5 1000 7 flying").endsWith("steve nether 5.0 100.0 7.0 flying=false gliding=false\n"));
    }

    @Test
    void maxHeightMessageAndLimitSwitchOff() throws Exception {
        edit("disable-max-height-message: false", "disable-max-height-message: true");
        assertEquals("steve world 5.0 256.0 7.0 flying=false gliding=false\n", run("move steve world 5 1000 7 flying"));
        edit("max-height-limit-enabled: true", "max-height-limit-enabled: false");
        assertEquals("steve world 5.0 1000.0 7.0 flying=true gliding=false\n", run("move steve world 5 1000 7 flying"));
    }

    @Test
    void minHeightLiftsFlyingOrGlidingButNotBoth() throws Exception {
        assertEquals("[steve] §cYou cannot fly below 0 here!\nsteve world 5.0 0.0 7.0 flying=false gliding=false\n", run("move steve world 5 -10 7 flying"));
        assertTrue(run("move steve world 5 -10 7 gliding").endsWith("steve world 5.0 0.0 7.0 flying=false gliding=false\n"));
        // Flying and gliding together below the minimum leave the player where it is.
        assertEquals("steve world 5.0 -10.0 7.0 flying=true gliding=true\n", run("move steve world 5 -10 7 flying gliding"));
        edit("worlds:\n", "worlds:\n  nether:\n    min-fly-height: 10\n");
        assertTrue(run("move steve nether 5 -10 7 flying").endsWith("steve nether 5.0 10.0 7.0 flying=false gliding=false\n"));
    }

    @Test
    void elytraGliderAboveBandPassesUnlessDisabled() throws Exception {
        assertEquals("steve world 5.0 310.0 7.0 flying=false gliding=true\n", run("move steve world 5 310 7 gliding elytra"));
        edit("disable-max-height-elytra: false", "disable-max-height-elytra: true");
        assertTrue(run("move steve world 5 310 7 gliding elytra").endsWith("steve world 5.0 256.0 7.0 flying=false gliding=false\n"));
    }

    @Test
    void worldWithoutSectionIsNotLimited() throws Exception {
        assertEquals("steve world_nether 5.0 1000.0 7.0 flying=true gliding=false\n", run("move steve world_nether 5 1000 7 flying"));
    }
}
