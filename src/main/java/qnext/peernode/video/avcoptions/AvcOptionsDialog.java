/*
 * Options dialog for calls, built from a skin frame. The skin sends user actions to parseAction,
 * which passes them to the public setters. Each setter stores the value in a field and sends a
 * matching state action back to the skin, so the frame shows the same value. Other code reads the
 * choices through the getters and getCloseResult. The three combo boxes are bound in initGUI after
 * the base setup, so setQuality, setDeviceList and setDevice need initGUI to have run. A device
 * list should be filled before setDevice, which records only a device the combo accepts.
 */
package qnext.peernode.video.avcoptions;

import com.qnext.common.dialog.base.BasicSkinDialog;
import com.qnext.skin.FrameItem;
import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.media.CaptureDeviceInfo;

import qnext.peernode.video.log.Logger;
import qnext.services.api.SkinAPI;

public final class AvcOptionsDialog extends BasicSkinDialog {

    // --- Constants ---

    public static final int TYPE_VIDEO = 1;
    /**
     * TYPE_VIDEO and TYPE_AUDIO are the only type codes checkType accepts; the quality methods
     * accept only TYPE_VIDEO.
     */
    public static final int TYPE_AUDIO = 2;

    /**
     * Quality codes are compared with the getValue of the FrameItem entries in the quality combo;
     * setQuality also accepts 2, which has no named constant here.
     */
    public static final int QUALITY_LOW = 0;
    public static final int QUALITY_MEDIUM = 1;

    private static final boolean ENABLED_FLAG = true;
    private static final boolean DISABLED_FLAG = false;


    // --- Constants: XML file ---
    private static final String FRAME_ID = "AVCOptions";
    /**
     * XML_FILE and RESOURCE_DIR are joined in loadSkinExtension into the resource path of the skin
     * XML.
     */
    private static final String XML_FILE = "AVCOptions.xml";
    private static final String RESOURCE_DIR = "qnext/peernode/video/resource";


    // --- Constants: Skin Commands ---
    private static final String XML_FILE_NAME = "AVCOptions.xml";
    /**
     * parseAction compares these command names with commands[2] without regard to case.
     */
    private static final String AUTO_ANSWER_CMD = "AutoAnswer";
    private static final String SHOW_LOCAL_CMD = "ShowLocal";
    private static final String VIDEO_ENABLE_CMD = "VideoEnable";
    private static final String VIDEO_DEVICES_CMD = "VideoDevices";
    private static final String VIDEO_QUALITY_CMD = "VideoQuality";
    private static final String AUDIO_ENABLE_CMD = "AudioEnable";
    private static final String AUDIO_DEVICES_CMD = "AudioDevices";
    private static final String ADVANCED_CMD = "Advanced";
    private static final String CLOSE_CANCEL_CMD = "Close.Cancel";
    private static final String CLOSE_OK_CMD = "Close.Ok";

    /**
     * Component ids and state keys reuse the command names; findComponent and fireStateAction put
     * FRAME_ID and a dot in front of them.
     */
    private static final String AUTO_ANSWER_KEY = AUTO_ANSWER_CMD;
    private static final String SHOW_LOCAL_KEY = SHOW_LOCAL_CMD;
    private static final String VIDEO_ENABLE_KEY = VIDEO_ENABLE_CMD;
    private static final String AUDIO_ENABLE_KEY = AUDIO_ENABLE_CMD;
    private static final String VIDEO_DEVICES_KEY = VIDEO_DEVICES_CMD;
    private static final String VIDEO_QUALITY_KEY = VIDEO_QUALITY_CMD;
    private static final String AUDIO_DEVICES_KEY = AUDIO_DEVICES_CMD;
    private static final String ADVANCED_KEY = ADVANCED_CMD;


    // --- Components ---
    private InstanceComboBox videoDevices;
    private InstanceComboBox videoQuality;
    private InstanceComboBox audioDevices;


