/*
 * Serves gw, exchange and any unlisted mail system by expanding the first mailbox-subtype folder
 * at depth 1.
 */
package com.dorroren.search.folders;

import com.dorroren.dao.RTNFolder;
import com.dorroren.search.folders.FolderTreeRenderer.MatchingResult;
import com.pelvidex.archive.MetaNames;

import java.util.List;

public class StandardMailTree implements TreeRender{

    public static final StandardMailTree INSTANCE = new StandardMailTree();
    
    @Override
    public MatchingResult match(List<? extends RTNFolder> nodeList, List<? extends RTNFolder> parentsOfChain, int level) {

        if(level == 1){
        
            for(RTNFolder rtnFolder:nodeList){
                if(rtnFolder.getSubtype() == MetaNames.SUBTYPE_FOLDER_MAILBOX){
                    return new MatchingResult(rtnFolder ,false);
                }
            }
        }
        
        // At depth 2 this gives no cursor, so the mailbox's children are drawn collapsed and none
        // of them is marked final.
        return new MatchingResult(null, true);
    }
    
    
}
