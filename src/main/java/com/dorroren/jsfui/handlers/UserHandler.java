package com.dorroren.jsfui.handlers;

import com.dorroren.jsfui.UIUtil;
import com.dorroren.jsfui.User;
import com.dorroren.jsfui.members.UserMember;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.context.FacesContext;

/**
 * This backing Bean supports User maintenance functionality.
 * It prevents the view from talking directly to the data persistence layer unless absolutely required.
 */
@ManagedBean
public class UserHandler implements Serializable {

    private static final long serialVersionUID = 1127383720388L;

    //Logger
    protected final static MNLogger log = MNLoggerImpl.getMNLogger(UserHandler.class);

    //member variables
    private List<UserMember> members = new ArrayList<UserMember>(); // Data list consumed by JSF

    private UserMember selected;//currently selected user. linked to selectAUser
    private UserMember member = new UserMember();//default user 
    private boolean memberNewAndUnsaved = false;//flag indicate a new or existing user
    private String activeTab = "0";//setting activation tab

    /**
     * Construct bean, synch data from persistence, set defaults.
     */
    

    public UserHandler() {
        // no unauth'd access
        User.checkACL("admin.manageworkers");
        // Loading runs before the first row is picked, so the selection always points at a loaded
        // member.
        loadMembers();
        setNewMemberDefaults();
        //initialize selected UserMember on user table
        if (!members.isEmpty()) {
            // The first row is selected by default; with an empty list the selection stays null.
            selected = members.get(0);
        }
    }

    /**
     * retrive List<UserMember> members from persistence layer.
     */
    private void loadMembers() {
        // empty list
        members.clear();
        // fill with the current user
        UserMember user=new UserMember();
        // The list always holds exactly one entry, the member filled by load(), so the table never
        // shows other users.
        user.load();
        members.add(user);
    }

    /**
     * Set defaults for new users
     */
    private void setNewMemberDefaults() {

    }

    /**
     *  Saving current object to persistence..
     */
    public void saveMember() {

    }

    /**
     * Delete a User member from persistence layer
     * @param memberToDelete UserMember to delete.
     */
    public void deleteMember(UserMember memberToDelete) {
    	 
         // Only shows a message; nothing is removed from persistence or from the list.
         UIUtil.growl(new FacesMessage("stub: delete user: "+memberToDelete.getUserDisplayName()));
         
    }

    /**
     *  Saving current object to persistence..
     */
    public void addNewMember() {

        // Only shows a message with the pending member's name; nothing is saved and the list is
        // unchanged.
        UIUtil.growl(new FacesMessage("stub: add new user: "+member.getUserDisplayName()));
        
    }

    /**
     * 
     *  return all user members
     * @return
     */
    public List<UserMember> getMembers() {
        return members;
    }

    public UserMember getMember() {
        return member;
    }

    /**
     * 
     * @param member
     */
    public void setMember(UserMember member) {
        this.member = member;
    }

    public UserMember getSelected() {
        return selected;
    }

    /**
     * 
     * Sets row selection on the UI table.
     * 
     * @param selectedMember
     */
    public void setSelected(UserMember selectedMember) {
        this.selected = selectedMember;
        if (this.selected != null) {
            // Picking a row marks the form as an existing user and reloads that row before it is
            // shown.
            setMemberNewAndUnsaved(false);
            selected.load();
        }
    }

    public boolean isMemberNewAndUnsaved() {
        return memberNewAndUnsaved;
    }

    /**
     * 
     * @param memberNewAndUnsaved
     */
    public void setMemberNewAndUnsaved(boolean memberNewAndUnsaved) {
        this.memberNewAndUnsaved = memberNewAndUnsaved;
    }
    

    /**
     * Whether validation failed for the current request.
     * @return
     */
    public boolean isValidationErrorsExist() {
        final FacesContext fc = FacesContext.getCurrentInstance();
        // Must be called during a JSF request, since it reads the current FacesContext.
        return fc.isValidationFailed();
    }
   
    public String getActiveTab() {
        return activeTab;
    }

    /**
     * 
     * @param activeTab
     */
    public void setActiveTab(String activeTab) {
        this.activeTab = activeTab;
    }
    /**
    * 
    * fetch date and time pattern
    * @return String date and time pattern
    */
   public String getDateAndTimePattern(){
   	return User.getDateAndTimePattern();
   }	
}