    // --- State ---
    private boolean autoAnswer = false;
    /**
     * These defaults hold until a setter runs: auto answer off, local view shown, both media
     * enabled, no device chosen, medium quality.
     */
    private boolean showLocal = true;
    private boolean videoEnabled = true;
    private String videoDevice = null;
    private int quality = QUALITY_MEDIUM;
    private boolean audioEnabled = true;
    private String audioDevice = null;
    /**
     * Stays 0 until Close.Ok arrives; see handleClose.
     */
    private int closeResult = 0;

    // --- C-tor ---

    public AvcOptionsDialog(SkinAPI skinAPI, Component parent) {
        super(skinAPI, parent);
        prepareShowable();
    }


    // --- Abstract Methods implementation ---

    protected String getXMLFile() {
        return XML_FILE_NAME;
    }

    protected String getFrameID() {
        return FRAME_ID;
    }

    protected Dimension getDefaultSize() {
        return null;
    }


    // --- Skin Utilities ---

    private void bindComponents() {
        // Each lookup throws IllegalStateException if the skin frame lacks the component or holds
        // it under another class, so a skin XML that does not match fails here.
        videoDevices = (InstanceComboBox)findComponent(VIDEO_DEVICES_KEY, InstanceComboBox.class);
        videoQuality = (InstanceComboBox)findComponent(VIDEO_QUALITY_KEY, InstanceComboBox.class);
        audioDevices = (InstanceComboBox)findComponent(AUDIO_DEVICES_KEY, InstanceComboBox.class);
    }


    // --- Skin Action Processing ---

    protected void parseAction(InstanceQuery component, String[] commands, int execution) {
        // commands[1]: frame id, commands[2]: command
        if (execution >= 3 && commands.length >= 3) {
            // Only actions for this frame that carry a command get past this check, and only when
            // execution is at least 3 and the array reaches index 2.
            if (false == FRAME_ID.equalsIgnoreCase(commands[1]) || null == commands[2]) {
                return;
            }
            String cmd = commands[2];
            Logger.debug(12, FRAME_ID + ": parseAction cmd: " + cmd);
            // Each branch casts component to the widget class that command's control uses, so a
            // command wired to another widget type throws ClassCastException. Example: commands
            // {x, "avcoptions", "videodevices"} matches VIDEO_DEVICES_CMD despite the case and
            // records the selected name for video.
            if (AUTO_ANSWER_CMD.equalsIgnoreCase(cmd)) {
                setAutoAnswer(((InstanceCheckBox)component).isSelected());
            } else if (SHOW_LOCAL_CMD.equalsIgnoreCase(cmd)) {
                setShowLocal(((InstanceCheckBox)component).isSelected());
            } else if (VIDEO_ENABLE_CMD.equalsIgnoreCase(cmd)) {
                setTypeEnabled(TYPE_VIDEO, ((InstanceCheckBox)component).isSelected());
            } else if (VIDEO_DEVICES_CMD.equalsIgnoreCase(cmd)) {
                InstanceComboBox combo = (InstanceComboBox)component;
                setDevice(TYPE_VIDEO, (String)combo.getSelectedItem());
                // The tooltip is set to the selected name even when setDevice rejects it.
                combo.setToolTipText((String)combo.getSelectedItem());
            } else if (VIDEO_QUALITY_CMD.equalsIgnoreCase(cmd)) {
                // The FrameItem's integer value, not its label, is passed on, so a selection must
                // exist when this command arrives.
                FrameItem selected = (FrameItem)((InstanceComboBox)component).getSelectedItem();
                setQuality(TYPE_VIDEO, selected.getValue());
            } else if (AUDIO_ENABLE_CMD.equalsIgnoreCase(cmd)) {
                setTypeEnabled(TYPE_AUDIO, ((InstanceCheckBox)component).isSelected());
            } else if (AUDIO_DEVICES_CMD.equalsIgnoreCase(cmd)) {
                InstanceComboBox combo = (InstanceComboBox)component;
                setDevice(TYPE_AUDIO, (String)combo.getSelectedItem());
                combo.setToolTipText((String)combo.getSelectedItem());
            } else if (CLOSE_OK_CMD.equalsIgnoreCase(cmd) ||
                CLOSE_CANCEL_CMD.equalsIgnoreCase(cmd)) {
                handleClose(cmd);
            } else if (ADVANCED_CMD.equalsIgnoreCase(cmd)) {
                // Advanced is accepted and has no effect, which keeps it out of the
                // unknown-command warning.
                doNothing();
            } else {
                Logger.warn(12, "Unknown skin cmd: " + cmd);
            }

        }
    }

