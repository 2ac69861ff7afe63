/*
 * Tests the audio/video settings dialog that CallWindowController.showAudioVideoSettings opens,
 * and how AvcProperties loads its dynamic settings. The helper settings runs that call on its own
 * thread and waits for a showing SkinDialog. It then hands the dialog's content pane to the test's
 * actions on the event thread and requires the call to have returned, so each action list ends by
 * pressing a Close button. MIC and CAM are registered with the static CaptureDeviceManager only
 * inside the test that needs them.
 */
package qnext.peernode.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinWindow;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.media.CaptureDeviceInfo;
import javax.media.CaptureDeviceManager;
import javax.media.Format;
import javax.media.MediaLocator;
import javax.media.format.AudioFormat;
import javax.media.format.VideoFormat;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.Test;

import qnext.peernode.video.avcoptions.AvcProperties;
import qnext.peernode.video.avcoptions.AvcSettings;

/** The audio/video settings dialog and the dynamic-control settings. */
public class SettingsTest extends CallTestBase {

  /**
   * Two capture devices told apart by format, LINEAR audio for the mic and RGB video for the
   * camera; their names are the values the device combos are set to.
   */
  static final CaptureDeviceInfo MIC = new CaptureDeviceInfo("Mic A", new MediaLocator("javasound://0"),
      new Format[] {new AudioFormat(AudioFormat.LINEAR)});
  static final CaptureDeviceInfo CAM = new CaptureDeviceInfo("Cam A", new MediaLocator("vfw://0"),
      new Format[] {new VideoFormat(VideoFormat.RGB)});

  /** Opens Alice's settings and, once the dialog shows, uses it. */
  SkinDialog settings(Consumer<SkinWindow> use) throws Exception {
    // The test thread must stay free to find the dialog and press its buttons, so the call runs on
    // another thread.
    Thread t = new Thread(ctx(aliceNode).getStatusView()::showAudioVideoSettings);
    t.start();
    SkinDialog dialog = null;
    // Polls every 50 ms; if several showing SkinDialogs exist, the last one found wins, and only
    // the test timeout bounds the wait.
    while (dialog == null) {
      Thread.sleep(50);
      for (Window w : Window.getWindows()) {
        dialog = w instanceof SkinDialog && w.isShowing() ? (SkinDialog) w : dialog;
      }
    }
    SkinWindow pane = dialog.getSkinContentPane();
    onEdt(() -> use.accept(pane));
    // Waits up to 5 s and then requires the call to have returned, so the given actions must end
    // the dialog, for example with Close.Ok or Close.Cancel.
    t.join(5000);
    assertFalse(t.isAlive());
    return dialog;
  }

  /**
   * Ids are prefixed with the frame id AVCOptions; passing Object.class as the type accepts
   * whatever component has that id, and doClick fires its action listeners.
   */
  static void press(SkinWindow pane, String id) {
    ((AbstractButton) pane.findComponent("AVCOptions." + id, Object.class)).doClick();
  }

  static JComboBox combo(SkinWindow pane, String id) {
    return (JComboBox) pane.findComponent("AVCOptions." + id, Object.class);
  }

  @Test(timeout = 30000)
  public void okStoresTheChoicesAndCancelKeepsThem() throws Exception {
    CaptureDeviceManager.addDevice(MIC);
    CaptureDeviceManager.addDevice(CAM);
    try {
      CallState s = ctx(aliceNode).getState();
      CallWindowController c = ctx(aliceNode).getStatusView();
      c.showView(2, aliceNode);
      c.addEntry(1, "Alice");
      c.showWindow();
      assertTrue(shown(aliceNode).startsWith("Alice"));
      // OK must store the chosen camera, the quality index and both toggles, and with ShowLocal
      // off the local tile must go, so no rows are shown; the audio device stays "" because no
      // microphone was chosen.
      settings(p -> {
        combo(p, "VideoDevices").setSelectedItem("Cam A");
        combo(p, "VideoQuality").setSelectedIndex(2);
        press(p, "AutoAnswer");
        press(p, "ShowLocal");
        press(p, "Close.Ok");
      });
      assertEquals("Cam A", s.getVideoDevice());
      assertEquals("", s.getAudioDevice());
      assertEquals(2, s.getVideoQuality());
      assertTrue(s.isAutoAnswer());
      assertFalse(s.isShowLocal());
      assertEquals("", shown(aliceNode));

      // The dialog must reopen with the stored camera, and Cancel must discard the new microphone
      // and the second AutoAnswer toggle.
      settings(p -> {
        assertEquals("Cam A", combo(p, "VideoDevices").getSelectedItem());
        combo(p, "AudioDevices").setSelectedItem("Mic A");
        press(p, "AutoAnswer");
        press(p, "Close.Cancel");
      });
      assertEquals("", s.getAudioDevice());
      assertTrue(s.isAutoAnswer());
    } finally {
      CaptureDeviceManager.removeDevice(MIC);
      CaptureDeviceManager.removeDevice(CAM);
    }
  }

  @Test(timeout = 30000)
  public void emptyListsAndUnknownValuesAreKeptOut() throws Exception {
    CallState s = ctx(aliceNode).getState();
    s.setVideoDevice("Old camera");
    SkinDialog dialog = settings(p -> {
      // With no devices registered, OK must replace the stored "Old camera" with "", and the
      // dialog's owner must be the skin's frame 0.
      assertEquals(0, combo(p, "VideoDevices").getItemCount());
      press(p, "Close.Ok");
    });
    assertSame(alice.skin.getFrame(0), dialog.getOwner());
    assertEquals("", s.getVideoDevice());
    // This call is made on the test thread, so it must return without any button being pressed,
    // and quality 7 must stay as set.
    s.setVideoQuality(7);
    ctx(aliceNode).getStatusView().showAudioVideoSettings();
    assertEquals(7, s.getVideoQuality());
  }

  @Test
  public void dynamicSettingsComeFromTheSettingsFolder() throws Exception {
    File folder = Files.createTempDirectory("settings").toFile();
    System.setProperty("client.folder.2", folder.getPath());
    // AvcProperties keeps a static singleton; clearing it by reflection makes the next getInstance
    // load again from the folder named by client.folder.2.
    Field instance = AvcProperties.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    // With no file in the folder the min key reads 200. After the file sets 300, it reads 300
    // while capacity still reads 500, and later calls must return the same instance.
    assertEquals(200, AvcProperties.getInstance().getInt("avc.measure.points.min"));
    Files.write(new File(folder, "avc.dynamic.properties").toPath(), "avc.measure.points.min = 300\n".getBytes());
    instance.set(null, null);
    AvcSettings settings = AvcProperties.getInstance();
    assertEquals(300, settings.getInt("avc.measure.points.min"));
    assertEquals(500, settings.getInt("avc.measure.points.capacity"));
    assertSame(settings, AvcProperties.getInstance());
  }
}
