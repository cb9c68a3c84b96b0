package unnamed;

/**
 * Told by TileMap as the map scrolls.
 */
public interface GameListener {
    /**
     * TileMap passes scrollEvent once for each newly scrolled whole column.
     */
    void onTileEvent(int code);
}
