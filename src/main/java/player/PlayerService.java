package player;

/** The player module's service, found in service.ServiceLocator under PlayerService.class.getName(). */
public interface PlayerService {

    PlayController getPlayController();

    /** A new one-track player; the caller releases it. */
    AudioPlayer createSimplePlay();
}
