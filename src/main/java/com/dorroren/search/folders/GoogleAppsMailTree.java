/*
 * Picks the Gmail folder at depth 1 as the single marked folder for Google Apps archives and stops
 * there.
 */
package com.dorroren.search.folders;

import com.dorroren.dao.RTNFolder;
import com.dorroren.search.folders.FolderTreeRenderer.MatchingResult;
import com.pelvidex.archive.MetaNames;

import java.util.List;

public class GoogleAppsMailTree implements TreeRender{

    public static final GoogleAppsMailTree INSTANCE = new GoogleAppsMailTree();
    

    
    @Override
    public MatchingResult match(List<? extends RTNFolder> nodeList, List<? extends RTNFolder> parentsOfChain, int level) {


        if(level == 1){
            for(RTNFolder rtnFolder: nodeList){
                if(rtnFolder.getSubtype() == MetaNames.SUBTYPE_FOLDER_GMAIL){
                    // Terminating here marks this folder as final and keeps the renderer from
                    // descending into its children.
                    return new MatchingResult(rtnFolder,true);
                }
            }
        }
        
        return new MatchingResult(null, true);
    }

}
