/*
 * Static handlers for inbound call-protocol messages. Each handler waits on the session lock, does
 * its work and releases the lock in a finally block, so messages for one session are processed one
 * at a time. Each handler returns true. handleLevelUpdate routes level updates to the participant
 * at the sender's thread ID. handleConnectRequest answers or accepts an incoming call.
 * handleSubscriberMessage updates the session, the participant list and the UI according to the
 * message type.
 */
package qnext.peernode.video;

import qnext.peernode.video.log.Logger;
import qnext.peernode.video.protocol.ConnectRequest;
import qnext.peernode.video.protocol.MessageSender;
import qnext.peernode.video.protocol.ProtocolInbound;
import qnext.peernode.video.protocol.ProtocolMessage;
import qnext.peernode.video.ui.ParticipantListener;
import qnext.services.api.BroadcastNode;

public class MessageHandler {

    public static boolean handleLevelUpdate(BroadcastNode node, ProtocolInbound msg, CallSession session) {
        try {
            session.getLock().waitForLock();
            // Level updates tagged for another level ID are ignored.
            if (session.getLevelId() == msg.getLevelId()) {
                LocalParticipant lp = (LocalParticipant)session.getParticipants().findByThreadId(node.getActiveThreadID());
                if (lp != null) {
                    lp.onLevelUpdate(msg);
                }
            }
        } finally {
            session.getLock().releaseLock();
        }

        return true;
    }

    /**
     * Checks run in a fixed order. A non-zero controls status or a busy line replies type 1.
     * Do-not-disturb replies type 2. An outgoing call already in progress to the same peer replies
     * type 6 then type 7. Only otherwise is the request handed to handleIncoming.
     * handleSubscriberMessage logs these same types as busy, DND, declined and ending call.
     */
    public static boolean handleConnectRequest(BroadcastNode node, ConnectRequest msg, CallContext context) {
        CallSession c = context.getSession();
        CallState cs = context.getState();
        CallControls cc = context.getControls();
        try {
            c.getLock().waitForLock();

            if (cc.getStatus() != 0 || LineStatus.isBusy()) {
                // Each reply carries the request's level ID, which a host checks against its own
                // in handleSubscriberMessage.
                MessageSender.send(node, new ProtocolMessage(1, false, msg.getLevelId()));
            } else {
                if (cs.isDoNotDisturb()) {
                    MessageSender.send(node, new ProtocolMessage(2, false, msg.getLevelId()));
                } else {
                    if (cc.isCalling(node.getActiveThreadID())) {
                        MessageSender.send(node, new ProtocolMessage(6, false, msg.getLevelId()));
                        MessageSender.send(node, new ProtocolMessage(7, false, msg.getLevelId()));
                    } else {
                        // The conference mode is set globally from the request before the incoming
                        // call is handled.
                        VideoNode.setConferenceMode(msg.getConferenceMode());
                        cc.handleIncoming(node.getActiveThreadID(), msg,
                                context.getParticipantListener());
                    }
                }
            }
        } finally {
            c.getLock().releaseLock();
        }

        return true;
    }

    /**
     * True only for a broadcast message whose sending node has the given thread ID; a direct
     * message always gives false.
     */
    private static boolean isFromThread(BroadcastNode node, ProtocolMessage message, int threadId){
        if(message.isBroadcast()){
            return node.getActiveThreadID() == threadId;
        }

        return false;
    }

