package com.dorroren.cfg.dao.interfaces;

import com.dorroren.cfg.dao.hibernate.AclRightDaoImpl;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.ApplicationUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.CommentDaoImpl;
import com.dorroren.cfg.dao.hibernate.DLDaoImpl;
import com.dorroren.cfg.dao.hibernate.DatetimeFormatDaoImpl;
import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.hibernate.DeviceDaoImpl;
import com.dorroren.cfg.dao.hibernate.DomainDaoImpl;
import com.dorroren.cfg.dao.hibernate.EngineDaoImpl;
import com.dorroren.cfg.dao.hibernate.ErrorMessageDaoImpl;
import com.dorroren.cfg.dao.hibernate.ExchangeDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupAclDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupMemberDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupPropertyDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.HandlerDaoImpl;
import com.dorroren.cfg.dao.hibernate.HandlerIndexDaoImpl;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobMailboxDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobMemberDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobStatisticDaoImpl;
import com.dorroren.cfg.dao.hibernate.LanguageDaoImpl;
import com.dorroren.cfg.dao.hibernate.ModuleBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.ModuleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.NotificationDaoImpl;
import com.dorroren.cfg.dao.hibernate.PostOfficeDaoImpl;
import com.dorroren.cfg.dao.hibernate.ProfileDaoImpl;
import com.dorroren.cfg.dao.hibernate.ScheduleDaoImpl;
import com.dorroren.cfg.dao.hibernate.ScheduleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.SharedResourceDaoImpl;
import com.dorroren.cfg.dao.hibernate.UIDBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserACLDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserPropertyDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserSqlDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.WorkerBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.WorkerOptionDaoImpl;
import com.dorroren.db.config.ConfigDB;

/**
 * Registry of the configuration-database DAOs (one instance each). The DAOs are stateless; they
 * work in the thread's transaction.
 */
public class DbManagerSpringImpl {

   private static final DbManagerSpringImpl instance = new DbManagerSpringImpl();

   private final AclRightDaoImpl aclRightDao = new AclRightDaoImpl();
   private final AddressBookDaoImpl addressBookDao = new AddressBookDaoImpl();
   private final ApplicationUIDDaoImpl applicationUIDDao = new ApplicationUIDDaoImpl();
   private final CommentDaoImpl commentDao = new CommentDaoImpl();
   private final DLDaoImpl dLDao = new DLDaoImpl();
   private final DatetimeFormatDaoImpl datetimeFormatDao = new DatetimeFormatDaoImpl();
   private final DbInfoDaoImpl dbInfoDao = new DbInfoDaoImpl();
   private final DeviceDaoImpl deviceDaoImpl = new DeviceDaoImpl();
   private final DomainDaoImpl domainDao = new DomainDaoImpl();
   private final EngineDaoImpl engineDao = new EngineDaoImpl();
   private final ErrorMessageDaoImpl errorMessageDao = new ErrorMessageDaoImpl();
   private final ExchangeDaoImpl exchangeObjectDao = new ExchangeDaoImpl();
   private final GroupAclDaoImpl groupACLDao = new GroupAclDaoImpl();
   private final GroupBaseDaoImpl groupBaseDao = new GroupBaseDaoImpl();
   private final GroupMemberDaoImpl groupMemberDao = new GroupMemberDaoImpl();
   private final GroupPropertyDaoImpl groupPropertyDao = new GroupPropertyDaoImpl();
   private final GroupUIDDaoImpl groupUIDDao = new GroupUIDDaoImpl();
   private final HandlerDaoImpl handlerDao = new HandlerDaoImpl();
   private final HandlerIndexDaoImpl handlerIndexDao = new HandlerIndexDaoImpl();
   private final InternalUIDDaoImpl internalUIDDao = new InternalUIDDaoImpl();
   private final JobDaoImpl jobDao = new JobDaoImpl();
   private final JobMailboxDaoImpl jobMailboxDao = new JobMailboxDaoImpl();
   private final JobMemberDaoImpl jobMemberDao = new JobMemberDaoImpl();
   private final JobOptionDaoImpl jobOptionDao = new JobOptionDaoImpl();
   private final JobStatisticDaoImpl jobStatisticDao = new JobStatisticDaoImpl();
   private final LanguageDaoImpl languageDao = new LanguageDaoImpl();
   private final ModuleBaseDaoImpl moduleBaseDao = new ModuleBaseDaoImpl();
   private final ModuleOptionDaoImpl moduleOptionDao = new ModuleOptionDaoImpl();
   private final NotificationDaoImpl notificationDao = new NotificationDaoImpl();
   private final PostOfficeDaoImpl postOfficeDao = new PostOfficeDaoImpl();
   private final ProfileDaoImpl profileDao = new ProfileDaoImpl();
   private final SharedResourceDaoImpl resourceDao = new SharedResourceDaoImpl();
   private final ScheduleDaoImpl scheduleDao = new ScheduleDaoImpl();
   private final ScheduleOptionDaoImpl scheduleOptionDao = new ScheduleOptionDaoImpl();
   private final UIDBaseDaoImpl uIDBaseDao = new UIDBaseDaoImpl();
   private final UserACLDaoImpl userACLDao = new UserACLDaoImpl();
   private final UserDaoImpl userDao = new UserDaoImpl();
   private final UserPropertyDaoImpl userPropertyDao = new UserPropertyDaoImpl();
   private final UserSqlDaoImpl userSqlDao = new UserSqlDaoImpl();
   private final UserUIDDaoImpl userUIDDao = new UserUIDDaoImpl();
   private final WorkerBaseDaoImpl workerBaseDao = new WorkerBaseDaoImpl();
   private final WorkerOptionDaoImpl workerOptionDao = new WorkerOptionDaoImpl();

