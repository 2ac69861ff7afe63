/*
 * Participant list for a video call panel: an editable skinned list backed by AudioListModel and
 * placed in listPanel, with the selected user's state mirrored into skin state actions. User
 * changes go through BaseUserList first and then notify the model so the row repaints. Row 0 is
 * selected on the GUI thread when the list gets its first user or loses its selection.
 * releaseResources(true) detaches the scroll pane, model, renderer, editor, drop target and
 * listeners.
 */
package qnext.peernode.video.ui;

import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceSlider;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import qnext.external.services.common.gui.list.KListEditable;
import qnext.external.services.common.gui.util.GuiThread;
import qnext.peernode.video.VideoDropTarget;
import qnext.services.api.PeerMenuAPI;

public class VideoUserList extends BaseUserList {

    private final KListEditable userList;
    /**
     * Kept so that releaseResources removes the same listener the constructor added.
     */
    private final MouseListener mouseListener;

    protected VideoUserList(int instanceID, final InstancePanel ip, final PeerMenuAPI api,
        VideoDropTarget dropTarget, MouseListener mouseListener, final InstanceSlider volumeSlider,
        final CallView callView, boolean host) {
        super(instanceID, ip, api, callView, host);
        this.mouseListener = mouseListener;
        final Skin skin = api.skin.getSkin();

        // Initialize the user list controls
        this.userList = KListEditable.create(skin, true);

        this.userList.setFocusable(true);
        this.userList.setEditor(new FriendCellEditor(api, this.userList));
        this.userList.setCellRenderer(new FriendCellRenderer(api));
        this.userList.setDropTarget(dropTarget);
        // The model gets this list and the local client id.
        AudioListModel alm = new AudioListModel(this, api.getClientThreadID());
        this.userList.setModel(alm);
        this.userList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // The id is -1 when nothing is selected, so deselecting a row changes nothing.
                    int id = getSelectedUserId();
                    if (-1 != id) {
                        VideoUser vu = getUser(id);
                        if (null != vu) {
                            // Example: selecting the local user sends ShowUserToolbar=false and
                            // skips the remove, mute and volume updates; selecting another user
                            // sends ShowUserToolbar=true, EnableRemoveUser with canRemoveUser and
                            // AVCMutedUser with that user's mute flag, and moves volumeSlider to
                            // their volume.
                            boolean isSelf = id == api.getClientThreadID();
                            skin.performStateAction(
                                SkinWindow.getSkinFrame(ip), "ShowUserToolbar=" + !isSelf);
                            if (!isSelf) {
                                // update the enable state of the UI removeUser button
                                skin.performStateAction(
                                    SkinWindow.getSkinFrame(ip), "EnableRemoveUser=" + canRemoveUser);

                                // Update the mute and volume buttons
                                skin.performStateAction(SkinWindow.getSkinFrame(ip), "AVCMutedUser="
                                    + vu.getUserState().isMuted());
                                volumeSlider.setValue(vu.getUserState().getVolume());
                            }
                            // Revalidates the content pane after the state actions, which may show
                            // or hide the toolbar.
                            SkinWindow.getSkinFrame(ip).getSkinContentPane().validate();
                        }
                    }
                }
            });
        this.userList.addMouseListener(this.mouseListener);
        // initLayout runs last, so userList is fully set up before its scroll pane is added to the
        // panel.
        this.initLayout();
    }

    // Initialize and display the user list
    @Override
    public void initLayout() {
        super.initLayout();
        this.listPanel.setLayout(new BorderLayout());
        this.listPanel.add(this.userList.getScrollPane(), BorderLayout.CENTER);
    }

    @Override
    public void releaseResources(boolean full) {
        super.releaseResources(full);
        if (full) {
            // Only a full release detaches the list; otherwise only the base release runs.
            this.listPanel.remove(this.userList.getScrollPane());
            this.userList.removeAll();
            this.userList.close();
            this.userList.reset();
            // Swapping in an empty DefaultListModel drops the list's reference to AudioListModel.
            this.userList.setModel(new DefaultListModel());
            this.userList.setCellRenderer(null);
            this.userList.setEditor(null);
            this.userList.setDropTarget(null);
            this.userList.removeMouseListener(this.mouseListener);
            this.userList.removeListSelectionListener(this.userList.getListSelectionListeners()[0]);
        }
    }

    public void addUser(int userId, String userName) {
        String comment = this.menuApi.skin.getSkin().findStringTableEntry("IDS_LABEL_CONF_COMMENT_DEF");
        // New rows carry the skin's default comment string.
        UserListItem uli = new UserListItem(userId, userName, 1, comment);
        this.performAction(new UserAddAction(uli, this, this.menuApi));

        ((AudioListModel)this.userList.getModel()).notifyAdded();

        // Selectionne la première ligne si on vient d'arriver seul dans l'instance
        if (this.getUserCount() == 1) {
            // Only when this is the only user: selection is deferred to the GUI thread so that it
            // runs after the list's added event.
            GuiThread.invokeLater(new Runnable() {
                    public void run() {
                        userList.setSelectedIndex(0);
                    }
                });
        }
        // -- Re-apply the local user's name
        int myId = this.menuApi.getClientThreadID();
        VideoUser vu = this.getUser(myId);
        String localName = vu.getUserState().getName();
        this.updateUserName(myId, localName);
    }

    @Override
    public void refreshUser(VideoUser user) {
        if (user != null) {
            // The index is read before super.refreshUser runs and is the one notifyRemoved
            // receives.
            int pos = this.getUserIndex(user);
            super.refreshUser(user);

            ((AudioListModel)this.userList.getModel()).notifyRemoved(pos);

            // Selectionne la première ligne si besoin
            if (this.userList.getSelectedValue() == null) {
                if (this.getUserCount() > 0) {
                    GuiThread.invokeLater(new Runnable() {
                            public void run() {
                                userList.setSelectedIndex(0);
                            }
                        });
                }
            }
        }
    }

    @Override
    public void onNameChanged(int iUserId, String sNewName) {
        super.onNameChanged(iUserId, sNewName);

        // On signal le changement au listener pour une simple mise à jour graphique
        ((AudioListModel)this.userList.getModel()).notifyChanged(iUserId);
    }

    @Override
    public void onStateChanged(int iUserId, int iState) {
        super.onStateChanged(iUserId, iState);

        // On signal le changement au listener pour une simple mise à jour graphique
        ((AudioListModel)this.userList.getModel()).notifyChanged(iUserId);
    }

    @Override
    public Point getCellLocation(int userId, Point p) {
        // Returns null for any user and point.
        return null;
    }

    @Override
    public Dimension getDefaultSize() {
        return null;
    }

    //////////////////////////////////////////////////////////////////////////
    // Specific implementation methods:
    //////////////////////////////////////////////////////////////////////////

    protected void removeSelected() {
        int selected = this.userList.getSelectedIndex();
        if (selected >= 0) {
            // Writes null into the selected row; with no selection the index is -1 and nothing
            // happens.
            this.userList.setValueAt(selected, null);
        }
    }

    @Override
    public int getSelectedUserId() {
        // -1 means no selection, the value the selection listener checks for.
        int id = -1;
        UserListItem li = (UserListItem)this.userList.getSelectedValue();
        if (null != li) {
            id = li.getId();
        }
        return id;
    }

}
