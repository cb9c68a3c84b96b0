/*
 * Holds the game's long texts as plain static strings, kept apart from the screens that lay them
 * out. A space followed by "!" marks a line break, so each "!" sits at the start of a new line's
 * first word. The fields are not final, so any class may replace a text before it is shown.
 */
package com.dortavex.AdventureWithTed;

/**
 * Texts of the menu's play and help screens and of the game's intro. A space followed by "!"
 * starts a new line (see TextPanel.setText).
 */
public final class GameTexts {
    /**
     * Each " !" here opens a new paragraph, so the title line and each rule appear on lines of
     * their own.
     */
    public static String playText = "How to play !Take Ted to the end of each of the ten levels. !Jump over gaps and spikes: a fall into a gap costs a life. Jump under a brick to break it. !Shoot or jump over ducks, ghosts and skeletons: each one that touches Ted, and each spike, costs 20 power. A power tile gives 10. !With no power left, Ted loses a life. 100 coins give an extra life. !Finish a level to unlock the next, and level 10 to complete the game.";
    /**
     * These key descriptions correspond to the codes the canvases handle: -3 and -4 walk, -1 jumps
     * and -5 fires.
     */
    public static String helpText = "Help !Keys: left and right walk, up jumps, fire shoots, the right soft key pauses and the left one resumes. !Touch: the arrows walk and jump, a tap elsewhere shoots, the corner button pauses. !In the pause, the right soft key or the corner button goes back to level select. !In the menu, up and down choose and fire opens; on a touch screen, tap an icon.";
    public static String introText = "Ted sets out on an adventure through ten lands full of gaps, spikes, ducks, ghosts and skeletons. !Help him reach the end of every land with his three lives. !Pick up coins and power on the way, and shoot whatever stands in his path.";
    public static String privacyPolicyUrl = "http://www.example.com/privacy";
}
