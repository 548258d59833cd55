package unnamed;

/**
 * The state object that the canvas creates and hands to the sprite sheet and the upgrades; the
 * game's screens hold none of their state in it yet.
 */
public final class GameState
{
}
