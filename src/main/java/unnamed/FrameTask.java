package unnamed;

import java.util.TimerTask;

/**
 * The game's frame tick: logic, then a repaint.
 */
public final class FrameTask extends TimerTask {
    private GameScreen screen;

    public FrameTask(GameScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Logic runs before the repaint request, so a frame shows the state just updated.
        screen.update();
        screen.repaint();
    }
}
