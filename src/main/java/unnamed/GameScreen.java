/*
 * Runs one play session of a side-scrolling platform level on a full-screen canvas. The
 * constructor loads and scales images, builds a 400-by-12 TileMap and schedules a FrameTask on
 * this canvas every 100 ms. loadLevel turns a grid of tile codes into the player, enemies,
 * skeletons and coins. paint both draws the current state and moves play forward, running
 * collisions and fall checks. Most changes of state pass through stateAd: code sets pendingAction
 * and switches to stateAd, and when the overlay stops showing its full-screen ad, advanceState
 * turns pendingAction into the next state.
 */
package unnamed;

import com.dortavex.AdventureWithTed.AdventureWithTed;
import com.dortavex.AdventureWithTed.GameTexts;
import com.dortavex.AdventureWithTed.LevelLoader;
import com.dortavex.AdventureWithTed.LevelSelect;
import com.dortavex.AdventureWithTed.MainMenuCanvas;
import com.dortavex.AdventureWithTed.NumberFont;
import com.dortavex.AdventureWithTed.TextPanel;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas for one play session: owns the level's sprites, the state machine (gameState), the
 * ad overlay and the frame timer. The state codes are plain ints compared with ==, so every
 * state must keep a distinct value.
 */
public final class GameScreen extends Canvas implements GameListener, CommandListener, smapps.AdListener, GameCallback {
    /**
     * Values for gameState; paint, keyPressed and update each branch on these.
     */
    private int stateIdle = 0;
    private int statePlaying = 1;
    private int stateGameOver = 2;
    private int stateAd = 3;
    private int stateLevelUp = 4;
    private int stateComplete = 5;
    private int statePaused = 6;
    /**
     * When 1, paint covers the play view with a level-and-lives banner, and update clears it back
     * to 0 after 30 calls.
     */
    private int levelBannerShown;
    /**
     * Tile codes in map data that loadLevel turns into sprites and clearSpawnTiles blanks out of
     * the tile layer.
     */
    private int coinTile = 21;
    private int skeletonRedTile = 18;
    private int skeletonGreenTile = 19;
    private int duckTile = 17;
    private int ghostTile = 16;
    private int playerTile = 20;
    private Command backCommand;
    private boolean showIntro;
    private TextPanel introPanel;
    private LevelSelect levelSelect;
    /**
     * Static, so it can be read and set without a reference to this canvas; only one play state
     * exists at a time.
     */
    public static int gameState;
    int mapRows;
    private int mapColumns;
    private Timer gameTimer;
    public TileMap tileMap;
    private Image[] backgrounds;
    private Image backIcon;
    private Image pausedImage;
    private Image resumeImage;
    private int screenWidth;
    private int screenHeight;
    private Image spriteSheet;
    private Image gameOverImage;
    private Image lifeOverImage;
    private Image levelUpImage;
    private Image gameCompleteImage;
    private Image menuBackImage;
    private Image leftArrowImage;
    private Image rightArrowImage;
    private Image upArrowImage;
    /**
     * Starts at 3; lost through pendingAction 4 or 5 in advanceState, gained for every 100 coins,
     * and reset to 3 on game over or on leaving to the main menu.
     */
    private int lives = 3;
    private LevelLoader levelLoader;
    /**
     * Indexed by currentLevel - 1, so currentLevel 1 loads level_1.txt; its length must match
     * totalLevels.
     */
    private String[] levelFiles = {
        "/res/level/level_1.txt",
        "/res/level/level_2.txt",
        "/res/level/level_3.txt",
        "/res/level/level_4.txt",
        "/res/level/level_5.txt",
        "/res/level/level_6.txt",
        "/res/level/level_7.txt",
        "/res/level/level_8.txt",
        "/res/level/level_9.txt",
        "/res/level/level_10.txt"
    };
    /**
     * Highest level the player may pick, read from and saved through LevelSelect.
     */
    private int unlockedLevels = 1;
    /**
     * One-based level number; paint uses it to choose backgrounds 1 to 4 and shows game complete
     * once it passes totalLevels.
     */
    private int currentLevel = 1;
    private int[][] mapData;
    private int totalLevels = 10;
    public smapps.AdManager overlay;
    private AdventureWithTed midlet;
    /**
     * Set by onTileEvent when the player nears the map's end; updateCollisions then loads the next
     * level and clears it.
     */
    private boolean nextLevelPending;
    /**
     * Shared counter: it counts the 20 calls of the level-up pause and the 30 calls of the level
     * banner.
     */
    private int stateTimer;
    /**
     * Position in the end-screen menus, cycling from 1 to 3 with the up and down keys.
     */
    private int menuCursor;
    private static int topBarHeight;
    private static int bottomBarHeight;
    public static GameScreen instance;
    /**
     * Key held down; update repeats it through the player each call, and pointerReleased releases
     * it.
     */
    private int lastKey;
    private int defaultTileSize = 35;
    /**
     * What advanceState does once the ad closes: 1 pause, 2 level up, 3 game over, 4 a hit that
     * costs power, 5 a fall that costs a life, 6 game complete; -1 means nothing is pending.
     */
    private int pendingAction;
    private RunnerSprite player;
    /**
     * Two copies of the background are drawn side by side at these x offsets; both move by the
     * same step, so bgOffsetB stays one screen width to the right of bgOffsetA.
     */
    private int bgOffsetA;
    private int bgOffsetB;
    private Monster[] enemies;
    private Monster[] skeletons;
    /**
     * Used as the capacity of both enemies and skeletons, so the two arrays must be the same
     * length.
     */
    private int maxEnemies = 100;
    private Coin[] coins;
    private int maxCoins = 100;
    private Image lifeImage;
    private Image powerImage;
    private Image coinImage;
    private NumberFont numberFont;
    /**
     * Reaching 100 resets the count to 0 and adds one life.
     */
    private int coinsCollected;
    /**
     * Raised by 10 for each tile 14 or 15 picked up and lowered by 20 on each hit; at 0 or below
     * it refills to 50 and costs a life.
     */
    private int power = 50;
    /**
     * Ten slots; a fire key with all slots full spawns nothing.
     */
    private Bullet[] bullets;
    /**
     * 1 after the right key and 0 after the left key; new bullets take this as their direction.
     */
    private int facingDirection = 1;
    boolean scrolling;
    /**
     * Value of the last cell seen by handleEvents; it is kept between calls unless a branch there
     * clears it.
     */
    private int lastEventCode;

