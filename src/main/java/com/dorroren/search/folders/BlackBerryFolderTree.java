/*
 * Chooses the folder the tree renderer opens at each depth for BlackBerry archives: the BlackBerry
 * root at depth 1, then one folder below it.
 */
package com.dorroren.search.folders;

import com.dorroren.dao.RTNFolder;
import com.dorroren.search.folders.FolderTreeRenderer.MatchingResult;
import com.pelvidex.archive.MetaNames;

import java.util.List;

public class BlackBerryFolderTree implements TreeRender{

    public static final BlackBerryFolderTree INSTANCE = new BlackBerryFolderTree();
    
    @Override
    public MatchingResult match(List<? extends RTNFolder> nodeList, List<? extends RTNFolder> parentsOfChain, int level) {

        if(level == 1){
        
            for(RTNFolder rtnFolder:nodeList){
                if(rtnFolder.getSubtype() == MetaNames.SUBTYPE_FOLDER_BLACKBERRYROOT){
                    return new MatchingResult(rtnFolder ,false);
                }
            }
        }
        
        if(level == 2){
            
            // the first folder on this level terminates the chain
            for (RTNFolder rtnFolder : nodeList) {
                // The loop returns on its first pass, so the result is the first folder of the
                // renderer's sorted child list; an empty list falls through to the null result
                // below.
                return new MatchingResult(rtnFolder, true);
            }
        }
        return new MatchingResult(null, true);
    }

}
