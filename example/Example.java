// The host's part, and no more: a stand-in microphone and camera, two stand-in clients in one
// JVM (1 Alice, 2 Bob) each with the plug-in loaded and a contact list (right-click to call, or
// drag a contact onto a call window), and Alice calling Bob: video, or audio with "audio".
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.media.CaptureDeviceInfo;
import javax.media.CaptureDeviceManager;
import javax.media.Format;
import javax.media.MediaLocator;
import javax.media.format.AudioFormat;
import javax.media.format.VideoFormat;
import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import qnext.peernode.video.VideoNode;
import qnext.services.api.PeerMenuAPI;

public class Example {

  public static void main(String[] args) {
    CaptureDeviceManager.addDevice(new CaptureDeviceInfo("Stand-in microphone",
        new MediaLocator("javasound://0"), new Format[] {new AudioFormat(AudioFormat.LINEAR)}));
    CaptureDeviceManager.addDevice(new CaptureDeviceInfo("Stand-in camera",
        new MediaLocator("vfw://0"), new Format[] {new VideoFormat(VideoFormat.RGB)}));
    PeerMenuAPI alice = new PeerMenuAPI(1, "Alice");
    PeerMenuAPI bob = new PeerMenuAPI(2, "Bob");
    VideoNode aliceNode = load(alice, 2, 0);
    load(bob, 1, 450);
    aliceNode.perform(args.length > 0 && "audio".equals(args[0]) ? "perform.audio" : "perform.video", 2);
  }

  private static VideoNode load(PeerMenuAPI client, final int contact, int x) {
    final VideoNode node = new VideoNode(client);
    client.setListener(node);
    JList contacts = new JList(new Object[] {contact + " " + client.getNode(contact).getActiveThreadName()});
    contacts.setDragEnabled(true);
    final JPopupMenu menu = new JPopupMenu();
    menu.add(new AbstractAction("Audio conference") {
      public void actionPerformed(ActionEvent e) {
        node.perform("perform.audio", contact);
      }
    });
    menu.add(new AbstractAction("Video conference") {
      public void actionPerformed(ActionEvent e) {
        node.perform("perform.video", contact);
      }
    });
    contacts.setComponentPopupMenu(menu);
    JFrame main = client.skin.getFrame(0);
    main.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    main.add(new JScrollPane(contacts));
    main.setBounds(x, 0, 400, 120);
    main.setVisible(true);
    return node;
  }
}
