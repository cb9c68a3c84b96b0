/*
 * Tests play mechanics on small maps built by hand: floor lays a floor on row 11 with the spawn in
 * column 2, each test adds coins, enemies, power tiles or walls, then play or load hands the map
 * to the screen. The frame clock is stopped, so ticks steps the game a set number of frames and
 * positions come out exact: the player moves 8 pixels a tick, and once scrolling starts it stays
 * at x 120 while the layer moves. The static screen is shared with LevelEndTest.
 */
package unnamed;

import static com.dortavex.AdventureWithTed.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.dortavex.AdventureWithTed.MainMenuCanvas;

/** Playing a level, on maps made for each case (24-pixel tiles on a 240x320 screen). */
public class PlayTest {
    /**
     * Colours of the player standing and facing right or left.
     */
    static final int STAND_RIGHT = 0xFA7800, STAND_LEFT = 0xFA0078;
    static GameScreen screen;

    /** A floor on the bottom row and the player standing on it in column 2. */
    static int[][] floor() {
        int[][] map = new int[12][400];
        for (int col = 0; col < 400; col++) {
            map[11][col] = 1;
        }
        // Spawn on row 9, so the player stands at y 216 on the floor.
        map[9][2] = 20;
        return map;
    }

    /** Level 1 from level select, with the frame timer stopped, then the map given. */
    static RunnerSprite play(final int[][] map) throws Exception {
        screen = toGame();
        key(-5);
        key(-5);
        stopClock();
        return load(map);
    }

    /** Loads a map as level select and the next level do. */
    static RunnerSprite load(final int[][] map) throws Exception {
        // loadLevel and clearSpawnTiles run on the event thread in that order, then one tick puts
        // the map in play before the player is read.
        onEventThread(new Runnable() {
            public void run() {
                screen.loadLevel(map);
                screen.clearSpawnTiles(map);
            }
        });
        ticks(1);
        return (RunnerSprite) get(screen, "player");
    }

    static int count(String actors) throws Exception {
        return GameTest.count((Object[]) get(screen, actors));
    }

    @Test
    public void walkingFacesThatWayScrollsTheMapAndActorsAndStopsAtAWall() throws Exception {
        int[][] map = floor();
        map[9][12] = 21;
        map[5][14] = 17;
        map[9][30] = 1;
        map[10][30] = 1;
        RunnerSprite player = play(map);
        press(-3);
        ticks(3);
        release(-3);
        // Three ticks of 8 pixels take x from 48 to 24.
        assertEquals(24, player.getX());
        assertEquals(STAND_LEFT, pixel(frame(), 36, 240));
        press(-4);
        assertEquals(STAND_RIGHT, pixel(frame(), 36, 240));
        // Twelve ticks right: 24 + 12 × 8 = 120, with the layer still at 0.
        ticks(12);
        assertEquals(120, player.getX());
        assertEquals(0, screen.tileMap.getLayer().getX());
        Coin coin = ((Coin[]) get(screen, "coins"))[0];
        Monster duck = ((Monster[]) get(screen, "enemies"))[0];
        int coinX = coin.posX;
        int duckX = duck.getX();
        // Six more ticks move the layer, the coin and the duck 48 pixels while the player stays at
        // 120.
        ticks(6);
        assertEquals(120, player.getX());
        assertEquals(-48, screen.tileMap.getLayer().getX());
        assertEquals(coinX - 48, coin.posX);
        assertEquals(duckX - 48, duck.getX());
        ticks(100);
        release(-4);
        assertEquals(120, player.getX());
        // The wall in column 30 stops the scroll at -(29 − 5) × 24 = -576, with column 29, just
        // before the wall, 5 columns right of the player's screen column.
        assertEquals(-(29 - 5) * 24, screen.tileMap.getLayer().getX());
    }

    @Test
    public void aJumpBreaksTheCellAboveAndAPlayerFallsUntilItStands() throws Exception {
        int[][] map = floor();
        map[9][2] = 0;
        // Spawn on row 3, so within 20 ticks the player falls to 216.
        map[3][2] = 20;
        // A code-2 block on row 7 above column 5; nine ticks right from 48 bring the player to
        // 120, under it.
        map[7][5] = 2;
        RunnerSprite player = play(map);
        ticks(20);
        assertEquals(216, player.getY());
        press(-4);
        ticks(9);
        release(-4);
        assertEquals(120, player.getX());
        key(-1);
        ticks(4);
        assertEquals(0, screen.tileMap.getLayer().getCell(5, 7));
        ticks(10);
        assertEquals(216, player.getY());
        map = floor();
        // A block right above the spawn is broken by the jump, and the player is back on the floor
        // three ticks later.
        map[8][2] = 1;
        player = load(map);
        key(-1);
        ticks(3);
        assertEquals(216, player.getY());
        assertEquals(0, screen.tileMap.getLayer().getCell(2, 8));
    }

