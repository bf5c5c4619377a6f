/*
 * For chat archives, expands the first depth-1 folder whose subtype is the Twitter root or the
 * Facebook root, then ends the chain at the first folder one level down.
 */
package com.dorroren.search.folders;

import com.dorroren.dao.RTNFolder;
import com.dorroren.search.folders.FolderTreeRenderer.MatchingResult;
import com.pelvidex.archive.MetaNames;

import java.util.List;

public class NetBoxBlueChatTree implements TreeRender{

    public static final NetBoxBlueChatTree INSTANCE = new NetBoxBlueChatTree();
    
    @Override
    public MatchingResult match(List<? extends RTNFolder> nodeList, List<? extends RTNFolder> parentsOfChain, int level) {

        if(level == 1){
            for (RTNFolder rtnFolder : nodeList) {
                // Only the first match counts, so when both roots are present, the order of the
                // list decides which one is expanded.
                if(rtnFolder.getSubtype() == MetaNames.SUBTYPE_FOLDER_TWITTERROOT  || rtnFolder.getSubtype() == MetaNames.SUBTYPE_FOLDER_FACEBOOKROOT){
                    return new MatchingResult(rtnFolder, false);
                }
            }
        }
        
        if (level == 2) {
            for (RTNFolder rtnFolder : nodeList) {
                return new MatchingResult(rtnFolder, true);
            }
        }

        return new MatchingResult(null, true);
    }

}
