package com.dorroren.jsfui.handlers;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.WorkerBaseDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.WorkerBase;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.jsfui.UIUtil;
import com.dorroren.jsfui.User;
import com.dorroren.jsfui.localization.Messages;
import com.dorroren.jsfui.members.WorkerMember;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.ErrorHandle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;

/**
 * This backing Bean supports Worker maintenance functionality.
 * It prevents the view from talking directly to the data persistence layer unless absolutely required.
 */
@ManagedBean
@ViewScoped
public class WorkerHandler implements Serializable {

    private static final long serialVersionUID = 18888L;

    //member variables
    private List<WorkerMember> members = new ArrayList<WorkerMember>(); // Data list consumed by JSF
    private WorkerMember selected;
    private WorkerMember member = new WorkerMember();
    private boolean memberNewAndUnsaved = false;
    private String activeTab = "0";

    /**
     * Construct bean, synch data from persistence, set defaults.
     */
    public WorkerHandler() {
       
        // Uses the same ACL as the user view, "admin.manageworkers", checked at construction.
        User.checkACL("admin.manageworkers");
        loadMembers();
        setNewMemberDefaults();
        //initialize selected WorkerMember on user table
        if (!members.isEmpty()) {
            // Defaults the selection to the first worker; with no workers the selection stays
            // null.
            selected = members.get(0);
        }
    }

    /**
     * synch data from persistence
     */
    private void loadMembers() {
        // empty list
        members.clear();
        // fill list
        // application type
        MessagingSystemTypes myApplicationUIDType = MessagingSystemTypes.gw;
        // worker type
        int workerType = ManagementUtil.getAppropriateWorkerTypesForJobType(ManagementUtil.getAppropriateJobTypeForApplicationType(myApplicationUIDType));
        //retrieve list of all worker of worker type
        WorkerBaseDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerBaseDao();
        // Starts as an empty list, so a failed lookup leaves the table empty instead of breaking
        // the loop.
        List<WorkerBase> workerList = new ArrayList<WorkerBase>();//initializing array list for worker
        try{
         // A null friendly name is passed, and the worker type is worked out from the gw messaging
         // system.
         workerList = dao.getAllWorkersByFriendlyName(null, workerType);
         }catch (RetainConfigDataAccessException ex) {
 			// The error is reported and loading carries on with an empty list, so the constructor
 			// still finishes.
 			ErrorHandle.reportError("Worker.grabWorkerList", ex);  			
 		}
         //creating or converting list of WorkerBase to list of Worker
         if (workerList!=null) {
            for (final WorkerBase eachBase : workerList) {
            	//loading each worker using database ID
                final WorkerMember workerBean = new WorkerMember();
                // The id, name and type are set before loadFromDB(), because the load finds the
                // record by that id.
                workerBean.setId(eachBase.getWorkerID());
                workerBean.setName(eachBase.getFriendlyName());
                workerBean.setType(workerType);
                workerBean.loadFromDB();
                members.add(workerBean);
            }
        }
    }

    /**
     * Set defaults for new worker.
     */
    private void setNewMemberDefaults() {

    }

    /**
     *  Saving current object to persistence..
     */
    public void saveMember() {
    	System.out.println("saveMember hello");
    	// Throws a NullPointerException when no worker is selected; it saves the selected worker,
    	// not the pending new member.
    	selected.saveToDB();
    	setMemberNewAndUnsaved(false);
    	// The message key "workerSaved" takes the worker's name as its only argument.
    	UIUtil.growl( Messages.getMessage( "workerSaved", new String[] {selected.getName()}) );//message that the worker has been saved
    }

    /**
     * Delete a worker member from persistence layer
     * @param memberToDelete WorkerMember to delete.
     */
    public void deleteMember(WorkerMember memberToDelete) {
    	// The name is read before deletion so the confirmation message can still show it.
    	String deletedMemberName = memberToDelete.getName();//Member to deleted name
    	//if member to be deleted is selected then set selected to blank
    	if(selected != null && selected.equals(memberToDelete)){
    		// Clears the selection first so it never points at a worker that has been deleted.
    		setSelected(null);
    	}
    	// The list is reloaded straight after the delete, so the table matches the database again.
    	memberToDelete.deleteFromDB();
    	//reload members after deleting a member
    	loadMembers();//Synching the list of Members
    	UIUtil.growl( Messages.getMessage( "workerDeleteYes", new String[] {deletedMemberName}) );//message that the worker is deleted
    }

    /**
     *  add a new member object to persistence..
     */
    public void addNewMember() {

        //creating a default member and adding to list
    	member.saveToDB();//Saving to database
        // Reloads before selecting so the list contains the newly saved row.
        loadMembers();//Synching the member array list 
    	// setSelected clears the new-and-unsaved flag, so it has to be set back to true after this
    	// call.
    	setSelected(member);//Updating the current selected to member
        // With this flag true, getActiveTab returns tab "1" until the worker is saved or another
        // row is picked.
        setMemberNewAndUnsaved(true);
        // bind new member to new data object
        member = new WorkerMember();
       
    }

    /**
     * 
     * get list of all Worker members
     * @return List<WorkerMember> list of all Worker members
     */
    public List<WorkerMember> getMembers() {
        return members;
    }

    /**
     * 
     * @return WorkerMember new member
     */
    public WorkerMember getMember() {
        return member;
    }

    /**
     * 
     * sets new member - linked to add new Worker
     * @param member WorkerMember - new member
     */
    public void setMember(WorkerMember member) {
        this.member = member;
    }

    /**
     * 
     * @return WorkerMember selected Worker
     */
    public WorkerMember getSelected() {
        return selected;
    }

    /**
     * 
     * @param selectedMember WorkerMember
     */
    public void setSelected(WorkerMember selectedMember) {
        //updating selected with current WorkerMember
        //readding WorkerMember using database ID.
        this.selected = selectedMember;
        if (this.selected != null) {
            setMemberNewAndUnsaved(false);
            // Each selection reloads from the database, so edits that were never saved are
            // dropped.
            selected.loadFromDB();
        }
    }

    /**
     * 
     * checks validation exists in FacesContext
     * @return boolean true if validation exist
     */
    public boolean isValidationErrorsExist() {
    	//creating face context for current request and response
        final FacesContext fc = FacesContext.getCurrentInstance();
        //returns true if error exist
        return fc.isValidationFailed();
    }
   
    /**
     * 
     * @return boolean true if it is new and nor saved
     */
    public boolean isMemberNewAndUnsaved() {
        return memberNewAndUnsaved;
    }

    /**
     * 
     * @param memberNewAndUnsaved - sets memberNewAndUnsaved flag
     */
    public void setMemberNewAndUnsaved(boolean memberNewAndUnsaved) {
        this.memberNewAndUnsaved = memberNewAndUnsaved;
    }

    /**
     * 
     * Returns current activetab
     * @return String(tabID) - Tab ID need to be activated
     */
    public String getActiveTab() {
        // New and unsaved always gives "1"; otherwise a bootstrap value of 0 gives "5"; otherwise
        // the stored tab is kept. The result is also stored; with nothing selected the stored
        // tab is kept.
        activeTab=memberNewAndUnsaved?"1":(selected!=null && selected.getBootstrap()==0)?"5":activeTab;//get or set  active tab depending on  "isNewAndUnsaved" or "boot straped"
        return activeTab;
    }

    /**
     * 
     * Sets activeTabl
     * @param activeTab String(tabID) - Tab ID need to be activated
     */
    public void setActiveTab(String activeTab) {
        this.activeTab = activeTab;
    }
}