    @Test
    public void bulletsRemoveEnemiesThatWalkTurnAndFall() throws Exception {
        int[][] map = floor();
        // The duck (17) starts in column 8, the ghost (16) on row 4, and the skeleton (19) above a
        // block in column 6; the test takes the ghost as enemies[0] and the duck as enemies[1].
        map[9][8] = 17;
        map[4][5] = 16;
        map[4][3] = 1;
        map[10][6] = 1;
        map[5][6] = 19;
        RunnerSprite player = play(map);
        Monster ghost = ((Monster[]) get(screen, "enemies"))[0];
        Monster duck = ((Monster[]) get(screen, "enemies"))[1];
        Monster skeleton = ((Monster[]) get(screen, "skeletons"))[0];
        ticks(2);
        assertTrue(duck.getX() < 8 * 24);
        // One shot leaves the duck's slot null and no bullet left after ten ticks.
        key(-5);
        ticks(10);
        assertNull(((Monster[]) get(screen, "enemies"))[1]);
        assertEquals(0, count("bullets"));
        assertEquals(216, skeleton.getY());
        // The ghost walks right at 8 pixels a tick, 16 in two ticks.
        assertEquals(1, ghost.direction);
        int x = ghost.getX();
        ticks(2);
        assertEquals(x + 16, ghost.getX());
        key(-5);
        ticks(10);
        assertEquals(0, count("skeletons"));
        assertEquals(0, count("bullets"));
        assertEquals(3, getInt(screen, "lives"));
    }

    @Test
    public void coinsAreCountedAndAHundredGiveALife() throws Exception {
        int[][] map = floor();
        map[9][4] = 21;
        map[9][8] = 21;
        RunnerSprite player = play(map);
        press(-4);
        ticks(6);
        // Six ticks reach the coin in column 4; with the count set to 99, the coin in column 8
        // makes 100, which resets it to 0 and adds a life, 3 to 4.
        assertEquals(1, getInt(screen, "coinsCollected"));
        set(screen, "coinsCollected", new Integer(99));
        ticks(12);
        release(-4);
        assertEquals(0, getInt(screen, "coinsCollected"));
        assertEquals(4, getInt(screen, "lives"));
    }

    @Test
    public void powerTilesGiveAndHitsTakePowerAndEmptyPowerCostsALife() throws Exception {
        int[][] map = floor();
        // Code 14 under column 4 adds power (to 60), code 13 under column 8 takes 20, the duck
        // takes 20 more, and the falling skeleton's hit empties power, costing a life and
        // restoring 50.
        map[10][4] = 14;
        map[10][8] = 13;
        map[9][14] = 17;
        map[3][30] = 18;
        RunnerSprite player = play(map);
        press(-4);
        ticks(8);
        assertEquals(60, getInt(screen, "power"));
        ticks(12);
        assertEquals(40, getInt(screen, "power"));
        assertEquals(1, GameScreen.gameState);
        ticks(20);
        assertEquals(20, getInt(screen, "power"));
        ticks(60);
        release(-4);
        assertEquals(50, getInt(screen, "power"));
        assertEquals(2, getInt(screen, "lives"));
    }

    @Test
    public void aFallCostsALifeAndTheLastOneEndsTheGame() throws Exception {
        int[][] map = floor();
        // A gap in columns 4 and 5; seven ticks bring x to 104, over it.
        map[11][4] = 0;
        map[11][5] = 0;
        RunnerSprite player = play(map);
        press(-4);
        ticks(7);
        release(-4);
        ticks(20);
        assertEquals(2, getInt(screen, "lives"));
        assertEquals(1, GameScreen.gameState);
        set(screen, "lives", new Integer(1));
        // With one life left, x 96 puts the player over the gap again, and that fall ends the game
        // (state 2).
        player.setX(96);
        ticks(40);
        assertEquals(2, GameScreen.gameState);
        key(-7);
        assertTrue(current() instanceof MainMenuCanvas);
    }

    @Test
    public void backPausesFireResumesAndBackInThePauseLeavesToLevelSelect() throws Exception {
        play(floor());
        // Back pauses (state 6) after a tick, key -6 resumes, and back twice returns to level
        // select (state 0).
        key(-7);
        ticks(1);
        assertEquals(6, GameScreen.gameState);
        key(-6);
        assertEquals(1, GameScreen.gameState);
        key(-7);
        ticks(1);
        key(-7);
        assertEquals(0, GameScreen.gameState);
        assertEquals(GameTest.UNLOCKED, pixel(frame(), 10, 150));
    }

    @Test
    public void touchArrowsWalkAndJumpATapFiresAndTheCornerPauses() throws Exception {
        start();
        pastSplash();
        // Three centre taps pass the splash, pick play and pass the intro; the tap at (20,140)
        // starts level one.
        for (int i = 0; i < 3; i++) {
            tap(120, 160);
        }
        tap(20, 140);
        // Taken from GameScreen.instance because play was not used here.
        screen = GameScreen.instance;
        stopClock();
        RunnerSprite player = load(floor());
        // Three ticks with the right edge held move x from 48 to 72, and the left edge brings it
        // back to 48.
        display().pointerPressed(235, 160);
        sync();
        ticks(3);
        display().pointerReleased(235, 160);
        sync();
        ticks(3);
        assertEquals(72, player.getX());
        display().pointerPressed(5, 160);
        ticks(3);
        display().pointerReleased(5, 160);
        sync();
        assertEquals(48, player.getX());
        // A tap at the bottom centre jumps, one elsewhere fires a single bullet, and the corner
        // pauses.
        tap(120, 315);
        ticks(3);
        assertTrue(player.getY() < 216);
        int bullets = count("bullets");
        tap(120, 100);
        assertEquals(bullets + 1, count("bullets"));
        tap(230, 310);
        ticks(1);
        assertEquals(6, GameScreen.gameState);
    }
}
