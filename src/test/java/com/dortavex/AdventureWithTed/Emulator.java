package com.dortavex.AdventureWithTed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

import unnamed.GameScreen;

/**
 * Test helper: starts the MIDlet in MicroEmulator's Headless host at 240x320, hands it keys and
 * taps through the host's event thread, paints the current screen off-screen there, and records
 * what reached platformRequest and notifyDestroyed.
 */
public final class Emulator {
    /**
     * Kept across restarts; a test reads the order of starts, URL requests and exits from it. It
     * is empty only before the first start, so clearing it makes the next restart pick a new home.
     */
    public static final Vector calls = new Vector();
    private static Image screen;

    /** Starts the MIDlet on a phone with no saved level. */
    public static void start() throws Exception {
        restart();
        try {
            // A missing store is the expected case on a fresh home.
            RecordStore.deleteRecordStore("level");
        } catch (RecordStoreNotFoundException ex) {
        }
    }

    /** Starts the MIDlet anew, as on a phone; record stores are files in a home of this run's own. */
    public static void restart() throws Exception {
        if (calls.isEmpty()) {
            // Set once, before the first start, so every restart in this run shares the saved
            // level.
            System.setProperty("user.home", Files.createTempDirectory("emulator-home").toString());
        }
        calls.addElement("start");
        // Statics outlive a restart in the same JVM, so the ones the game reads are reset here.
        MainMenuCanvas.touchMode = false;
        GameScreen.gameState = 0;
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--resizableDevice", "240", "320", AdventureWithTed.class.getName()});
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        // The host is wrapped, so a URL is only recorded and never reaches the system.
        // Boolean.FALSE tells the MIDlet it need not exit first.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Emulator.class.getClassLoader(), new Class[] {MicroEmulator.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("platformRequest")) {
                    calls.addElement("platformRequest " + args[0]);
                    return Boolean.FALSE;
                }
                if (method.getName().equals("notifyDestroyed")) {
                    calls.addElement("notifyDestroyed");
                }
                // Every other call, including notifyDestroyed once it has been recorded, goes on
                // to the host.
                return method.invoke(host, args);
            }
        }));
        // Waits with no time limit until the MIDlet shows its first screen.
        while (current() == null) {
            Thread.sleep(10);
        }
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /**
     * Runs the task on the host's event thread after all queued events, and waits for it (not
     * for long: once the MIDlet has ended, the thread is gone).
     */
    public static void onEventThread(final Runnable task) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    done.countDown();
                }
            }
        });
        // The result is ignored. After two seconds the caller goes on whether or not the task has
        // run.
        done.await(2, TimeUnit.SECONDS);
    }

    public static void press(int code) throws InterruptedException {
        display().keyPressed(code);
        sync();
    }

    /** Waits for the events handed in, and for a screen they show, which comes one event later. */
    public static void sync() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            onEventThread(new Runnable() {
                public void run() {
                }
            });
        }
    }

    public static void release(int code) throws InterruptedException {
        display().keyReleased(code);
        sync();
    }

    public static void key(int code) throws InterruptedException {
        press(code);
        release(code);
    }

    public static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        // Press and release are queued together, and one sync waits for both.
        display().pointerReleased(x, y);
        sync();
    }

    /** Paints the current screen on an off-screen image, as the phone would. */
    public static Image frame() throws InterruptedException {
        onEventThread(new Runnable() {
            public void run() {
                // Same size as the host's screen.
                screen = Image.createImage(240, 320);
                display().paint(screen.getGraphics());
            }
        });
        return screen;
    }

    /** Counts the pixels of text, drawn white over the faded background, in the area given. */
    public static int textPixels(Image image, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                // Alpha is masked off, so shifting by 16 leaves the red channel.
                count += pixel(image, x, y) >> 16 > 0xD8 ? 1 : 0;
            }
        }
        return count;
    }

    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** A start with no saved level, then the game screen's intro. */
    public static GameScreen toGame() throws Exception {
        start();
        return play();
    }

    /** Paints the splash until it waits for a key or a touch. */
    public static void pastSplash() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            frame();
        }
    }

    /** Splash, then Play from the list menu: the game screen's intro. */
    public static GameScreen play() throws Exception {
        pastSplash();
        key(-5);
        key(-5);
        return GameScreen.instance;
    }

    /** Stops the game's own frame timer, so that a test steps frames with ticks. */
    public static void stopClock() throws Exception {
        ((Timer) get(GameScreen.instance, "gameTimer")).cancel();
    }

    /** Frame timer ticks: GameScreen.update, then a paint. */
    public static void ticks(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            onEventThread(new Runnable() {
                public void run() {
                    // update runs on the event thread, so a tick never overlaps a key event. The
                    // paint follows, in the order FrameTask uses.
                    GameScreen.instance.update();
                }
            });
            frame();
        }
    }

    public static Object get(Object object, String name) throws Exception {
        // Looks only in the object's own class, not in inherited fields.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    public static int getInt(Object object, String name) throws Exception {
        // The field must be an int, which reflection hands back as an Integer.
        return ((Integer) get(object, name)).intValue();
    }

    public static void set(Object object, String name, Object value) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }
}
