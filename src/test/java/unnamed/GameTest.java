/*
 * Checks the game screen from Play onward: the intro text, the level-select grid, a level's map,
 * actors and HUD, and keeping the unlocked level across restarts. assertLevelOnScreen loads the
 * same level file with LevelLoader and compares it with the drawn TiledLayer and the actor arrays,
 * which it reads as private fields through get. The tests reach the screen by keys through toGame,
 * by taps, or after LevelSelect.setUnlockedLevel and restart.
 */
package unnamed;

import static com.dortavex.AdventureWithTed.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

import com.dortavex.AdventureWithTed.LevelLoader;
import com.dortavex.AdventureWithTed.LevelSelect;
import com.dortavex.AdventureWithTed.MainMenuCanvas;

/** The game screen's intro, level select and a level on screen. */
public class GameTest {
    /**
     * Colours of an unlocked and a locked level tile, the selection, the life icon and the touch
     * arrows.
     */
    static final int UNLOCKED = 0x2060C0, LOCKED = 0x606060, SELECTED = 0xFFD000, LIFE = 0xE63250, ARROW = 0xDCDCDC;

    /**
     * Counts only the non-null slots of an actor array.
     */
    static int count(Object[] actors) {
        int count = 0;
        for (int i = 0; i < actors.length; i++) {
            count += actors[i] != null ? 1 : 0;
        }
        return count;
    }

    /** Checks the drawn map against the level file, spawn codes wiped, and counts its actors. */
    static void assertLevelOnScreen(GameScreen screen, int level) throws Exception {
        // Each level is 400 columns by 12 rows.
        int[][] map = new LevelLoader().load("/res/level/level_" + level + ".txt", 400, 12);
        TiledLayer layer = screen.tileMap.getLayer();
        int enemies = 0, skeletons = 0, coins = 0;
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 400; col++) {
                int code = map[row][col];
                // Codes 16 and 17 count as enemies, 18 and 19 as skeletons, 21 as coins and 20 as
                // the player's spawn.
                enemies += code == 16 || code == 17 ? 1 : 0;
                skeletons += code == 18 || code == 19 ? 1 : 0;
                coins += code == 21 ? 1 : 0;
                if (code == 20) {
                    RunnerSprite player = (RunnerSprite) get(screen, "player");
                    // The player's x is its spawn column times the 24-pixel tile; column 2 gives
                    // 48.
                    assertEquals(col * 24, player.getX());
                }
                // Spawn codes (16 and up) must show as empty cell 0; lower codes are drawn as they
                // are.
                assertEquals(code >= 16 ? 0 : code, layer.getCell(col, row));
            }
        }
        assertEquals(enemies, count((Object[]) get(screen, "enemies")));
        assertEquals(skeletons, count((Object[]) get(screen, "skeletons")));
        // At most 100 coins are made: a level with 130 coin codes must show 100.
        assertEquals(Math.min(100, coins), count((Object[]) get(screen, "coins")));
        // Guards against a level file lacking any kind, which would make the counts prove nothing.
        assertTrue(enemies > 0 && skeletons > 0 && coins > 0);
    }

    @Test
    public void playShowsTheIntroThenAKeyShowsLevelSelect() throws Exception {
        GameScreen screen = toGame();
        assertSame(screen, current());
        Image intro = frame();
        // The intro fills the screen with text and shows no level tile.
        assertTrue(textPixels(intro, 0, 26, 240, 300) > 300);
        assertNotEquals(UNLOCKED, pixel(intro, 10, 150));
        // Key -5 moves from the intro to level select: level one unlocked at (10,150), level two
        // locked at (60,145), selection at (2,130).
        key(-5);
        Image select = frame();
        assertEquals(UNLOCKED, pixel(select, 10, 150));
        assertEquals(LOCKED, pixel(select, 60, 145));
        assertEquals(SELECTED, pixel(select, 2, 130));
    }

    @Test
    public void aFreshStoreLetsOnlyLevelOneBeChosenAndBackLeaves() throws Exception {
        toGame();
        key(-5);
        // With only level one unlocked, right and down keep the selection there, and tapping level
        // two's tile leaves gameState at 0.
        key(-4);
        key(-2);
        assertEquals(SELECTED, pixel(frame(), 2, 130));
        tap(70, 140);
        assertEquals(0, GameScreen.gameState);
        // Back leaves for the menu; key -5 there reopens the game straight at level select,
        // without the intro.
        key(-7);
        assertTrue(current() instanceof MainMenuCanvas);
        key(-5);
        assertEquals(UNLOCKED, pixel(frame(), 10, 150));
        key(-5);
        // gameState 1 is a level in play.
        assertEquals(1, GameScreen.gameState);
    }

    @Test
    public void aStartedLevelShowsItsMapActorsAndHudAndTheTimerTicks() throws Exception {
        GameScreen screen = toGame();
        key(-5);
        key(-5);
        assertEquals(1, GameScreen.gameState);
        assertLevelOnScreen(screen, 1);
        Image level = frame();
        // In key mode the HUD shows a life icon and no touch arrow.
        assertEquals(LIFE, pixel(level, 2, 32));
        assertNotEquals(ARROW, pixel(level, 3, 160));
        RunnerSprite player = (RunnerSprite) get(screen, "player");
        int x = player.getX();
        // Here the frame timer runs, so half a second of real time with right held must move the
        // player.
        press(-4);
        Thread.sleep(500);
        release(-4);
        assertTrue(player.getX() > x);
    }

    @Test
    public void byTouchATapStartsALevelWithTheTouchArrows() throws Exception {
        start();
        pastSplash();
        tap(120, 160);
        tap(120, 160);
        assertTrue(current() instanceof GameScreen);
        // In touch mode a tap passes the intro, the corner (230,310) goes back to the menu, and
        // tapping level one's tile at (20,140) starts it.
        tap(120, 160);
        assertEquals(UNLOCKED, pixel(frame(), 10, 150));
        tap(230, 310);
        assertTrue(current() instanceof MainMenuCanvas);
        tap(120, 160);
        tap(20, 140);
        assertEquals(1, GameScreen.gameState);
        Image level = frame();
        // Touch arrows appear at the left edge and the bottom centre.
        assertEquals(ARROW, pixel(level, 3, 160));
        assertEquals(ARROW, pixel(level, 120, 316));
    }

    @Test
    public void theUnlockedLevelIsKeptAcrossStarts() throws Exception {
        start();
        // restart must keep the unlocked level for the level select that follows.
        LevelSelect.setUnlockedLevel(3);
        restart();
        GameScreen screen = play();
        key(-5);
        assertEquals(UNLOCKED, pixel(frame(), 110, 150));
        // The third right press can't pass level three, the last unlocked, so key -5 loads level
        // 3.
        for (int i = 0; i < 3; i++) {
            key(-4);
        }
        assertEquals(SELECTED, pixel(frame(), 98, 130));
        key(-5);
        assertLevelOnScreen(screen, 3);
    }
}
