package qnext.peernode.video;

/**
 * Whether the client's other line is busy, as the host client tells it.
 */
public final class LineStatus {

    private static boolean busy = false;

    public static synchronized boolean isBusy() {
        return busy;
    }

    public static synchronized void setBusy(boolean busy) {
        LineStatus.busy = busy;
    }
}
