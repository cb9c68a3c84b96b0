package com.dortavex.AdventureWithTed;

/**
 * Texts of the menu's play and help screens and of the game's intro. A space followed by "!"
 * starts a new line (see TextPanel.setText).
 */
public final class GameTexts {
    public static String playText = "How to play !Take Ted to the end of each of the ten levels. Walk right and the land scrolls with him. !Jump over gaps and spikes: a fall into a gap costs a life. Jump under a brick to break it. !Ducks and ghosts fly towards Ted and skeletons drop from the sky. Shoot them, or jump over them: each one that touches Ted, and each spike, costs 20 power. !Power tiles give 10 power. When power runs out, Ted loses a life and starts again with 50 power. !Collect coins: every 100 coins give an extra life. !When the last life is lost, the game is over. !Finish a level to unlock the next one; level select keeps every level you have reached. !Finish level 10 to complete the game.";
    public static String helpText = "Help !Keys !Left and right: walk !Up: jump !Fire: shoot !Right soft key: pause; in the pause, back to level select; after the game, back to the menu !Left soft key: resume !Touch !The left and right arrows walk !The up arrow jumps !A tap anywhere else shoots !The corner button pauses; in the pause, the resume button goes on and the corner button goes back to level select !In the menu, up and down choose and fire opens; on a touch screen, tap an icon.";
    public static String introText = "Ted sets out on an adventure through ten lands full of gaps, spikes, ducks, ghosts and skeletons. !Help him reach the end of every land with his three lives. !Pick up coins and power on the way, and shoot whatever stands in his path.";
    public static String privacyPolicyUrl = "http://www.example.com/privacy";
}
