/**
 * Stand-in for the loader screen of the carrier's game-channel SDK ("more games"), an outside
 * service that is not part of this game: MainCanvas hands one to Launcher.register. Empty.
 */
public final class LoaderScreen {
}
