package com.dorroren.tagging.rules.engine;

import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.dao.RTNMessage;
import com.dorroren.tagging.rules.interfaces.Action;
import com.dorroren.tagging.rules.interfaces.Rule;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.XStreamHelper;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.Session;

/**
 * Holds the tagging rules of the server and applies them to messages. The rules are kept in the
 * configuration database as one global DbInfo property holding their XML.
 */
public class RuleEngine {
    private static final MNLogger log = MNLoggerImpl.getMNLogger(RuleEngine.class);

    private static final String PROPERTY = "taggingRules";

    private static RuleEngine instance;

    private List<Rule> rules = new ArrayList<Rule>();

    private RuleEngine() {
    }

    /**
     * The engine, with the rules read from the configuration database on first use.
     */
    public static synchronized RuleEngine getInstance() {
        if (instance == null) {
            RuleEngine engine = new RuleEngine();
            engine.loadFromDB();
            instance = engine;
        }
        return instance;
    }

    /**
     * @return the rules in their order; the list can't be changed, setRules replaces it
     */
    public synchronized List<Rule> getRules() {
        return Collections.unmodifiableList(rules);
    }

    public synchronized void setRules(List<Rule> rules) {
        List<Rule> copy = new ArrayList<Rule>(rules);
        Collections.sort(copy);
        this.rules = copy;
    }

    /**
     * Stores the rules; joins the configuration transaction of the caller when there is one.
     */
    public synchronized void saveToDB() {
        String xml = XStreamHelper.toXML(new ArrayList<Rule>(rules));
        ITransactionHolder txMgr = new TransactionHolder();
        try {
            txMgr.begin();
            DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
            DbInfo info = dao.getGlobalByPropertyName(PROPERTY);
            if (info == null) {
                info = new DbInfo();
                info.setPropertyName(PROPERTY);
                info.setPropertyGroup(0);
                info.setServerId("0");
            }
            info.setPropertyValue(xml);
            dao.save(info);
        }
        catch (RuntimeException e) {
            txMgr.setExceptionObject(e);
            throw e;
        }
        finally {
            txMgr.commitOrRollback();
        }
    }

    @SuppressWarnings("unchecked")
    private void loadFromDB() {
        String xml = null;
        ITransactionHolder txMgr = new TransactionHolder();
        try {
            txMgr.begin();
            DbInfo info = DbManagerSpringImpl.getInstance().getDbInfoDao().getGlobalByPropertyName(PROPERTY);
            if (info != null) {
                xml = info.getPropertyValue();
            }
        }
        catch (RuntimeException e) {
            txMgr.setExceptionObject(e);
            ErrorHandle.reportError("loadRules", e);
        }
        finally {
            txMgr.commitOrRollback();
        }
        if (xml != null && xml.trim().length() > 0) {
            setRules((List<Rule>) XStreamHelper.fromXML(xml));
        }
    }

    /**
     * Runs the enabled rules, in their order, on a message: the actions of each rule whose
     * conditions the message fulfils run in their order on the given message-DB session.
     * 
     * @return the number of rules that applied
     */
    public int applyRules(RTNMessage message, Session hsession) {
        int applied = 0;
        for (Rule rule : getRules()) {
            if (!rule.isEnabled() || !rule.matches(message)) {
                continue;
            }
            List<Action> actions = new ArrayList<Action>(rule.getActions());
            Collections.sort(actions);
            for (Action action : actions) {
                action.execute(rule, message, hsession);
            }
            log.debug("Rule " + rule.getName() + " applied to message " + message.getObjectId());
            applied++;
        }
        return applied;
    }
}
