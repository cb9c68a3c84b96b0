package com.dortavex.AdventureWithTed;

/**
 * Texts of the menu's play and help screens and of the game's intro. A space followed by "!"
 * starts a new line (see TextPanel.setText).
 */
public final class GameTexts {
    public static String playText = "How to play !Take Ted to the end of each of the ten levels. Walk right and the land scrolls with him. !Jump over gaps and spikes, and jump under a brick to break it. !Ducks, ghosts and skeletons cost 20 power when they touch Ted; shoot them first. Power tiles give 10 power. When power runs out, Ted loses a life, and so he does when he falls into a gap. !Collect coins: every 100 coins give an extra life. !Finish a level to unlock the next one.";
    public static String helpText = "Help !Left and right: walk !Up: jump !Fire: shoot !Right soft key: pause; in the pause, back to level select !Left soft key: resume !On a touch screen, the arrows walk and jump, a tap anywhere else shoots, and the corner button pauses.";
    public static String introText = "Ted sets out on an adventure through ten lands full of gaps, spikes, ducks, ghosts and skeletons. !Help him reach the end of every land with his three lives. !Pick up coins and power on the way, and shoot whatever stands in his path.";
    public static String privacyPolicyUrl = "http://www.example.com/privacy";
}
