package unnamed;

import java.util.Vector;

/**
 * What the player sprite and the frame timer call on the game screen.
 */
public interface GameCallback {
    /**
     * RunnerSprite.step hands the Cell objects a step would newly enter.
     */
    void handleEvents(Vector vector);

    void update();
}