    /**
     * Layout depends on the overlay bar heights, so the overlay must be created before the intro
     * panel is sized. If any resource fails to load, the IOException handler stops the remaining
     * setup, and later arrays such as enemies, coins or backgrounds stay null.
     */
    public GameScreen(AdventureWithTed midlet) {
        // Full-screen mode is set first so that getWidth and getHeight below return the
        // full-screen size.
        setFullScreenMode(true);
        instance = this;
        screenWidth = getWidth();
        screenHeight = getHeight();
        this.midlet = midlet;
        mapColumns = 400;
        mapRows = 12;
        // The second background copy starts one screen width to the right of the first, which
        // starts at 0.
        bgOffsetB = screenWidth;
        introPanel = new TextPanel();
        overlay = smapps.AdManager.create(this.midlet, screenWidth, screenHeight, this, this, AdventureWithTed.isRFWP);
        topBarHeight = overlay.getTopHeight();
        bottomBarHeight = overlay.getBottomHeight();
        // Height left between the overlay's top and bottom bars; with a 320-pixel screen and bars
        // of 50 and 40 the intro panel gets 230 - 10 = 220 pixels.
        int usableHeight = screenHeight - (topBarHeight + bottomBarHeight);
        introPanel.setViewSize(Bullet.percent(screenWidth, 96), usableHeight - 10);
        introPanel.setOrigin(Bullet.percent(screenWidth, 2), topBarHeight + 6);
        introPanel.setText(GameTexts.introText);
        levelSelect = new LevelSelect(screenWidth, screenHeight, mapRows, mapColumns, totalLevels);
        levelSelect.setLevelCount(totalLevels);
        showIntro = true;
        unlockedLevels = LevelSelect.getUnlockedLevel();
        try {
            spriteSheet = Image.createImage("/res/game/sprite.png");
            gameOverImage = Image.createImage("/res/game/gameover.png");
            // The end-screen images are scaled to 60% of the width and 20% of the height; a
            // 240-by-320 screen gives 144 by 64 pixels.
            gameOverImage = Bullet.scaleImage(gameOverImage, (screenWidth * 60) / 100, (screenHeight * 20) / 100);
            lifeOverImage = Image.createImage("/res/game/lifeOver.png");
            lifeOverImage = Bullet.scaleImage(lifeOverImage, (screenWidth * 60) / 100, (screenHeight * 20) / 100);
            levelUpImage = Image.createImage("/res/game/levelUp.png");
            levelUpImage = Bullet.scaleImage(levelUpImage, (screenWidth * 60) / 100, (screenHeight * 20) / 100);
            menuBackImage = Image.createImage("/res/menu/back.png");
            menuBackImage = Bullet.scaleImage(menuBackImage, (screenWidth * 20) / 100, (screenHeight * 12) / 100);
            backIcon = Image.createImage("/res/game/back.png");
            pausedImage = Image.createImage("/res/game/paused.png");
            pausedImage = Bullet.scaleImage(pausedImage, (screenWidth * 60) / 100, (screenHeight * 20) / 100);
            resumeImage = Image.createImage("/res/game/Sresume.png");
            resumeImage = Bullet.scaleImage(resumeImage, (screenWidth * 20) / 100, (screenHeight * 12) / 100);
            gameCompleteImage = Image.createImage("/res/game/gamecomp.png");
            gameCompleteImage = Bullet.scaleImage(gameCompleteImage, (screenWidth * 60) / 100, (screenHeight * 20) / 100);
            leftArrowImage = Image.createImage("/res/game/left.png");
            rightArrowImage = Image.createImage("/res/game/right.png");
            upArrowImage = Image.createImage("/res/game/up.png");
            lifeImage = Image.createImage("/res/game/life.png");
            coinImage = Image.createImage("/res/game/coinimg.png");
            powerImage = Image.createImage("/res/game/power.png");
            // The tile view is given the screen height for both sizes, so the same value is passed
            // as width and height.
            tileMap = new TileMap(getHeight(), getHeight(), mapColumns, mapRows, 12, this, spriteSheet, 22);
            tileMap.setMode(TileMap.defaultMode);
            leftArrowImage = Bullet.scaleImage(leftArrowImage, (screenWidth * 11) / 100, (screenWidth * 11) / 100);
            rightArrowImage = Bullet.scaleImage(rightArrowImage, (screenWidth * 11) / 100, (screenWidth * 11) / 100);
            upArrowImage = Bullet.scaleImage(upArrowImage, (screenWidth * 11) / 100, (screenWidth * 11) / 100);
            // The timer starts here inside the try, so an image that fails to load above stops it
            // from being scheduled until paint calls startTimer.
            startTimer();
            levelLoader = new LevelLoader();
            enemies = new Monster[maxEnemies];
            skeletons = new Monster[maxEnemies];
            coins = new Coin[maxCoins];
            numberFont = new NumberFont(getWidth());
            backgrounds = new Image[6];
            bullets = new Bullet[10];
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Runs after the try block; if the try failed before backgrounds was created, this loop
        // meets a null array.
        loadBackgrounds();
        // The BACK command exists only where this device check is true; on other devices the back
        // image drawn in the corner serves the same purpose through pointerPressed.
        if (AdventureWithTed.isNokiaAsha501()) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);
            setCommandListener(this);
        }
    }

    /**
     * Fills only the first 4 of the 6 slots, one file per index (background1.png to
     * background4.png), each scaled to the full screen; a failed load leaves just that slot null.
     */
    private void loadBackgrounds() {
        for (int i = 0; i < 4; i++) {
            try {
                backgrounds[i] = Image.createImage("/res/game/background" + (i + 1) + ".png");
                backgrounds[i] = Bullet.scaleImage(backgrounds[i], screenWidth, screenHeight);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a level in two passes over the grid: the first places the player and coins, and the
     * second places ducks and ghosts in enemies, skeletons in skeletons and bricks. The mapData
     * passed in is stored for resetMap and for the pause menu, and it is never changed here; spawn
     * codes are only blanked in the tile layer.
     */
    public final void loadLevel(int[][] mapData) {
        this.mapData = mapData;
        // Old sprites are dropped first, so free slots are found from index 0 for the new level.
        for (int i = 0; i < maxEnemies; i++) {
            if (enemies[i] != null) {
                enemies[i] = null;
            }
            if (skeletons[i] != null) {
                skeletons[i] = null;
            }
        }
        for (int i = 0; i < maxCoins; i++) {
            if (coins[i] != null) {
                coins[i] = null;
            }
        }
        tileMap.reset();
        // cursorX and cursorY give the pixel position of the current cell: x moves one tile width
        // per column and goes back to the origin at each new row. With the origin at (0,0) and
        // 35-pixel tiles, column 3 of row 2 sits at (105,70).
        int cursorX = tileMap.getOriginX();
        int cursorY = tileMap.getOriginY();
        int tileHeight = tileMap.getTileHeight();
        int tileWidth = tileMap.getTileWidth();
        for (int row = 0; row < mapRows; row++) {
            for (int col = 0; col < mapColumns; col++) {
                // A new player is built for each player tile, so with several such tiles the last
                // one in reading order is the one kept.
                if (mapData[row][col] == playerTile) {
                    try {
                        tileMap.setCell(col, row, 0);
                        player = new RunnerSprite(cursorX, cursorY, row, col, this, screenWidth, screenHeight);
                        player.setLayer(tileMap.getLayer());
                        player.setMapColumns(mapColumns);
                        player.setRowSpan(2);
                        player.setColumnSpan(1);
                        player.setTileHeight(tileMap.getTileHeight());
                        player.setMapRows(mapRows);
                        // The player image is scaled to its span of 1 column by 2 rows, so it is
                        // one tile wide and two tiles tall.
                        Image playerImage = Bullet.scaleImage(Image.createImage("/res/game/standRight.png"), player.getColumnSpan() * tileMap.getTileWidth(), player.getRowSpan() * tileMap.getTileHeight());
                        player.setImage(playerImage, 1, 1);
                        // The step size divides one tile into getStepCount moves; a 35-pixel tile
                        // with 5 steps gives 7 pixels per step.
                        player.setStepSize(tileMap.getTileWidth() / tileMap.getStepCount());
                        player.setStepCount(tileMap.getStepCount());
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                } else if (mapData[row][col] == coinTile) {
                    // Each coin takes the first free slot; coin tiles beyond maxCoins are dropped
                    // without notice.
                    for (int k = 0; k < maxCoins; k++) {
                        if (coins[k] == null) {
                            coins[k] = new Coin(cursorX, cursorY);
                            break;
                        }
                    }
                }
                cursorX += tileWidth;
            }
            cursorY += tileHeight;
            cursorX = tileMap.getOriginX();
        }
        int spawnX = tileMap.getOriginX();
        int spawnY = tileMap.getOriginY();
        int spawnHeight = tileMap.getTileHeight();
        int spawnWidth = tileMap.getTileWidth();
        for (int row = 0; row < mapRows; row++) {
            for (int col = 0; col < mapColumns; col++) {
                // Ducks and ghosts share the enemies array and differ only in image; both start
                // with direction 2, which update turns into move(0).
                if (mapData[row][col] == duckTile || mapData[row][col] == ghostTile) {
                    for (int k = 0; k < maxEnemies; k++) {
                        if (this.enemies[k] == null) {
                            try {
                                tileMap.setCell(col, row, 0);
                                this.enemies[k] = new Monster(spawnX, spawnY, row, col);
                                this.enemies[k].setHorizontalSpeed(1);
                                this.enemies[k].setVerticalSpeed(1);
                                this.enemies[k].direction = 2;
                                this.enemies[k].setLayer(tileMap.getLayer());
                                this.enemies[k].setMapColumns(mapColumns);
                                this.enemies[k].setMapRows(mapRows);
                                this.enemies[k].setViewSize(getHeight(), getHeight());
                                this.enemies[k].setActive(true);
                                Image image;
                                if (mapData[row][col] == duckTile) {
                                    image = Image.createImage("/res/game/duck.png");
                                } else {
                                    image = Image.createImage("/res/game/ghost.png");
                                }
                                // The enemy image is scaled to two tiles wide and one tile tall.
                                Image scaledImage = Bullet.scaleImage(image, tileMap.getTileWidth() << 1, tileMap.getTileHeight());
                                this.enemies[k].setImage(scaledImage, 2, 1);
                                this.enemies[k].setStepSize(tileMap.getTileWidth() / tileMap.getStepCount());
                                break;
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else if (mapData[row][col] == skeletonGreenTile || mapData[row][col] == skeletonRedTile) {
                    for (int k = 0; k < maxEnemies; k++) {
                        if (this.skeletons[k] == null) {
                            try {
                                tileMap.setCell(col, row, 0);
                                this.skeletons[k] = new Monster(spawnX, spawnY, row, col);
                                this.skeletons[k].setHorizontalSpeed(1);
                                this.skeletons[k].setVerticalSpeed(1);
                                this.skeletons[k].direction = 2;
                                this.skeletons[k].setLayer(tileMap.getLayer());
                                this.skeletons[k].setMapColumns(mapColumns);
                                this.skeletons[k].setMapRows(mapRows);
                                this.skeletons[k].setViewSize(getHeight(), getHeight());
                                this.skeletons[k].setGravity(true);
                                Image image;
                                if (mapData[row][col] == skeletonGreenTile) {
                                    image = Image.createImage("/res/game/skeletonGreen.png");
                                } else {
                                    image = Image.createImage("/res/game/skeletonRed.png");
                                }
                                Image scaledImage = Bullet.scaleImage(image, tileMap.getTileWidth() << 1, tileMap.getTileHeight());
                                this.skeletons[k].setImage(scaledImage, 2, 1);
                                this.skeletons[k].setStepSize(tileMap.getTileWidth() / tileMap.getStepCount());
                                break;
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else if (mapData[row][col] == 2) {
                    try {
                        Image brickImage = Bullet.scaleImage(Image.createImage("/res/game/brick.png"), tileMap.getTileWidth(), tileMap.getTileHeight());
                        new Brick(spawnX, spawnY, brickImage, row, col);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                spawnX += spawnWidth;
            }
            spawnY += spawnHeight;
            spawnX = tileMap.getOriginX();
        }
        // clearSpawnTiles only writes zeros into the tile layer, so mapData keeps every spawn code
        // for a later reset or reload.
        clearSpawnTiles(mapData);
        tileMap.setMap(mapData);
    }

    /**
     * Called from paint on each playing frame after drawing. It either switches to the next level
     * when one is pending, or checks the player against pickup tiles, enemies, skeletons and
     * coins, while bullets are checked against enemies and skeletons.
     */
    private void updateCollisions() {
        if (nextLevelPending) {
            unlockedLevels = LevelSelect.getUnlockedLevel();
            levelSelect = new LevelSelect(screenWidth, screenHeight, mapRows, mapColumns, totalLevels);
            // Only playing the highest unlocked level unlocks a new one: with 3 unlocked,
            // currentLevel 3 and 10 levels, both become 4 and 4 is saved. Replaying an earlier
            // level only advances currentLevel; going past level 10 ends in stateComplete without
            // loading.
            if (unlockedLevels < totalLevels && currentLevel == unlockedLevels) {
                unlockedLevels++;
                currentLevel++;
                LevelSelect.setUnlockedLevel(currentLevel);
            } else {
                currentLevel++;
                if (currentLevel > totalLevels) {
                    gameState = stateComplete;
                    return;
                }
            }
            // levelFiles is indexed with currentLevel - 1, so it is read only after the check
            // above keeps currentLevel within totalLevels.
            mapData = levelLoader.load(levelFiles[currentLevel - 1], mapColumns, mapRows);
            loadLevel(mapData);
            clearSpawnTiles(mapData);
            // The state goes to stateAd, so the pendingAction that onTileEvent set decides what
            // follows the ad.
            gameState = stateAd;
            nextLevelPending = false;
            return;
        }
        // Tiles 14 and 15 touching either half of the player are removed from both of the player's
        // cells and add 10 power, so 50 becomes 60.
        if (player.getUpperTile() == 14 || player.getUpperTile() == 15 || player.getLowerTile() == 14 || player.getLowerTile() == 15) {
            tileMap.setCell(player.getColumn(), player.getRow(), 0);
            tileMap.setCell(player.getColumn(), player.getRow() + 1, 0);
            power += 10;
        }
        // Touching a duck or ghost removes it and queues pendingAction 4; the loop does not stop,
        // so several touches in one frame still leave a single pending hit.
        for (int i = 0; i < maxEnemies; i++) {
            if (player != null && enemies[i] != null && player.getSprite().collidesWith(enemies[i].getSprite(), true)) {
                enemies[i] = null;
                pendingAction = 4;
                gameState = stateAd;
            }
        }
        // Each enemy is removed by the first bullet overlapping it, and that bullet is used up, so
        // one bullet never removes two enemies.
        for (int i = 0; i < maxEnemies; i++) {
            if (player != null && enemies[i] != null) {
                for (int bulletIndex = 0; bulletIndex < 10; bulletIndex++) {
                    if (bullets[bulletIndex] != null && bullets[bulletIndex].sprite.collidesWith(enemies[i].getSprite(), true)) {
                        enemies[i] = null;
                        bullets[bulletIndex] = null;
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < maxEnemies; i++) {
            if (player != null && skeletons[i] != null) {
                for (int bulletIndex = 0; bulletIndex < 10; bulletIndex++) {
                    if (bullets[bulletIndex] != null && bullets[bulletIndex].sprite.collidesWith(skeletons[i].getSprite(), true)) {
                        skeletons[i] = null;
                        bullets[bulletIndex] = null;
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < maxEnemies; i++) {
            if (player != null && skeletons[i] != null && player.getSprite().collidesWith(skeletons[i].getSprite(), true)) {
                skeletons[i] = null;
                pendingAction = 4;
                gameState = stateAd;
            }
        }
        // Coins are collected on overlap; the hundredth coin turns the count back to 0 and adds a
        // life.
        for (int i = 0; i < maxCoins; i++) {
            if (player != null && coins[i] != null && player.getSprite().collidesWith(coins[i].sprite, true)) {
                coins[i] = null;
                coinsCollected++;
                if (coinsCollected == 100) {
                    coinsCollected = 0;
                    lives++;
                }
            }
        }
    }

    /**
     * Draws the screen for the current gameState. For statePlaying it also scrolls the background,
     * animates coins, moves bullets, checks for falls and runs updateCollisions, so game progress
     * depends on repaints as well as on update.
     */
    protected final void paint(Graphics graphics) {
        // Marks this canvas as the owner of the full-screen ad, so advanceState handles the result
        // here instead of passing it to the main menu.
        AdventureWithTed.midlet.fullAdOwner = 2;
        // White fill, then the first background at both offsets as a base layer under every state.
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.drawImage(backgrounds[0], bgOffsetA, 0, 0);
        graphics.drawImage(backgrounds[0], bgOffsetB, 0, 0);
        // The overlay is told it is on a menu in every state except statePlaying.
        if (gameState == statePlaying) {
            overlay.setOnMenu(false);
        } else {
            overlay.setOnMenu(true);
        }
        if (gameState == stateIdle) {
            // Resets currentLevel to 1 on each idle frame and makes sure the frame timer is
            // running.
            startTimer();
            currentLevel = 1;
            if (showIntro) {
                graphics.drawImage(MainMenuCanvas.fadeImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                introPanel.draw(graphics);
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawString("Press any key / touch", screenWidth / 2, screenHeight - overlay.getBottomHeight() - 5, Graphics.BOTTOM | Graphics.HCENTER);
            } else {
                graphics.setColor(16777215);
                levelSelect.paint(graphics);
            }
            overlay.paintBanner(graphics, 0, 0);
            overlay.setFullAdMode(false);
            if (!AdventureWithTed.isNokiaAsha501()) {
                graphics.drawImage(menuBackImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else if (gameState == statePlaying) {
            overlay.setBackgroundColor(-15802128);
            startTimer();
            if (tileMap != null && tileMap.scrolling) {
                // The background moves left by a third of a tile height per frame while scrolling;
                // with a 240-pixel width and 35-pixel tiles it moves 11 pixels, and once bgOffsetA
                // reaches -240 or less both copies go back to 0 and 240.
                bgOffsetA -= tileMap.getTileHeight() / 3;
                bgOffsetB -= tileMap.getTileHeight() / 3;
                if (bgOffsetA <= -screenWidth) {
                    bgOffsetA = 0;
                    bgOffsetB = screenWidth;
                }
            }
            // Only levels 1 to 4 have their own background; later levels show only backgrounds[0]
            // drawn at the start of paint.
            for (int i = 0; i < 4; i++) {
                if (currentLevel == i + 1) {
                    graphics.drawImage(backgrounds[i], bgOffsetA, 0, 0);
                    graphics.drawImage(backgrounds[i], bgOffsetB, 0, 0);
                }
            }
            tileMap.paint(graphics);
            if (player != null) {
                player.paint(graphics);
            }
            for (int i = 0; i < maxEnemies; i++) {
                if (enemies[i] != null) {
                    enemies[i].paint(graphics);
                }
                if (skeletons[i] != null) {
                    skeletons[i].paint(graphics);
                }
            }
            for (int i = 0; i < maxCoins; i++) {
                if (coins[i] != null) {
                    Coin coin = coins[i];
                    coin.sprite.setPosition(coin.posX, coin.posY);
                    coin.sprite.setFrame(coin.animFrame);
                    coin.sprite.paint(graphics);
                    // A coin's frame advances every third paint and wraps after frame 8, so a full
                    // turn of 9 frames takes 27 paints.
                    coin.animTicks++;
                    if (coin.animTicks == 3) {
                        coin.animFrame++;
                        coin.animTicks = 0;
                    }
                    if (coin.animFrame == 9) {
                        coin.animFrame = 0;
                    }
                }
            }
            for (int i = 0; i < 10; i++) {
                if (bullets[i] != null) {
                    Bullet bullet = bullets[i];
                    bullet.sprite.setPosition(bullet.posX, bullet.posY);
                    bullet.sprite.paint(graphics);
                    // Direction 0 moves the bullet left and direction == rightDirection moves it
                    // right. Any other direction leaves it still until it leaves the screen.
                    if (bullet.direction == 0) {
                        bullet.posX -= bullet.speed;
                    } else if (bullet.direction == bullet.rightDirection) {
                        bullet.posX += bullet.speed;
                    }
                    // A bullet is removed as soon as its x leaves the screen on either side.
                    if (bullets[i].posX > screenWidth || bullets[i].posX < 0) {
                        bullets[i] = null;
                    }
                }
            }
            // A player lower than two tiles above the bottom counts as fallen; with a 320-pixel
            // height and 35-pixel tiles the line is at y = 250. The player is put back on row 0
            // and moved three columns away: to the right when closer than four tiles to the left
            // edge, to the left otherwise.
            if (player.getY() > getHeight() - (tileMap.getTileHeight() << 1)) {
                if (player.getX() < (tileMap.getTileWidth() << 2)) {
                    player.setColumn(player.getColumn() + 3);
                    player.setRow(0);
                    player.setY(tileMap.getOriginY());
                    int offset = tileMap.getTileWidth() * 3;
                    player.setX(player.getX() + offset);
                } else {
                    player.setColumn(player.getColumn() - 3);
                    player.setRow(0);
                    player.setY(tileMap.getOriginY());
                    int offset = tileMap.getTileWidth() * 3;
                    player.setX(player.getX() - offset);
                }
                // With more than one life the fall costs a life through pendingAction 5; on the
                // last life, lives go back to 3 and the game ends through pendingAction 3.
                if (lives > 1) {
                    pendingAction = 5;
                } else {
                    lives = 3;
                    pendingAction = 3;
                }
                gameState = stateAd;
            }
            graphics.setColor(16777215);
            // HUD: lives at the left, coins near the right and power at the center, all just under
            // the overlay's top bar.
            graphics.drawImage(lifeImage, 0, overlay.getTopHeight() + 10, Graphics.TOP | Graphics.LEFT);
            numberFont.drawText(graphics, "x" + lives, lifeImage.getWidth(), overlay.getTopHeight() + 10, 3, 1);
            graphics.drawImage(coinImage, screenWidth - (40 + lifeImage.getWidth()), overlay.getTopHeight() + 10, Graphics.TOP | Graphics.LEFT);
            numberFont.drawText(graphics, "x" + coinsCollected, screenWidth - 40, overlay.getTopHeight() + 10, 3, 1);
            graphics.drawImage(powerImage, screenWidth / 2, overlay.getTopHeight() + 10, Graphics.TOP | Graphics.RIGHT);
            numberFont.drawText(graphics, "x" + power, screenWidth / 2, overlay.getTopHeight() + 10, 3, 1);
            overlay.paintBanner(graphics, 0, 0);
            overlay.setFullAdMode(false);
            if (!AdventureWithTed.isNokiaAsha501()) {
                graphics.drawImage(menuBackImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
            }
            if (MainMenuCanvas.touchMode) {
                graphics.drawImage(leftArrowImage, 0, screenHeight / 2, Graphics.VCENTER | Graphics.LEFT);
                graphics.drawImage(rightArrowImage, screenWidth, screenHeight / 2, Graphics.VCENTER | Graphics.RIGHT);
                graphics.drawImage(upArrowImage, screenWidth / 2, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
            }
            // The banner paints backgrounds[0] over the whole play view and shows the level number
            // and lives; update hides it after 30 calls.
            if (levelBannerShown == 1) {
                graphics.drawImage(backgrounds[0], 0, 0, 0);
                numberFont.drawText(graphics, "level:" + currentLevel, screenWidth / 2, screenHeight / 2, 5, 6);
                graphics.drawImage(lifeImage, screenWidth / 2, (screenHeight / 2) + 20, Graphics.TOP | Graphics.RIGHT);
                numberFont.drawText(graphics, "x" + lives, (screenWidth / 2) + 20, (screenHeight / 2) + 20, 3, 1);
                overlay.paintBanner(graphics, 0, 0);
            }
            // Collisions run after drawing, so a sprite removed here disappears on the next frame.
            updateCollisions();
            // updateCollisions can move currentLevel past the last level; this check ends the
            // session with stateComplete.
            if (currentLevel >= totalLevels + 1) {
                gameState = stateComplete;
                return;
            }
        } else if (gameState == stateAd) {
            // Full-ad mode is turned on only in this state; the other states turn it off while
            // painting their banners.
            overlay.setFullAdMode(true);
            boolean adShowing = overlay.paintFullAd(graphics);
            // Once no ad is showing, the state is advanced with the overlay's close code.
            if (!adShowing) {
                advanceState(smapps.AdManager.closeAction);
            }
        } else if (gameState == stateGameOver) {
            graphics.drawImage(MainMenuCanvas.fadeImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            graphics.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            if (!AdventureWithTed.isNokiaAsha501()) {
                // The back icon sits just below the centered end-screen image at the right edge;
                // pointerPressed tests the same rectangle.
                graphics.drawImage(backIcon, screenWidth - 10, (screenHeight / 2) + gameOverImage.getHeight() + 5, Graphics.TOP | Graphics.RIGHT);
            }
            overlay.paintBanner(graphics, 0, 0);
            overlay.setFullAdMode(false);
        } else if (gameState == stateLevelUp) {
            graphics.drawImage(MainMenuCanvas.fadeImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            graphics.drawImage(levelUpImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            overlay.paintBanner(graphics, 0, 0);
            overlay.setFullAdMode(false);
        } else if (gameState == stateComplete) {
            graphics.drawImage(MainMenuCanvas.fadeImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            graphics.drawImage(gameCompleteImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            if (!AdventureWithTed.isNokiaAsha501()) {
                // The game-complete screen places its back icon using gameOverImage's height; both
                // images are scaled to the same size, so it matches the hit area in
                // pointerPressed.
                graphics.drawImage(backIcon, screenWidth - 10, (screenHeight / 2) + gameOverImage.getHeight() + 5, Graphics.TOP | Graphics.RIGHT);
            }
            overlay.paintBanner(graphics, 0, 0);
            overlay.setFullAdMode(false);
        } else if (gameState == statePaused) {
            graphics.drawImage(MainMenuCanvas.fadeImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            graphics.drawImage(pausedImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            overlay.paintBanner(graphics, 0, 0);
            overlay.setFullAdMode(false);
            // Touch devices get tappable Resume and Menu images; key devices get a black strip
            // with labels over the left and right soft keys, which keyPressed handles as -6 and
            // -7.
            if (MainMenuCanvas.touchMode) {
                if (!AdventureWithTed.isNokiaAsha501()) {
                    graphics.drawImage(menuBackImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                }
                graphics.drawImage(resumeImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                graphics.setColor(0);
                graphics.fillRect(0, screenHeight - 15, screenWidth, 15);
                graphics.setColor(16777215);
                graphics.drawString("Menu", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                graphics.drawString("Resume", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    /**
     * Key codes are the ones pointerPressed sends for touch buttons: -3 left arrow, -4 right
     * arrow, -1 up arrow, -5 fire, -6 resume and -7 menu or back. Whatever the state, the key then
     * reaches the overlay and a repaint is requested.
     */
    protected final void keyPressed(int keyCode) {
        // Taken before the state changes below, so a key that switches the game into stateAd is
        // still passed to the overlay at the end.
        boolean overlayHadKey = gameState == stateAd;
        if (gameState == statePlaying) {
            lastKey = keyCode;
            player.onAction(keyCode);
            if (keyCode == -4) {
                facingDirection = 1;
                // Scrolling only starts once the player is at least five tile heights from the
                // left; with 35-pixel tiles that is x 175 or more.
                if (player != null && player.getX() >= tileMap.getTileHeight() * 5) {
                    scrolling = true;
                }
            } else if (keyCode == -3) {
                facingDirection = 0;
            }
            // Up and down select the top or bottom ad banner while playing; fire spawns a bullet,
            // and any other key, left and right included, clears the banner selection.
            if (keyCode == -1) {
                overlay.selectBanner(true, false);
            } else if (keyCode == -2) {
                overlay.selectBanner(false, true);
            } else if (keyCode == -5) {
                for (int i = 0; i < 10; i++) {
                    if (bullets[i] == null) {
                        // The bullet starts half a tile to the right of and below the player's
                        // top-left corner and takes the current facingDirection.
                        bullets[i] = new Bullet(player.getX() + tileMap.getTileHeight() / 2, player.getY() + tileMap.getTileHeight() / 2, facingDirection);
                        break;
                    }
                }
            } else {
                overlay.selectBanner(false, false);
            }
        } else if (gameState == stateIdle) {
            // The first key only closes the intro; later keys go to the level picker, whose choice
            // becomes currentLevel.
            if (showIntro) {
                showIntro = false;
            } else {
                levelSelect.handleKey(keyCode);
                currentLevel = levelSelect.selectedIndex + 1;
            }
        } else if (gameState == stateAd) {
            overlay.keyPressed(keyCode);
        } else if (gameState == stateGameOver || gameState == statePaused || gameState == stateComplete) {
            // Up from 1 wraps to 3 and down from 3 wraps to 1; position 1 selects the top banner,
            // 3 the bottom one, and 2 leaves the selection unchanged.
            if (keyCode == -1) {
                if (menuCursor <= 1) {
                    menuCursor = 3;
                } else {
                    menuCursor--;
                }
                if (menuCursor == 1) {
                    overlay.selectBanner(true, false);
                } else if (menuCursor == 2) {
                } else if (menuCursor == 3) {
                    overlay.selectBanner(false, true);
                } else {
                    overlay.selectBanner(false, false);
                }
            } else if (keyCode == -2) {
                if (menuCursor >= 3) {
                    menuCursor = 1;
                } else {
                    menuCursor++;
                }
                if (menuCursor == 1) {
                    overlay.selectBanner(true, false);
                } else if (menuCursor == 2) {
                } else if (menuCursor == 3) {
                    overlay.selectBanner(false, true);
                } else {
                    overlay.selectBanner(false, false);
                }
            }
        }
        // -7 works in every state: while playing it pauses through an ad, while paused it goes
        // back to level select and reloads the current map data, and in any other state it clears
        // lives, power and coins, stops the timer and returns to the main canvas.
        if (keyCode == -7) {
            if (gameState == statePlaying) {
                gameState = stateAd;
                pendingAction = 1;
            } else if (gameState == statePaused) {
                gameState = stateIdle;
                currentLevel = 1;
                loadLevel(mapData);
            } else {
                gameState = stateIdle;
                System.out.println("call logo");
                // A cancelled java.util.Timer cannot be scheduled again, so it is set to null for
                // startTimer to create a new one.
                if (gameTimer != null) {
                    gameTimer.cancel();
                    gameTimer = null;
                }
                levelBannerShown = 0;
                lives = 3;
                power = 50;
                coinsCollected = 0;
                AdventureWithTed.midlet.callMainCanvas();
            }
        } else if (keyCode == -6 && gameState == statePaused) {
            gameState = statePlaying;
            // startTimer does nothing if the timer already exists, so this is safe to call each
            // time play resumes.
            startTimer();
        }
        // The overlay sees every key, including ones already handled above, once.
        if (!overlayHadKey) {
            overlay.keyPressed(keyCode);
        }
        repaint();
    }

    /**
     * Puts every tile back from the stored map data, bringing back tiles removed during play, then
     * blanks the spawn codes so they do not show as tiles.
     */
    private void resetMap() {
        tileMap.setMap(mapData);
        clearSpawnTiles(mapData);
    }

    /**
     * Any release stops the player and the scrolling; releasing left or right also swaps in the
     * matching standing image, scaled to one tile wide and two tall like in loadLevel.
     */
    protected final void keyReleased(int keyCode) {
        if (player != null) {
            player.moveState = 0;
            player.setMoving(false);
            if (keyCode == -3) {
                try {
                    player.image = Image.createImage("/res/game/standLeft.png");
                    int scaledWidth = player.getColumnSpan() * instance.tileMap.getTileWidth();
                    int scaledHeight = player.getRowSpan() * instance.tileMap.getTileHeight();
                    player.image = Bullet.scaleImage(player.image, scaledWidth, scaledHeight);
                    player.setImage(player.image, 1, 1);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else if (keyCode == -4) {
                try {
                    player.image = Image.createImage("/res/game/standRight.png");
                    int scaledWidth = player.getColumnSpan() * instance.tileMap.getTileWidth();
                    int scaledHeight = player.getRowSpan() * instance.tileMap.getTileHeight();
                    player.image = Bullet.scaleImage(player.image, scaledWidth, scaledHeight);
                    player.setImage(player.image, 1, 1);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        scrolling = false;
        tileMap.setScrolling(false);
        lastKey = 0;
    }

    /**
     * Turns touches into the same key codes keyPressed uses, tested in order: idle screen, end
     * screens, pause menu, then play controls. Every touch is finally passed to the overlay and
     * followed by a repaint. All hit tests use strict bounds, so the edge pixels of a button do
     * not count.
     */
    protected final void pointerPressed(int x, int y) {
        if (gameState == stateIdle) {
            // The back image sits in the bottom-right corner; a touch inside it acts like -7 and
            // ends handling here.
            if (!AdventureWithTed.isNokiaAsha501() && y > (screenHeight - menuBackImage.getHeight()) && y < screenHeight && x > (screenWidth - menuBackImage.getWidth()) && x < screenWidth) {
                keyPressed(-7);
                return;
            }
            if (showIntro) {
                showIntro = false;
            } else {
                levelSelect.handlePointer(x, y);
                currentLevel = levelSelect.selectedIndex + 1;
            }
        }
        if (!AdventureWithTed.isNokiaAsha501() && (gameState == stateGameOver || gameState == stateComplete) && y > (screenHeight / 2) + gameOverImage.getHeight() + 5 && y < (screenHeight / 2) + gameOverImage.getHeight() + 5 + backIcon.getHeight() && x < screenWidth - 10 && x > (screenWidth - 10) - backIcon.getWidth()) {
            keyPressed(-7);
            overlay.selectBanner(false, false);
        }
        // On the pause screen the bottom strip, as tall as the resume image, holds Resume at the
        // left and Menu at the right.
        if (gameState == statePaused && y > screenHeight - resumeImage.getHeight() && y < screenHeight) {
            if (x > 0 && x < resumeImage.getWidth()) {
                keyPressed(-6);
                return;
            } else if (x > screenWidth - menuBackImage.getWidth() && x < screenWidth) {
                keyPressed(-7);
                return;
            }
        }
        if (gameState == statePlaying) {
            // A touch on the top or bottom bar selects that banner, except over the rightmost
            // width of the back image; touches elsewhere clear the selection.
            if (y > 0 && y < overlay.getTopHeight()) {
                if (x > 0 && x < screenWidth - menuBackImage.getWidth()) {
                    overlay.selectBanner(true, false);
                }
            } else if (y > screenHeight - overlay.getBottomHeight() && y < screenHeight) {
                if (x > 0 && x < screenWidth - menuBackImage.getWidth()) {
                    overlay.selectBanner(false, true);
                }
            } else {
                overlay.selectBanner(false, false);
            }
            if (!AdventureWithTed.isNokiaAsha501() && y > screenHeight - menuBackImage.getHeight() && y < screenHeight && x > screenWidth - menuBackImage.getWidth() && x < screenWidth) {
                keyPressed(-7);
                return;
            }
            // In the band as tall as the left arrow around mid-height, the left and right edges
            // move the player and the middle fires. At the bottom, only the centered up arrow
            // counts, and any other touch fires. With a 240-pixel width the arrows are 26 pixels
            // wide, so a touch at x 10 in the band moves left.
            if (y > (screenHeight / 2) - (leftArrowImage.getHeight() / 2) && y < (screenHeight / 2) + (leftArrowImage.getHeight() / 2)) {
                if (x > 0 && x < leftArrowImage.getWidth()) {
                    keyPressed(-3);
                } else if (x > screenWidth - rightArrowImage.getWidth() && x < screenWidth) {
                    keyPressed(-4);
                } else {
                    keyPressed(-5);
                }
            } else if (y > screenHeight - upArrowImage.getHeight() && y < screenHeight) {
                if (x > (screenWidth / 2) - (upArrowImage.getWidth() / 2) && x < (screenWidth / 2) + (upArrowImage.getWidth() / 2)) {
                    keyPressed(-1);
                }
            } else {
                keyPressed(-5);
            }
        }
        overlay.pointerPressed(x, y);
        repaint();
    }

    /**
     * Releasing a touch while playing releases the key the touch pressed, then clears it.
     */
    protected final void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        if (gameState == statePlaying) {
            keyReleased(lastKey);
            lastKey = 0;
        }
    }

    protected final void pointerDragged(int x, int y) {
        super.pointerDragged(x, y);
    }

    /**
     * Creates the timer only when none exists, so paint can call this on each frame without
     * scheduling the frame task twice; the first run is immediate, then every 100 ms.
     */
    private void startTimer() {
        if (gameTimer == null) {
            gameTimer = new Timer();
            gameTimer.schedule(new FrameTask(this), 0L, 100L);
        }
    }

    /**
     * Scroll events pass the tile map's event value on to the player. Any event with the player
     * past column 380 (mapColumns - 20) ends the level: before the last level it queues a level up
     * and marks the next level pending, and on the last one it queues game complete.
     */
    public final void onTileEvent(int code) {
        if (code == TileMap.scrollEvent && player != null) {
            player.onScroll(tileMap.getEventValue());
        }
        if (player.getColumn() > mapColumns - 20) {
            if (currentLevel < totalLevels) {
                pendingAction = 2;
                nextLevelPending = true;
            } else {
                pendingAction = 6;
            }
            gameState = stateAd;
        }
    }

    /**
     * Reacts to the cells the player has touched. While the player is rising, the first non-empty
     * cell is cleared from the player's layer and the rise stops. Otherwise, any non-zero cell
     * other than 13, 14 and 15 blocks the player, 14 or 15 clears the cell two rows under the
     * player's top row, just below its two-row body, and 13 counts as a hit through pendingAction
     * 4.
     */
    public final void handleEvents(Vector cells) {
        if (cells != null) {
            for (int i = 0; i < cells.size(); i++) {
                Cell cell = (Cell) cells.elementAt(i);
                if (player.rising) {
                    if (cell.getValue() > 0) {
                        lastEventCode = cell.getValue();
                        player.getTiledLayer().setCell(cell.getColumn(), cell.getRow(), 0);
                        player.rising = false;
                    }
                } else {
                    lastEventCode = cell.getValue();
                    if (cell.getValue() > 0 && cell.getValue() != 14 && cell.getValue() != 15 && cell.getValue() != 13) {
                        player.hitBlock();
                    } else if (cell.getValue() == 14 || cell.getValue() == 15) {
                        tileMap.setCell(player.getColumn(), player.getRow() + 2, 0);
                    }
                    if (cell.getValue() == 13) {
                        pendingAction = 4;
                        gameState = stateAd;
                    }
                }
            }
            // lastEventCode now holds the last cell's value, and the same rules run once more on
            // it; only the blocking path and the rising path reset it to 0.
            if (player.rising) {
                if (lastEventCode > 0) {
                    player.rising = false;
                    lastEventCode = 0;
                    return;
                }
            } else {
                if (lastEventCode > 0 && lastEventCode != 14 && lastEventCode != 15 && lastEventCode != 13) {
                    lastEventCode = 0;
                    player.hitBlock();
                }
                if (lastEventCode == 13) {
                    pendingAction = 4;
                    gameState = stateAd;
                }
            }
        }
    }

    /**
     * Per-tick logic that does not draw. In stateLevelUp it waits 20 calls and then resumes play.
     * In statePlaying it repeats the held key, moves enemies, removes sprites that have left the
     * left edge, shifts everything left while scrolling, and makes sprites inactive while they are
     * beyond the right edge.
     */
    public final void update() {
        if (gameState == stateLevelUp) {
            stateTimer++;
            if (stateTimer == 20) {
                nextLevelPending = false;
                gameState = statePlaying;
                stateTimer = 0;
                return;
            }
        } else if (gameState == statePlaying) {
            if (lastKey != 0) {
                player.handleHeldKey(lastKey);
            }
            for (int i = 0; i < maxEnemies; i++) {
                if (enemies[i] != null) {
                    // Direction 2 calls move(0) and direction 1 calls move(1); any other direction
                    // leaves the enemy still.
                    if (enemies[i].direction == 2) {
                        enemies[i].move(0);
                    } else if (enemies[i].direction == 1) {
                        enemies[i].move(1);
                    }
                }
            }
            for (int i = 0; i < maxEnemies; i++) {
                if (enemies[i] != null && enemies[i].getX() < 0) {
                    enemies[i] = null;
                }
            }
            for (int i = 0; i < maxEnemies; i++) {
                // Skeletons get 5 pixels of slack past the left edge, while enemies are removed as
                // soon as x drops below 0.
                if (skeletons[i] != null && skeletons[i].getX() < -5) {
                    skeletons[i] = null;
                }
            }
            if (scrolling) {
                tileMap.setScrolling(true);
                for (int i = 0; i < maxEnemies; i++) {
                    if (enemies[i] != null) {
                        if (enemies[i].getX() > screenWidth) {
                            enemies[i].setActive(false);
                        } else {
                            enemies[i].setActive(true);
                        }
                        // While scrolling, enemies, skeletons and coins all shift left by a third
                        // of a tile width, so they keep pace with the tile layer.
                        int newX = enemies[i].getX() - (tileMap.getTileWidth() / 3);
                        enemies[i].setPosition(newX, enemies[i].getY());
                    }
                }
                for (int i = 0; i < maxEnemies; i++) {
                    if (skeletons[i] != null) {
                        if (skeletons[i].getX() > screenWidth) {
                            skeletons[i].setActive(false);
                        } else {
                            skeletons[i].setActive(true);
                        }
                        int newX = skeletons[i].getX() - (tileMap.getTileWidth() / 3);
                        skeletons[i].setPosition(newX, skeletons[i].getY());
                    }
                }
                for (int i = 0; i < maxCoins; i++) {
                    if (coins[i] != null) {
                        coins[i].posX -= tileMap.getTileWidth() / 3;
                    }
                }
            } else {
                for (int i = 0; i < maxEnemies; i++) {
                    if (enemies[i] != null) {
                        if (enemies[i].getX() > screenWidth) {
                            enemies[i].setActive(false);
                        } else {
                            enemies[i].setActive(true);
                        }
                    }
                    if (skeletons[i] != null) {
                        if (skeletons[i].getX() > screenWidth) {
                            skeletons[i].setActive(false);
                        } else {
                            skeletons[i].setActive(true);
                        }
                    }
                }
            }
            // The banner timer uses stateTimer, the same counter as the level-up pause, and runs
            // only while at least one life remains.
            if (levelBannerShown == 1 && lives != 0) {
                stateTimer++;
                if (stateTimer == 30) {
                    stateTimer = 0;
                    levelBannerShown = 0;
                }
            }
        }
    }

    /**
     * Called when the full-screen ad closes. If the main menu canvas owns the ad, the code is
     * passed on and pendingAction is kept; otherwise pendingAction picks the next state and then
     * goes back to -1.
     */
    public final void advanceState(int code) {
        if (AdventureWithTed.midlet.fullAdOwner == 1) {
            MainMenuCanvas.instance.advanceState(code);
            return;
        } else if (pendingAction == 1) {
            gameState = statePaused;
        } else if (pendingAction == 2) {
            gameState = stateLevelUp;
            stateTimer = 0;
        } else if (pendingAction == 3) {
            gameState = stateGameOver;
        } else if (pendingAction == 4) {
            resetMap();
            power -= 20;
            if (power <= 0) {
                levelBannerShown = 1;
                power = 50;
                if (lives <= 1) {
                    gameState = stateGameOver;
                    return;
                } else {
                    lives--;
                }
            }
            gameState = statePlaying;
        } else if (pendingAction == 5) {
            resetMap();
            levelBannerShown = 1;
            lives--;
            gameState = statePlaying;
        } else if (pendingAction == 6) {
            gameState = stateComplete;
        }
        pendingAction = -1;
        repaint();
    }

    public final void refresh() {
        repaint();
    }

    /**
     * The BACK command does the same as the -7 key.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            keyPressed(-7);
        }
    }

    /**
     * Bounds come from mapRows and mapColumns, not from the array, so the map must be at least 12
     * rows by 400 columns. Only the tile layer is changed; the array passed in stays the same.
     */
    public final void clearSpawnTiles(int[][] map) {
        for (int row = 0; row < mapRows; row++) {
            for (int col = 0; col < mapColumns; col++) {
                if (map[row][col] == playerTile || map[row][col] == duckTile || map[row][col] == coinTile || map[row][col] == skeletonGreenTile || map[row][col] == ghostTile || map[row][col] == skeletonRedTile) {
                    tileMap.setCell(col, row, 0);
                }
            }
        }
    }
}
