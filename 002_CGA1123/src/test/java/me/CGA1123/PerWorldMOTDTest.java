/*
 * Drives the PerWorldMOTD plug-in through a ConsoleServer with no Vault, checking the per-world
 * message of the day, sound, and leave and join texts set in config.yml. start writes the file
 * before building the server, which enables the plug-in at once, so the config must exist first.
 */
package me.CGA1123;

import static org.junit.Assert.assertEquals;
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PerWorldMOTDTest {
    /**
     * The world motd is expected as two chat lines, §aHi alice and Bye, with & codes translated
     * and %Player filled in; lobby has texts but no sound.
     */
    private static final String CONFIG = "usecustomjoinleave: true\nmotds:\n"
            + "  world: {motd: \"&aHi %Player\\nlBye\", sound: ORB_PICKUP, joinmsg: '&e%Player in', leavemsg: '&e%Player out'}\n"
            + "  lobby: {motd: Lobby, joinmsg: '%Player to lobby', leavemsg: '%Player from lobby'}\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ConsoleServer console;

    /** Starts the server with this config.yml in the plug-in's data folder. */
    private void start(String config) throws Exception {
        File file = new File(folder.getRoot(), "plugins/PerWorldMOTD/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), config);
        console = new ConsoleServer(folder.getRoot(), null, "target/classes");
    }

    /** Runs the console lines and returns what they printed. */
    private String run(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        for (String line : lines) {
            console.run(line);
        }
        System.setOut(stdout);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void withoutMotdsEnableWarnsAndLoadsNothing() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        Logger.getLogger("Minecraft").addHandler(handler);
        // motds as a plain value rather than a section is expected to warn and leave joins with
        // only the teleport line.
        start("motds: none\n");
        Logger.getLogger("Minecraft").removeHandler(handler);
        handler.flush();
        assertTrue(log.toString().contains("WARNING: [PerWorldMOTD] No MOTDs were found in the config."));
        assertEquals("[alice] * now at world (0.0, 64.0, 0.0)\n", run("join alice world"));
    }

    @Test
    public void aWorldWithoutTextsOrWithAnUnknownSoundStillGetsItsMotd() throws Exception {
        // lobby lacks join and leave texts, and level_up is expected to match no sound: no hears
        // line appears, but the motd still arrives.
        start("usecustomjoinleave: true\nmotds:\n  lobby: {motd: Lobby, sound: level_up}\n");
        assertEquals("[alice] * now at lobby (0.0, 64.0, 0.0)\n[alice] Lobby\n", run("join alice lobby"));
    }

    @Test
    public void joinSendsTheWorldsMotdAndSoundButNotToAdmins() throws Exception {
        start(CONFIG);
        // Order on join: teleport, the motd lines, then the sound at volume 10 and pitch 1.
        assertEquals("[alice] * now at world (0.0, 64.0, 0.0)\n[alice] §aHi alice\n[alice] Bye\n"
                + "[alice] * hears ORB_PICKUP (volume 10.0, pitch 1.0)\n", run("join alice world"));
        assertEquals("[bob] * now at world (0.0, 64.0, 0.0)\n", run("perm bob pwmotd.admin", "join bob world"));
    }

    @Test
    public void worldChangeSendsTheMotdAndTheLeaveAndJoinTexts() throws Exception {
        start(CONFIG);
        // bob gets pwmotd.admin only after his join, so it governs the moves below.
        run("join alice world", "join bob world", "perm bob pwmotd.admin");
        // The leave text goes to players left in the old world, the join text to those in the new
        // one, the mover included; admin bob gets no lobby motd.
        assertEquals("[bob] * now at lobby (0.0, 0.0, 0.0)\n[alice] §ebob out\n[bob] bob to lobby\n",
                run("move bob lobby 0 0 0"));
        // world is now empty, so no leave text shows, while both lobby players get the join text.
        assertEquals("[alice] * now at lobby (1.0, 1.0, 1.0)\n[alice] Lobby\n[alice] alice to lobby\n[bob] alice to lobby\n",
                run("move alice lobby 1 1 1"));
        // a world without texts: neither text goes
        assertEquals("[alice] * now at nether (0.0, 0.0, 0.0)\n", run("move alice nether 0 0 0"));
    }
}