   private DbManagerSpringImpl() {
   }

   public static DbManagerSpringImpl getInstance() {
      return instance;
   }

   public AclRightDaoImpl getAclRightDao() {
      return aclRightDao;
   }

   public AddressBookDaoImpl getAddressBookDao() {
      return addressBookDao;
   }

   public ApplicationUIDDaoImpl getApplicationUIDDao() {
      return applicationUIDDao;
   }

   public CommentDaoImpl getCommentDao() {
      return commentDao;
   }

   public DLDaoImpl getDLDao() {
      return dLDao;
   }

   public DatetimeFormatDaoImpl getDatetimeFormatDao() {
      return datetimeFormatDao;
   }

   public DbInfoDaoImpl getDbInfoDao() {
      return dbInfoDao;
   }

   public DeviceDaoImpl getDeviceDaoImpl() {
      return deviceDaoImpl;
   }

   public DomainDaoImpl getDomainDao() {
      return domainDao;
   }

   public EngineDaoImpl getEngineDao() {
      return engineDao;
   }

   public ErrorMessageDaoImpl getErrorMessageDao() {
      return errorMessageDao;
   }

   public ExchangeDaoImpl getExchangeObjectDao() {
      return exchangeObjectDao;
   }

   public GroupAclDaoImpl getGroupACLDao() {
      return groupACLDao;
   }

   public GroupBaseDaoImpl getGroupBaseDao() {
      return groupBaseDao;
   }

   public GroupMemberDaoImpl getGroupMemberDao() {
      return groupMemberDao;
   }

   public GroupPropertyDaoImpl getGroupPropertyDao() {
      return groupPropertyDao;
   }

   public GroupUIDDaoImpl getGroupUIDDao() {
      return groupUIDDao;
   }

   public HandlerDaoImpl getHandlerDao() {
      return handlerDao;
   }

   public HandlerIndexDaoImpl getHandlerIndexDao() {
      return handlerIndexDao;
   }

   public InternalUIDDaoImpl getInternalUIDDao() {
      return internalUIDDao;
   }

   public JobDaoImpl getJobDao() {
      return jobDao;
   }

   public JobMailboxDaoImpl getJobMailboxDao() {
      return jobMailboxDao;
   }

   public JobMemberDaoImpl getJobMemberDao() {
      return jobMemberDao;
   }

   public JobOptionDaoImpl getJobOptionDao() {
      return jobOptionDao;
   }

   public JobStatisticDaoImpl getJobStatisticDao() {
      return jobStatisticDao;
   }

   public LanguageDaoImpl getLanguageDao() {
      return languageDao;
   }

   public ModuleBaseDaoImpl getModuleBaseDao() {
      return moduleBaseDao;
   }

   public ModuleOptionDaoImpl getModuleOptionDao() {
      return moduleOptionDao;
   }

   public NotificationDaoImpl getNotificationDao() {
      return notificationDao;
   }

   public PostOfficeDaoImpl getPostOfficeDao() {
      return postOfficeDao;
   }

   public ProfileDaoImpl getProfileDao() {
      return profileDao;
   }

   public SharedResourceDaoImpl getResourceDao() {
      return resourceDao;
   }

   public ScheduleDaoImpl getScheduleDao() {
      return scheduleDao;
   }

   public ScheduleOptionDaoImpl getScheduleOptionDao() {
      return scheduleOptionDao;
   }

   public UIDBaseDaoImpl getUIDBaseDao() {
      return uIDBaseDao;
   }

   public UserACLDaoImpl getUserACLDao() {
      return userACLDao;
   }

   public UserDaoImpl getUserDao() {
      return userDao;
   }

   public UserPropertyDaoImpl getUserPropertyDao() {
      return userPropertyDao;
   }

   public UserSqlDaoImpl getUserSqlDao() {
      return userSqlDao;
   }

   public UserUIDDaoImpl getUserUIDDao() {
      return userUIDDao;
   }

   public WorkerBaseDaoImpl getWorkerBaseDao() {
      return workerBaseDao;
   }

   public WorkerOptionDaoImpl getWorkerOptionDao() {
      return workerOptionDao;
   }

   /**
    * Shuts the configuration database down (its session factory and pool).
    */
   public void destroy() {
      ConfigDB.getInstance().rewire();
   }
}
