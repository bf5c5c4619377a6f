/*
 * Finds the exchange user and group CSV files under the canonical storage path from XMLConfig. It
 * also reads the exchange usestatic flag from module configuration.
 */
package com.dorroren.address.sync.csv;

import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.utils.XMLConfig;

import java.io.File;
import java.io.IOException;

public class CSVUtil {
    public boolean useStatic() {
        // Only the exact string "true" enables this. A missing setting falls back to "false".
        return ModuleConfig.getInstance().get("usestatic", MessagingSystemTypes.exchange, "false").equals("true");
    }
    private File getFile() throws IOException {
        String cfgPath = XMLConfig.getStoragePath();
        File f = new File(cfgPath);
        return f.getCanonicalFile();
    }
    public File getUserFile() throws IOException {
        return new File(getFile(), "exchangeuser.csv");
    }
    public File getGroupFile() throws IOException {
        return new File(getFile(), "exchangegroup.csv");
    }
}
