/*
 * Lists the capture devices registered with JMF's CaptureDeviceManager, filtered by audio or video
 * format.
 */
package qnext.peernode.video;

import java.util.Vector;

import javax.media.CaptureDeviceManager;
import javax.media.format.AudioFormat;
import javax.media.format.VideoFormat;

/**
 * The capture devices registered with JMF.
 */
public final class MediaDevices {

    public static Vector getMicrophones() {
        // A null encoding acts as a wildcard, so every registered audio device matches.
        return CaptureDeviceManager.getDeviceList(new AudioFormat(null));
    }

    public static Vector getCameras() {
        return CaptureDeviceManager.getDeviceList(new VideoFormat(null));
    }
}
