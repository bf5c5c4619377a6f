/*
 * Picks the mobile root at depth 1 and expands it, then marks the first folder of its sorted
 * children as final; every other depth yields no cursor.
 */
package com.dorroren.search.folders;

import com.dorroren.dao.RTNFolder;
import com.dorroren.search.folders.FolderTreeRenderer.MatchingResult;
import com.pelvidex.archive.MetaNames;

import java.util.List;

public class MobileFolderTree implements TreeRender{

    public static final MobileFolderTree INSTANCE = new MobileFolderTree();
    
    @Override
    public MatchingResult match(List<? extends RTNFolder> nodeList, List<? extends RTNFolder> parentsOfChain, int level) {

        if(level == 1){
            for (RTNFolder rtnFolder : nodeList) {
                if(rtnFolder.getSubtype() == MetaNames.SUBTYPE_FOLDER_MOBILEROOT){
                    return new MatchingResult(rtnFolder, false);
                }
            }
        }
        
        if (level == 2) {
            for (RTNFolder rtnFolder : nodeList) {
                // The loop returns on its first element, so an empty list reaches the null result
                // below.
                return new MatchingResult(rtnFolder, true);
            }
        }

        return new MatchingResult(null, true);
    }

}
