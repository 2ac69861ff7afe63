/*
 * Takes dropped text and reads its first whitespace-separated token as a thread ID. It then calls
 * VideoNode.perform with the action fixed at construction.
 */
package qnext.peernode.video;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

import qnext.peernode.video.log.Logger;

/**
 * Invites a contact dropped on the call window: text that starts with its thread ID.
 */
public class VideoDropTarget extends DropTarget {

    public VideoDropTarget(final String action, final VideoNode node) {
        super(null, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent e) {
                try {
                    e.acceptDrop(DnDConstants.ACTION_COPY);
                    String text = (String) e.getTransferable().getTransferData(DataFlavor.stringFlavor);
                    // Example: the contact row "2 Bob" splits into "2" and "Bob", so thread 2 is
                    // invited.
                    node.perform(action, Integer.parseInt(text.trim().split("\\s+")[0]));
                    e.dropComplete(true);
                } catch (Exception ex) {
                    Logger.logException(12, "Cannot invite the dropped contact", ex);
                    e.dropComplete(false);
                }
            }
        });
    }
}
