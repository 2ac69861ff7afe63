package qnext.peernode.video.avcoptions;

/**
 * The dynamic-control settings.
 */
public interface AvcSettings {

    int getInt(String key);
}
