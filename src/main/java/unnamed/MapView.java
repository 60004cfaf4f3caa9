package unnamed;

/**
 * The game world view behind the panels (GameCanvas.mapView). refresh() has the scene rebuilt and
 * re-centred, for example after the session was reset.
 */
public final class MapView {

    public void refresh() {
        // The flag is set before updateView() is called, so that call already sees the rebuild
        // request.
        ChatPanel.refreshNeeded = true;
        ChatPanel.updateView();
    }
}