    public static boolean handleSubscriberMessage(BroadcastNode node, ProtocolMessage msg, CallContext context){
        CallSession c = context.getSession();
        try {
            c.getLock().waitForLock();
            ParticipantListener handler = context.getParticipantListener();
            // Only a host filters by level ID; a non-host handles every level. This early return
            // still releases the lock through the finally block.
            if (c.isHost() && msg.getLevelId() != c.getLevelId()) {
                return true;
            }

            int localID = context.getPeerMenu().getClientThreadID();

            switch (msg.getType()) {
                case 1:
                    Logger.info(9, "Subscriber Busy (" + node.getActiveThreadID() + ")");

                    // The host tells everyone but the sender about status 1. Both host and
                    // non-host drop the sender and set the status view to 2.
                    if (c.isHost()) {
                        c.getParticipants().sendStatusChangeTo(node, c.getLevelId(), 1);
                    }
                    c.dropParticipant(node.getActiveThreadID());
                    context.getStatusView().setStatus(2);
                    break;

                case 2:
                    Logger.info(9, "Subscriber DND (" + node.getActiveThreadID() + ")");

                    if (c.isHost()) {
                        c.getParticipants().sendStatusChangeTo(node, c.getLevelId(), 2);
                    }
                    c.dropParticipant(node.getActiveThreadID());
                    break;

                case 3:
                    Logger.info(9, "Subscriber is Ringing (" + node.getActiveThreadID() + ")");

                    break;

                case 4:
                    Logger.info(9, "Subscriber Accepted (" + node.getActiveThreadID() + ")");

                    // The sender is marked accepted. On a host, a remote acceptor is announced to
                    // all with status 6 and receives the status of the others. The host's own
                    // acceptance only updates its own entry.
                    c.markAccepted(node.getActiveThreadID());
                    if (c.isHost()) {
                        if (node.getActiveThreadID() != localID) {
                            c.getParticipants().sendStatusChange(node, c.getLevelId(), 6);

                            c.getParticipants().sendStatusToOthers(node, c.getLevelId());
                        } else {
                            handler.setEntryStatus(localID, 6);
                        }
                    }
                    break;

                case 5:
                    Logger.info(9, "Subscriber No Answer (" + node.getActiveThreadID() + ")");

                    if (c.isHost()) {
                        c.getParticipants().sendStatusChangeTo(node, c.getLevelId(), 3);
                    }
                    break;

                case 6:
                    Logger.info(9, "Subscriber Declined (" + node.getActiveThreadID() + ")");

                    if (c.isHost()) {
                        c.getParticipants().sendStatusChange(node, c.getLevelId(), 4);
                    }
                    break;

                case 7:
                    // An end-call broadcast from the host terminates this peer's call with code 7;
                    // from anyone else only that sender is dropped. A host then announces status 7
                    // for the sender.
                    if (isFromThread(node, msg, context.getControls().getHostThreadId())) {
                        context.getControls().terminate(7);
                    } else {
                        Logger.info(9, "Ending Call (" + node.getActiveThreadID() + ")");

                        c.dropParticipant(node.getActiveThreadID());

                    }

                    if (c.isHost()) {
                        c.getParticipants().sendStatusChange(node, c.getLevelId(), 7);
                    }
                    break;

                case 8:
                    Logger.info(9, "Subscriber Identify (" + node.getActiveThreadID() + ")");

                    // Identify data goes to the controls' remote participant when one exists;
                    // otherwise the message is ignored.
                    RemoteParticipant p = context.getControls().getRemoteParticipant();
                    if (p != null) {
                        p.identify( msg.getSubjectId(), msg.getParam(), true);
                    }
                    break;

                case 9:
                    Logger.info(9, "Subscriber Identify complete (" + node.getActiveThreadID() + ")");

                    p = context.getControls().getRemoteParticipant();
                    if (p != null) {
                        p.identifyComplete();
                    }
                    break;

                case 10:
                    Logger.info(9, "Subscriber added (" + msg.getSubjectId() + ")");

                    // Roster additions are accepted only as broadcasts from the host. A host
                    // derives the status from its participant list, where 1 or 2 gives 6. A
                    // non-host whose controls status is 100 marks the entry 9; otherwise it marks
                    // only its own entry 6.
                    if(isFromThread(node, msg, context.getControls().getHostThreadId())) {
                        handler.addEntry(msg.getSubjectId(), msg.getText());
                        if (c.isHost()) {
                            Participant participant = c.getParticipants().findByThreadId(msg.getSubjectId());
                            // A missing participant becomes 200, which is neither 1 nor 2. For
                            // example, a newly added remote peer with no list entry ends up with
                            // status 5, or 6 if it is the local client.
                            int status = participant != null ? participant.getStatus() : 200;
                            if (status == 1 || status == 2) {
                                handler.setEntryStatus(msg.getSubjectId(), 6);
                            } else {
                                if (localID == msg.getSubjectId()){
                                    handler.setEntryStatus(msg.getSubjectId(), 6);
                                }else {
                                    handler.setEntryStatus(msg.getSubjectId(), 5);
                                }
                            }
                        } else if (context.getControls().getStatus() == 100) {
                            handler.setEntryStatus(msg.getSubjectId(), 9);
                        } else if(localID == msg.getSubjectId()){
                            handler.setEntryStatus(msg.getSubjectId(), 6);
                        }
                    }
                    break;

                case 11:
                    Logger.info(9, "Subscriber removed (" + msg.getSubjectId() + ")");

                    // Removals also come only from the host; the remote participant drops the
                    // subscriber before the view and CallState lose the entry.
                    if (isFromThread(node, msg, context.getControls().getHostThreadId())) {
                        RemoteParticipant remote = context.getControls().getRemoteParticipant();
                        if (remote != null) {
                            remote.removeSubscriber(msg.getSubjectId());
                        }
                        handler.removeEntry(msg.getSubjectId());
                    }
                    break;

                case 12:
                    Logger.info(9, "Subscriber update comment (" + msg.getSubjectId() + "): " + msg.getText());

                    // A comment is accepted when a peer updates its own comment or when the host
                    // relays one; only a host also records it in the session.
                    if (node.getActiveThreadID() == msg.getSubjectId()
                            || isFromThread(node, msg, context.getControls().getHostThreadId())) {
                        if (c.isHost()){
                            c.updateComment(msg.getSubjectId(), msg.getText());
                        }

                        handler.setEntryComment(msg.getSubjectId(), msg.getText());
                    }
                    break;

                case 13:
                    Logger.info(9, "Subscriber update status (" + msg.getSubjectId() + ")");
                    try{
                        // While the controls status is 100, status updates are ignored. The text
                        // must parse as an integer, otherwise it is logged and dropped.
                        if(context.getControls().getStatus() != 100) {
                            int statusId = Integer.parseInt(msg.getText());

                            handler.setEntryStatus(msg.getSubjectId(), statusId);
                        }
                    }catch(NumberFormatException nfe){
                        Logger.warn(9, "Invalid status ID: "+msg.getText()+": "+nfe.toString());
                    }
                    break;

                // Unknown types are ignored but still count as handled.
                default:
                    break;
            }
        } finally {
            c.getLock().releaseLock();
        }
        return true;
    }
}