    private void fireBoolState(String key, boolean value) {
        // Booleans are sent as "true" or "false".
        fireStateAction(key, String.valueOf(value));
    }

    private void fireStateAction(String key, String value) {
        // Example: key AutoAnswer with value true gives "AVCOptions.AutoAnswer=true", which is
        // performed on this dialog's skin frame.
        String cmd = FRAME_ID + "." + key + "=" + value;
        Logger.debug(12, FRAME_ID + ": Fire state: " + cmd);

        SkinDialog skinDialog = getSkinDialog();
        skinDialog.getSkin().performStateAction(skinDialog, cmd);
    }

    private InstanceQuery findComponent(String componentId, Class className) {
        if (null == componentId) {
            throw new NullPointerException();
        }
        final SkinWindow window = getSkinDialog().getSkinContentPane();
        final String fullId = FRAME_ID + "." + componentId;
        // The lookup uses the id with the frame name in front, for example
        // "AVCOptions.VideoDevices".
        InstanceQuery instanceQuery = window.findComponent(fullId, className);
        if (null == instanceQuery) {
            throw new IllegalStateException(
                "Cannot find skin component: " + fullId + "; from class: " + className);
        }
        // The class must match exactly, so an instance of a subclass is rejected too.
        if (false == className.equals(instanceQuery.getClass())) {
            throw new IllegalStateException(
                "Found: " + instanceQuery.getClass() + "; Expected: " + className);
        }
        return instanceQuery;
    }


    // --- Public methods ---

