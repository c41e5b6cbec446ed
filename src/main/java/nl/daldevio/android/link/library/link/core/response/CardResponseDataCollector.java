package nl.daldevio.android.link.library.link.core.response;

/**
 * A card that fills itself (devices, rooms, preset, ...) from the rest of a core response. The
 * response calls it once it has been read.
 */
public interface CardResponseDataCollector {

    void collectDataFromResponse(CoreResponse response);
}
