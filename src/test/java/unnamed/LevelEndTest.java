/*
 * Plays levels to their ends with the frame clock stopped, stepping ticks by hand, and checks the
 * gameState reached: 4 after an ordinary level, 5 after level ten, along with the level
 * LevelSelect keeps as unlocked. walkToTheEnd holds right and, when asked, calls act each tick to
 * jump over a gap or spike in the next two columns. playLevel unlocks all ten levels and picks one
 * from level select, after which PlayTest.load can swap in an edited map.
 */
package unnamed;

import static com.dortavex.AdventureWithTed.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

import com.dortavex.AdventureWithTed.LevelLoader;
import com.dortavex.AdventureWithTed.LevelSelect;
import com.dortavex.AdventureWithTed.MainMenuCanvas;

/** Finishing levels, unlocking the next, finishing the game, and each level's way to its end. */
public class LevelEndTest {
    /** Holds right until the level ends, the game is over, or time runs out. */
    static void walkToTheEnd(boolean jump) throws Exception {
        press(-4);
        // Capped at 3000 ticks; it stops at a level end (4), the game's end (5) or game over (2).
        for (int tick = 0; tick < 3000 && GameScreen.gameState != 4 && GameScreen.gameState != 5 && GameScreen.gameState != 2; tick++) {
            if (jump) {
                act();
            }
            ticks(1);
        }
        release(-4);
    }

    /** Jumps over a gap or spike just ahead. */
    static void act() throws Exception {
        RunnerSprite player = (RunnerSprite) get(PlayTest.screen, "player");
        TiledLayer layer = PlayTest.screen.tileMap.getLayer();
        // The column of the player's right edge in map terms: with x 120 and the layer at -48,
        // (120 + 23 + 48) / 24 = 7.
        int column = (player.getX() + 23 - layer.getX()) / 24;
        boolean danger = false;
        for (int col = column + 1; col <= column + 2; col++) {
            // A column is dangerous when its bottom row is empty (a gap) or row 10 holds code 13,
            // the tile that costs power.
            danger |= layer.getCell(col, 11) == 0 || layer.getCell(col, 10) == 13;
        }
        // Jumps only when standing at y 216, the floor height (row 9 × 24), re-pressing right
        // first if it was let go.
        if (danger && player.getY() == 216 && ((Boolean) get(player, "standing")).booleanValue()) {
            if (player.moveState == 0) {
                press(-4);
            }
            press(-1);
        } else if (danger && player.getY() == 216 && !player.rising && player.moveState != 0) {
            // just landed: wait to stand before the next jump
            release(-4);
        }
    }

    /** Level n from level select, all ten levels unlocked, with the frame timer stopped. */
    static void playLevel(int level) throws Exception {
        start();
        // Unlocking all ten before restart lets the right presses reach level n.
        LevelSelect.setUnlockedLevel(10);
        restart();
        PlayTest.screen = play();
        key(-5);
        for (int i = 1; i < level; i++) {
            key(-4);
        }
        key(-5);
        stopClock();
    }

    @Test
    public void theEndOfALevelLevelsUpPlaysTheNextMapAndUnlocksIt() throws Exception {
        PlayTest.play(PlayTest.floor());
        // as a life-lost banner left it when play went back to the menu
        set(PlayTest.screen, "stateTimer", new Integer(25));
        walkToTheEnd(false);
        assertEquals(4, GameScreen.gameState);
        assertEquals(2, LevelSelect.getUnlockedLevel());
        GameTest.assertLevelOnScreen(PlayTest.screen, 2);
        // Twenty ticks later the next level is in play, and after a restart level two's tile shows
        // unlocked.
        ticks(20);
        assertEquals(1, GameScreen.gameState);
        restart();
        play();
        key(-5);
        assertEquals(GameTest.UNLOCKED, pixel(frame(), 60, 145));
    }

    @Test
    public void replayingAnEarlierLevelMovesOnWithoutUnlocking() throws Exception {
        PlayTest.play(PlayTest.floor());
        // Raised to 3 while level one is played, so finishing level one moves to level two yet
        // leaves 3 unlocked.
        LevelSelect.setUnlockedLevel(3);
        walkToTheEnd(false);
        assertEquals(4, GameScreen.gameState);
        assertEquals(3, LevelSelect.getUnlockedLevel());
        GameTest.assertLevelOnScreen(PlayTest.screen, 2);
    }

    @Test
    public void theEndOfLevelTenCompletesTheGameAndBackLeaves() throws Exception {
        playLevel(10);
        // A bare floor stands in for level ten's map so holding right reaches its end.
        PlayTest.load(PlayTest.floor());
        walkToTheEnd(false);
        assertEquals(5, GameScreen.gameState);
        key(-7);
        assertTrue(current() instanceof MainMenuCanvas);
    }

    @Test
    public void eachLevelsGapsAndSpikesCanBeJumpedToItsEnd() throws Exception {
        for (int level = 1; level <= 10; level++) {
            playLevel(level);
            int[][] map = new LevelLoader().load("/res/level/level_" + level + ".txt", 400, 12);
            for (int row = 0; row < 12; row++) {
                for (int col = 0; col < 400; col++) {
                    // Enemy and skeleton codes 16 to 19 are cleared so only gaps and spikes stand
                    // in the way.
                    map[row][col] = map[row][col] >= 16 && map[row][col] <= 19 ? 0 : map[row][col];
                }
            }
            PlayTest.load(map);
            walkToTheEnd(true);
            assertEquals("level " + level, level < 10 ? 4 : 5, GameScreen.gameState);
            // Each level must be finished with all three lives and at least 50 power.
            assertEquals("level " + level, 3, getInt(PlayTest.screen, "lives"));
            assertTrue("level " + level, getInt(PlayTest.screen, "power") >= 50);
        }
    }
}