    private void checkType(int type) {
        if (type != TYPE_VIDEO && type != TYPE_AUDIO) {
            throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    public void setTypeEnabled(int type, boolean enable) {
        checkType(type);
        // The skin state is sent before the field changes, so if performStateAction throws, the
        // field keeps its old value.
        fireBoolState(((TYPE_VIDEO == type) ? VIDEO_ENABLE_KEY : AUDIO_ENABLE_KEY), enable);
        if (TYPE_VIDEO == type) {
            this.videoEnabled = enable;
        } else {
            this.audioEnabled = enable;
        }
    }

    public boolean isTypeEnabled(int type) {
        checkType(type);
        return TYPE_VIDEO == type ? videoEnabled : audioEnabled;
    }

    public void setQuality(int type, int quality) {
        // Returns without any change until bindComponents has run.
        if (null == videoQuality) {
            return;
        }
        if (TYPE_VIDEO != type) {
            throw new IllegalArgumentException("Invalid type: " + type);
        }
        // Only 0, 1 and 2 pass this check, and it happens before the combo is searched.
        if (quality != QUALITY_LOW && quality != QUALITY_MEDIUM && quality != 2) {
            throw new IllegalArgumentException("Invalid quality level: " + quality);
        }
        // Selects the first item whose value equals the request. Example: with items valued 0 and
        // 1, a request for 2 matches nothing, so this.quality keeps its previous value, say 1, and
        // the warning below reports 1 as the value used.
        for (int i = 0; i < videoQuality.getItemCount(); i++) {
            FrameItem item = (FrameItem)videoQuality.getItemAt(i);
            int q = item.getValue();
            if (quality == q) {
                this.quality = q;
                videoQuality.setSelectedItem(item);
                break;
            }
        }
        if (this.quality != quality) {
            Logger.warn(12,
                "Cannot select exact quality [" + type + "]: " + quality
                    + ". Wil be used: " + this.quality);
        } else {
            Logger.debug(12, "Selected quality: " + quality);
        }
    }

    public int getQuality(int type) {
        if (TYPE_VIDEO != type) {
            throw new IllegalArgumentException("Invalid type: " + type);
        }
        // Returns the last value matched in the combo, or QUALITY_MEDIUM if nothing has matched
        // yet.
        return quality;
    }

    public void setDeviceList(int type, List devices) {
        checkType(type);
        InstanceComboBox combo = TYPE_VIDEO == type ? videoDevices : audioDevices;
        // The combo is cleared first, so a null or empty list leaves it empty. Only device names
        // are added, and the recorded device field is not changed here.
        combo.removeAllItems();
        if (null != devices && devices.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                CaptureDeviceInfo cdi = (CaptureDeviceInfo)devices.get(i);
                // Null entries are skipped with a warning; the rest keep their list order.
                if (null != cdi) {
                    combo.addItem(cdi.getName());
                } else {
                    Logger.warn(12, "Invalid device: " + cdi);
                }
            }
        } else {
            Logger.warn(12, "List with devices is empty [ " + type + "]");
        }
    }

    public void setDevice(int type, String device) {
        checkType(type);
        InstanceComboBox combo = TYPE_VIDEO == type ? videoDevices : audioDevices;
        // device must be non-null, since equals is called on it. The field changes only when the
        // combo's selection afterwards equals device, so a name the combo does not hold leaves the
        // previous device recorded.
        combo.setSelectedItem(device);
        if (false == device.equals(combo.getSelectedItem())) {
            Logger.warn(12, "Cannot select device [" + type + "]: " + device);
        } else {
            if (TYPE_VIDEO == type) {
                this.videoDevice = device;
            } else {
                this.audioDevice = device;
            }
            Logger.debug(12, "Selected device [" + type + "]: " + device);
        }
    }

    public String getDevice(int type) {
        checkType(type);
        // Null until setDevice succeeds for that type.
        return TYPE_VIDEO == type ? videoDevice : audioDevice;
    }

    public void setAutoAnswer(boolean autoAnswer) {
        // The skin is updated first, then the field, as in setTypeEnabled.
        fireBoolState(AUTO_ANSWER_KEY, autoAnswer);
        this.autoAnswer = autoAnswer;
    }

    public boolean isAutoAnswer() {
        return autoAnswer;
    }

    public void setShowLocal(boolean showLocal) {
        fireBoolState(SHOW_LOCAL_KEY, showLocal);
        this.showLocal = showLocal;
    }

    public boolean isShowLocal() {
        return showLocal;
    }

    public int getCloseResult() {
        // 1 after Close.Ok; 0 after Close.Cancel or when neither close command has arrived.
        return closeResult;
    }


    // --- Helpers ---

    private void doNothing() {
        // NOP
    }

    private void handleClose(String cmd) {
        this.closeResult =
            CLOSE_OK_CMD.equalsIgnoreCase(cmd) ? 1 : 0;
    }


    // --- Base Overrides for initialization ---

    @Override
    protected void initGUI() {
        super.initGUI();
        // Components are bound only after the base initialization; until then the combo fields are
        // null.
        bindComponents();
    }

    protected void loadSkinExtension(String languages) {
        // If the frame is already registered with the skin, loading is skipped.
        if (false == getSkinAPI().getUtility().frameExists(FRAME_ID)) {
            // The slash check avoids a doubled separator; with the current constants the path is
            // qnext/peernode/video/resource/AVCOptions.xml.
            String xmlFileName =
                RESOURCE_DIR + (RESOURCE_DIR.endsWith("/") ? "" : "/") + XML_FILE;
            // A null result from loadSkinExtension counts as failure and is raised as
            // IllegalStateException.
            if (getSkinAPI().loadSkinExtension(this, xmlFileName, RESOURCE_DIR) == null) {
                throw new IllegalStateException("Cannot load skin file: " + xmlFileName);
            }
        }
    }

}
