/*
 * Exercises the PerWorldHomes plug-in end to end: each test writes config.yml under a temporary
 * root, starts a ConsoleServer that loads the built plug-in with a Vault Permission object,
 * replays console lines and then checks both the printed chat and the saved config. run captures
 * System.out, so messages come back in order, tagged with the receiving player's name or bare for
 * the console. Most tests start from startWithAliceHomes, which gives alice two homes in world and
 * a limit of three per world.
 */
package me.CGA1123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import console.ConsoleServer;
import net.milkbowl.vault.permission.Permission;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PerWorldHomesTest {
    private static final String PREFIX = "§6[PerWorldHomes]§r ";
    /**
     * The homes.<id> and players.alice.id paths only match if a new Player named alice gets the
     * same id as the server's alice, which these tests rely on.
     */
    private static final String ALICE = new Player("alice").getUniqueId().toString();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Shared by every ConsoleServer a test starts, so a group set here, such as bob's VIP, is what
     * the plug-in sees as a primary or known group.
     */
    private final Permission vault = new Permission();
    private ConsoleServer console;

    private void writeConfig(String yaml) throws Exception {
        File config = new File(folder.getRoot(), "plugins/PerWorldHomes/config.yml");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), yaml);
    }

    private FileConfiguration config() throws Exception {
        // Read from disk on each call with no defaults, so an assertion sees exactly what the
        // plug-in last saved and a missing key reads as null.
        return FileConfiguration.load(new File(folder.getRoot(), "plugins/PerWorldHomes/config.yml"), null);
    }

    /** Runs the console lines and returns what they printed. */
    private String run(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Autoflush, and UTF-8 on both sides, keep every println intact in the buffer, section
        // signs included.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        for (String line : lines) {
            console.run(line);
        }
        System.setOut(stdout);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Alice, allowed three homes a world, has "default" at (1, 65, 2) and "base" at (5, 70, 6) in world. */
    private void startWithAliceHomes() throws Exception {
        writeConfig("groups:\n  default: 3\n  vip: 0\n");
        console = new ConsoleServer(folder.getRoot(), vault, "target/classes");
        // Grants the nodes the five commands check, then sets an unnamed home, stored as default,
        // and Base, stored as base.
        run("join alice world", "perm alice pwh.sethome", "perm alice pwh.sethome.multiple", "perm alice pwh.home",
                "perm alice pwh.homes", "perm alice pwh.delhome", "move alice world 1 65 2", "as alice sethome",
                "move alice world 5 70 6", "as alice sethome Base");
    }

    @Test
    public void enableWritesTheDefaultsAndAZeroLimitForEachNewGroup() throws Exception {
        writeConfig("groups:\n  default: 3\n");
        // bob's group makes getGroups return default and VIP, so enable is expected to add
        // groups.vip, lowercased, with limit 0, beside the prefix default.
        vault.setGroup("bob", "VIP");
        console = new ConsoleServer(folder.getRoot(), vault, "target/classes");
        assertEquals("&6[PerWorldHomes]&r ", config().getString("prefix"));
        assertEquals(3, config().getInt("groups.default"));
        // get, not getInt: getInt reads a missing key as 0, so only get tells a written 0 from no
        // key at all.
        assertEquals(0, config().get("groups.vip"));
    }

    @Test
    public void withoutVaultThePluginIsDisabled() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        // The server logs under the Minecraft logger, so a handler added there before construction
        // sees the enable messages.
        Logger.getLogger("Minecraft").addHandler(handler);
        console = new ConsoleServer(folder.getRoot(), null, "target/classes");
        Logger.getLogger("Minecraft").removeHandler(handler);
        // StreamHandler buffers its output; without flush the log could still be empty here.
        handler.flush();
        assertTrue(log.toString().contains("SEVERE: [PerWorldHomes] - Disabled due to no Vault dependency found!"));
        // The server dispatches only to enabled plug-ins, so the disabled plug-in's homes command
        // is unknown.
        assertTrue(run("join alice world", "homes alice").contains("Unknown command: homes"));
        assertFalse(config().contains("players"));
    }

    @Test
    public void sethomeStoresHomesWithinTheGroupLimit() throws Exception {
        startWithAliceHomes();
        assertEquals(1.0, config().getDouble("homes." + ALICE + ".world.default.x"), 0);
        assertEquals(6.0, config().getDouble("homes." + ALICE + ".world.base.z"), 0);
        // Names are compared case-insensitively: BASE clashes with the stored base.
        assertTrue(run("as alice sethome BASE").contains("You have already have a home named base in this world."));
        assertTrue(run("as alice sethome").contains("You have already set your default home for this world."));
        // A third home reaches default's limit of 3, so the fourth is refused.
        run("as alice sethome third");
        assertTrue(run("as alice sethome fourth").contains(PREFIX + "You already have your max amount of homes."));
        // the limit is that of the primary group, per world; without pwh.sethome.multiple the name is ignored
        run("group alice vip", "move alice nether 0 0 0");
        assertTrue(run("as alice sethome").contains("You already have your max amount of homes."));
        run("join bob nether", "perm bob pwh.sethome", "as bob sethome named");
        String bob = new Player("bob").getUniqueId().toString();
        assertTrue(config().contains("homes." + bob + ".nether.default"));
    }

    @Test
    public void homeTeleportsWithinTheCurrentWorld() throws Exception {
        startWithAliceHomes();
        // An unnamed home means default; the teleport line comes before the message, so the move
        // happens first.
        assertTrue(run("as alice home").contains("[alice] * now at world (1.0, 65.0, 2.0)\n[alice] " + PREFIX
                + "Teleported to your home in §aworld§r!"));
        assertTrue(run("as alice home BASE").contains("[alice] * now at world (5.0, 70.0, 6.0)\n[alice] " + PREFIX
                + "Teleported to your home §abase§r in §aworld§r!"));
        // A missing named home and a world without a default give different messages.
        assertTrue(run("as alice home attic").contains(PREFIX + "That home does not exist."));
        assertTrue(run("move alice nether 0 0 0", "as alice home").contains(PREFIX + "Home could not be found."));
    }

    @Test
    public void homesListsOwnOthersAndForTheConsole() throws Exception {
        startWithAliceHomes();
        String header = "§6[=========§r Showing §aalice§r's homes§6 ==========]";
        String list = header + "\n\n§3world§r:\n- default\n- base\n\n" + header + "\n";
        // In multiline mode ^ does not match after the final newline, so every printed line, blank
        // ones too, gains "[alice] " and nothing is appended at the end.
        assertEquals(list.replaceAll("(?m)^", "[alice] "), run("as alice homes"));
        assertEquals(list, run("homes alice"));
        assertEquals(PREFIX + "You must specify a player.§a /homes [Player]\n", run("homes"));
        run("join bob world", "perm bob pwh.homes.others");
        assertEquals(list.replaceAll("(?m)^", "[bob] "), run("as bob homes alice"));
        // An unknown name yields two messages: the lookup failure, then the empty list.
        assertEquals("[bob] " + PREFIX + "The player §azed could not be found.\n[bob] " + PREFIX + "No homes to list.\n",
                run("as bob homes zed"));
    }

    @Test
    public void delhomeDeletesInTheCurrentWorld() throws Exception {
        startWithAliceHomes();
        assertTrue(run("as alice delhome Base").contains(PREFIX + "The home base was deleted."));
        assertFalse(config().contains("homes." + ALICE + ".world.base"));
        assertTrue(run("as alice delhome base").contains(PREFIX + "Home could not be found in this world."));
        assertTrue(run("as alice delhome").contains(PREFIX + "Usage:§a /delhome [Home]"));
    }

    @Test
    public void delohomeDeletesAnotherPlayersHome() throws Exception {
        startWithAliceHomes();
        // Each call trips one check: unknown player, unknown world (reported lowercased), unknown
        // home, too few arguments.
        assertEquals(PREFIX + "The player §azed§r could not be found.\n", run("delohome zed world base"));
        assertEquals(PREFIX + "The world §amars§r does not exist.\n", run("delohome alice Mars base"));
        assertEquals(PREFIX + "The home §aattic§r in the world §aworld§r does not exist.\n", run("delohome alice world attic"));
        assertEquals(PREFIX + "Usage:§a /delohome [Player] [World] [Home]\n", run("delohome alice world"));
        run("join bob world", "perm bob pwh.delhome.others");
        // Alice in any case finds alice, and bob needs only pwh.delhome.others.
        assertEquals("[bob] " + PREFIX + "§aalice§r's home \"§abase§r\" in §aworld§r was deleted.\n",
                run("as bob delohome Alice world base"));
        assertFalse(config().contains("homes." + ALICE + ".world.base"));
    }

    @Test
    public void playersAndConsoleWithoutTheRightAreRefused() throws Exception {
        startWithAliceHomes();
        for (String command : new String[] {"sethome", "home", "delhome base"}) {
            assertEquals(PREFIX + "This is a Player only command.\n", run(command));
        }
        run("join bob world");
        for (String command : new String[] {"sethome", "home", "homes", "delhome base", "delohome alice world base"}) {
            assertEquals("[bob] " + PREFIX + "You do not have permission do to this.\n", run("as bob " + command));
        }
        assertTrue(config().contains("homes." + ALICE + ".world.base"));
    }

    @Test
    public void joinRecordsThePlayerAndHomesOutliveARestart() throws Exception {
        startWithAliceHomes();
        assertEquals(ALICE, config().getString("players.alice.id"));
        console.stop();
        console = new ConsoleServer(folder.getRoot(), vault, "target/classes");
        // Only pwh.home is granted and alice stands elsewhere, so reaching (5, 70, 6) proves base
        // was loaded from disk.
        run("join alice world", "perm alice pwh.home", "move alice world 9 9 9");
        assertTrue(run("as alice home base").contains("[alice] * now at world (5.0, 70.0, 6.0)"));
    }
}
