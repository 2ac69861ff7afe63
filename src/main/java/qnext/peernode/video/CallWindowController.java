/*
 * Keeps at most one call view (audio or video) inside a single shared CallFrame and acts as the
 * go-between for call logic and that view. Call logic pushes display changes through the public
 * setters, which forward to activeView and only log when no view exists. The view calls back
 * through the VideoPanelListener and ParticipantListener methods, which update CallState first and
 * then CallControls or CallSession before refreshing the view. showView hands its work to
 * SwingTasks.runOnEdt, and endCall(true) is the only place the view is dropped.
 */
package qnext.peernode.video;

import java.util.Vector;

import javax.swing.JFrame;

import qnext.external.services.common.gui.util.SwingTasks;
import qnext.peernode.video.avcoptions.AvcOptionsDialog;
import qnext.peernode.video.log.Logger;
import qnext.peernode.video.ui.AudioWindow;
import qnext.peernode.video.ui.CallFrame;
import qnext.peernode.video.ui.CallView;
import qnext.peernode.video.ui.ParticipantListener;
import qnext.peernode.video.ui.VideoPanelListener;
import qnext.peernode.video.ui.VideoWindow;
import qnext.services.api.PeerMenuAPI;

public class CallWindowController implements VideoPanelListener,
                                              ParticipantListener{

    /**
     * Passed to the AudioWindow constructor in showViewOnEdt; VIDEO_FLAG is passed to the
     * VideoWindow constructor.
     */
    public static final int AUDIO_FLAG = 8;
    public static final int VIDEO_FLAG = 4;

    // Core Components
    private final PeerMenuAPI peerMenu;
    private final CallSession session;
    private final CallControls controls;
    private final CallState state;

    // Call Window Components
    private final CallFrame window;
    /**
     * Null until showViewOnEdt builds a view, and set back to null only by endCall(true), so every
     * forwarding method checks it first.
     */
    private CallView activeView = null;

    /**
     * The CallFrame is built once here and reused by every view that showViewOnEdt creates later.
     */
    CallWindowController(PeerMenuAPI peerMenu, CallSession session, CallControls controls, CallState state) {
        this.peerMenu = peerMenu;
        this.session = session;
        this.controls = controls;
        this.state = state;
        window = new CallFrame(peerMenu);
    }

    /**
     * The mode and node are captured as finals so the Runnable can pass them to showViewOnEdt
     * through SwingTasks.runOnEdt.
     */
    public void showView(final int mode, final VideoNode node) {
        SwingTasks.runOnEdt(new Runnable() {
            @Override
            public void run() {
                showViewOnEdt(mode, node);
            }
        });
    }

    // mode 1 = audio, 2 = video
    private void showViewOnEdt(int mode, VideoNode node) {
        boolean flashAnswer = false;
        if(null != activeView) {
            // A view of the requested kind is reused rather than rebuilt; for example, mode 2 with
            // a VideoWindow active only refreshes host mode, puts the frame in window state 3 and
            // brings it to front.
            if(activeView instanceof AudioWindow && mode == 1 ||
                    activeView instanceof VideoWindow && mode == 2 ) {
                activeView.setHostMode(session.isHost());

                if(window.getWindowState() != 3) {
                    window.setWindowState(3);
                }

                window.toFront();

                return;
            }
            // Read before endCall(true) discards the old view, because after that the pending-call
            // flag is gone; a pending call makes the new view show itself at once.
            flashAnswer = activeView.hasPendingCall();
            endCall(true);
        }
        // A mode other than 1 or 2 leaves activeView null, since the old view was already ended
        // above.
        if(mode == 1) {
            activeView = new AudioWindow(peerMenu, window, state, new VideoDropTarget("perform.audio", node), CallWindowController.AUDIO_FLAG, session.isHost());
        } else if(mode == 2) {
            activeView = new VideoWindow(peerMenu, window, state, new VideoDropTarget("perform.video", node), CallWindowController.VIDEO_FLAG, session.isHost());
        }
        if(null != activeView) {
            activeView.setListener(this);
            // The new view starts with the controls' current status instead of a blank one.
            activeView.setStatus(controls.getStatus());
        }

        // Without a pending call on the replaced view, the new view is built but not shown here;
        // showWindow must be called later.
        if(flashAnswer) {
            showWindow();
        }
    }

    public void showWindow() {
        if(null != activeView) {
            activeView.showWindow();
            if(window.getWindowState() != 3) {
                window.setWindowState(3);
            }
            window.toFront();
        } else {
            Logger.info(12, "Trying to show non-existant GUI");
        }
    }

    public boolean hasPendingCall() {
        if(null != activeView) {
            return activeView.hasPendingCall();
        }
        return false;
    }

    public void flashAnswerButton(boolean flash) {
        if(null != activeView) {
            activeView.flashAnswerButton(flash);
        } else {
            Logger.info(12, "Trying to flash answer button in non-existant GUI");
        }
    }

    /**
     * Hold and mute are cleared in CallState and pushed to the view before the view's endCall, so
     * a view kept open (closeWindow false) shows them off; state.reset() runs between them.
     */
    public void endCall(boolean closeWindow) {
        state.setOnHold(false);
        setHold(false);
        state.setMuted(false);
        state.reset();
        setMute(false);

        if(null != activeView) {
            activeView.endCall(closeWindow);

            if(closeWindow) {
                activeView = null;
            }
        }
    }

    public void addEntry(int peerId, String threadName) {
        if(null != activeView) {
            activeView.addEntry(peerId, threadName);
        } else {
            Logger.debug(12, "Trying to add entry in non-existant GUI");
        }
    }

    public void removeEntry(int threadId){
        if(null != activeView) {
            activeView.removeEntry(threadId);
            // The state entry is removed only when a view exists, so with no view both the display
            // and CallState keep the entry.
            state.removeEntry(threadId);
        }
    }

    public void setHold(boolean hold) {
        if(null != activeView) {
            activeView.setHold(hold);
        } else {
            Logger.info(12, "Trying to change hold in non-existant GUI");
        }
    }

    public void setMute(boolean mute) {
        if(null != activeView) {
            activeView.setMute(mute);
        } else {
            Logger.info(12, "Trying to change mute in non-existant GUI");
        }
    }

    public void setStatus(int statusId) {
        if(null != activeView) {
            activeView.setStatus(statusId);
        } else {
            Logger.info(12, "Trying to change status in non-existant GUI");
        }
    }

    public void setEntryMute(int threadId, boolean entryMute) {
        if(null != activeView) {
            activeView.setEntryMute(threadId, entryMute);
        } else {
            Logger.info(12, "Trying to change entry mute in non-existant GUI");
        }
    }

    public void setEntryVolume(int threadId, int entryVolume) {
        if(null != activeView) {
            activeView.setEntryVolume(threadId, entryVolume);
        } else {
            Logger.info(12, "Trying to change volume in non-existant GUI");
        }
    }

    public void setEntryStatus(int threadId, int entryStatus) {
        if(null != activeView) {
            activeView.setEntryStatus(threadId, entryStatus);
        } else {
            Logger.info(12, "Trying to change entry status in non-existant GUI");
        }
    }

    public void setEntryComment(int threadId, String comment) {
        if(null != activeView) {
            activeView.setEntryComment(threadId, comment);
        } else {
            Logger.info(12, "Trying to change comment in non-existant GUI");
        }
    }

    public void moveLocalVideo(int width) {
        if(null != activeView) {
            activeView.moveLocalVideo(width);
        } else {
            Logger.debug(12, "Trying to move local video in non-existant GUI");
        }
    }

    /**
     * Non-participant components go straight to the view. A participant entry for another peer
     * instead seeds that peer's volume and mute in CallState and the view, then returns true.
     * Every other path logs and returns false.
     */
    public boolean setVideoComponent(ComponentInfo cInfo) {
        if(null != activeView) {
            if(!cInfo.isParticipantEntry()) {
                return activeView.setVideoComponent(cInfo);
            } else {
                if (cInfo.getThreadId() != peerMenu.getClientThreadID())
                {
                    final int peerID = cInfo.getThreadId();

                    final boolean masterMuted = state.isMuted();
                    // While the master mute is on, the peer gets volume 75 and starts muted;
                    // otherwise cInfo.getVolume(75, false) supplies the volume and the peer starts
                    // unmuted.
                    int volume = 75;
                    if (!masterMuted) {
                        volume = cInfo.getVolume(75, false);
                    }
                    state.setVolume(peerID, volume);
                    state.setEntryMuted(peerID, masterMuted);

                    setEntryVolume(peerID, volume);
                    setEntryMute(peerID, state.isEntryMuted(peerID));

                    return true;
                }
            }
        }

        Logger.info(12, "Trying to set video component in non-existant GUI");

        return false;
    }

    public void onVideoIdle (int threadID)
    {
    }


    @Override
    public void toggleHold() {
        // State flips first so controls and view both read the new value; a call on hold becomes
        // not held, and the reverse.
        state.setOnHold(!state.isOnHold());
        controls.setHold(state.isOnHold());
        setHold(state.isOnHold());
    }

    @Override
    public void toggleMute() {
        state.setMuted(!state.isMuted());
        // Controls receive the whole CallState rather than a single flag, then the view's mute
        // display follows the state.
        controls.applyState(state);
        setMute(state.isMuted());
    }

    @Override
    public void hangUp() {
        controls.hangUp();
    }

    @Override
    public void terminateCall(boolean closeWindow) {
        // A host ends the whole session; any other peer terminates only its own link with code 6.
        // Both then run the local endCall cleanup.
        if(session.isHost()) {
            session.endSession();
        }else{
            controls.terminate(6);
        }
        endCall(closeWindow);
    }

    /**
     * Fills an AvcOptionsDialog from CallState and, after show returns with close result 1, copies
     * every option back into CallState and refreshes the view's local-video setting. With no view
     * the dialog is parented on skin frame 0. Any Throwable is printed and swallowed.
     */
    @Override
    public void showAudioVideoSettings() {
        try {
            if(state == null){
                return;
            }

            JFrame parent = null;

            if(activeView == null){
                parent = peerMenu.skin.getFrame(0);
            }else {
                parent = activeView.getWindow().getFrame();
            }

            AvcOptionsDialog ao = new AvcOptionsDialog(peerMenu.skin, parent);

            Vector mics = MediaDevices.getMicrophones();
            Vector cams = MediaDevices.getCameras();

            ao.setAutoAnswer(state.isAutoAnswer());
            ao.setShowLocal(state.isShowLocal());

            // Device kinds are the dialog's TYPE_AUDIO and TYPE_VIDEO
            ao.setDeviceList(AvcOptionsDialog.TYPE_AUDIO, mics);
            ao.setDevice(AvcOptionsDialog.TYPE_AUDIO, state.getAudioDevice());
            ao.setTypeEnabled(AvcOptionsDialog.TYPE_AUDIO, state.isAudioEnabled());

            // Only video has a quality.
            ao.setDeviceList(AvcOptionsDialog.TYPE_VIDEO, cams);
            ao.setDevice(AvcOptionsDialog.TYPE_VIDEO, state.getVideoDevice());
            ao.setTypeEnabled(AvcOptionsDialog.TYPE_VIDEO, state.isVideoEnabled());
            ao.setQuality(AvcOptionsDialog.TYPE_VIDEO, state.getVideoQuality());

            ao.show(0);

            if (1 == ao.getCloseResult()){
                state.setAutoAnswer(ao.isAutoAnswer());
                state.setShowLocal(ao.isShowLocal());

                state.setAudioDevice(ao.getDevice(AvcOptionsDialog.TYPE_AUDIO));

                state.setAudioEnabled(ao.isTypeEnabled(AvcOptionsDialog.TYPE_AUDIO));

                state.setVideoDevice(ao.getDevice(AvcOptionsDialog.TYPE_VIDEO));

                state.setVideoEnabled(ao.isTypeEnabled(AvcOptionsDialog.TYPE_VIDEO));
                state.setVideoQuality(ao.getQuality(AvcOptionsDialog.TYPE_VIDEO));

                if(activeView != null){
                    activeView.setShowLocal(state.isShowLocal());
                }
            }

            // Runs whether the dialog was accepted or not.
            ao.dispose();
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    public void removeUser(int peerId) {
        // Only the host may remove someone, and the -1 placeholder and the local client's own
        // thread ID are ignored.
        if(peerId != -1 && session.isHost() && peerId != peerMenu.getClientThreadID()) {
            session.removeParticipant(peerId);
        }
    }

    @Override
    public void toggleEntryMute(int peerId) {
        // Per-entry mute flips in CallState and the view. When CallState reports that the master
        // mute changed as a result, the master mute button is resynced. Controls then get the
        // effective volume for that peer.
        state.setEntryMuted(peerId, !state.isEntryMuted(peerId));
        setEntryMute(peerId, state.isEntryMuted(peerId));
        if(state.isMuteChanged()) {
            setMute(state.isMuted());
        }
        controls.setVolume(peerId, state.getEffectiveVolume(peerId));
    }

    @Override
    public void setEntryValue(int peerId, int newValue) {
        // An unchanged value is ignored. A muted entry is unmuted first through toggleEntryMute,
        // so a slider move also lifts the mute.
        if(state.getVolume(peerId) != newValue) {
            if (state.isEntryMuted(peerId)){
                toggleEntryMute(peerId);
            }

            // CallState and the view store the value returned by controls.setVolume rather than
            // newValue.
            int value = controls.setVolume(peerId, newValue);
            state.setVolume(peerId, value);
            setEntryVolume(peerId, state.getVolume(peerId));
        }
    }

    @Override
    public void setEntryName(int peerId, String newName) {
        controls.setName(peerId, newName);
    }

    @Override
    public void selectEntry(int peerId, boolean syncWithMedia) {
        // The -1 placeholder selects nothing; with syncWithMedia the local video also moves to the
        // position CallState gives for the new selection.
        if(peerId != -1) {
            state.selectEntry(peerId);
            if (syncWithMedia)
            {
                moveLocalVideo(state.getLocalVideoPosition());
            }
        }
    }
}
