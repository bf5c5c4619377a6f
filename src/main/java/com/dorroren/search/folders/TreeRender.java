/*
 * A per-mail-system rule that picks which of one depth's folders the renderer expands or ends on.
 */
package com.dorroren.search.folders;

import com.dorroren.dao.RTNFolder;

import java.util.List;

public interface TreeRender {

    
    public FolderTreeRenderer.MatchingResult match(final List<? extends RTNFolder> nodeList, List<? extends RTNFolder> parentsOfChain, int level);
    
    
   
}
