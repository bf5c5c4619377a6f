/*
 * Writes a folder tree to a Writer as nested HTML divs, each holding a one-row table, and expands
 * only one chain of folders from the top level down. entry sets the shared multiAccess flag and
 * calls renderLevel at depth 0. renderLevel fetches one depth's folders through getNodes, asks
 * match for the cursor folder, writes a row for each folder, and recurses only into the cursor
 * while its match does not terminate. At depth 0 the cursor is the root-subtype folder; deeper
 * depths use the TreeRender chosen for the email system. When the top level has no folders, a
 * localized no-items message is written instead.
 */
package com.dorroren.search.folders;

import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.dao.RTNFolder;
import com.dorroren.search.IFolders;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.StringUtils;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class FolderTreeRenderer {

    /**
     * Bundles everything one render pass needs, so renderLevel can pass a single object down its
     * recursion.
     */
    public static class FolderRenderParams {

        private final IFolders iFolder;

        private final Localizer localizer;

        /**
         * Shown in place of the localized folder name, but only on depth-0 rows and only when
         * non-empty.
         */
        private final String virtualMailbox;

        private final Writer writer;

        private final AddressBookSystemTypes emailSystem;

        
        
        public FolderRenderParams(IFolders iFolder, Localizer localizer, String virtualMailbox,
                Writer writer, AddressBookSystemTypes emailSystem) {
            super();
            this.iFolder = iFolder;
            this.localizer = localizer;
            this.virtualMailbox = virtualMailbox;
            this.writer = writer;
            this.emailSystem = emailSystem;
        }

        public AddressBookSystemTypes getEmailSystem() {
            return emailSystem;
        }

        public IFolders getiFolder() {
            return iFolder;
        }

        public Localizer getLocalizer() {
            return localizer;
        }

        public String getVirtualMailbox() {
            return virtualMailbox;
        }

        public Writer getWriter() {
            return writer;
        }
    }

    private static final MNLogger log = MNLoggerImpl.getMNLogger(FolderTreeRenderer.class);

    /**
     * Fixed when the class loads and true only if the clock reads zero at that moment, so the
     * logging blocks normally stay off.
     */
    private static final boolean DEBUG = System.currentTimeMillis() == 0;
    
    /**
     * Closes the row and table that openTABLE opened; the two are used as a pair around each
     * folder row.
     */
    private void closeTABLE(Writer out) throws IOException {
        // Closes selection node
        out.write("</tr></tbody></table>");
    }

    private void openTABLE(Writer out) throws IOException {
        // Table node
        out.write("<table><tbody>");
        // TR node
        out.write("<tr style=\"cursor: pointer\">");
    }

    private void closeDIV(Writer out) throws IOException {
        out.write("</div>");
    }


    /**
     * Wraps one folder's row and, through recursion, its expanded children. The id is node.
     * followed by the folder's object id, for example node.42.
     */
    private void openDIV(Writer out, RTNFolder virtualParent) throws IOException {

        out.write("<div id=\"node.");
        out.write(virtualParent.getObjectId() + "");
        out.write("\">");
    }

    /**
     * Writes the clickable name cell: the virtual mailbox name when it is non-empty, otherwise the
     * localized folder name, both HTML-escaped, then a hidden input that carries the subtype
     * number. folderNameNode adds the magic.mailbox id, which marks the final folder of the chain.
     */
    private void writeFolderName(Writer out, String virtualMailbox, String localizedFolderName,
            int subtype, boolean folderNameNode) throws IOException {

        out
                .write("<td onmouseover=\"BoldItem(this)\" onmouseout=\"UnBoldItem(this)\" onclick=\"FPSelectItem(this)\" ");

        if (folderNameNode) {
            out.write("id=\"magic.mailbox\" ");
        }

        out.write(">");
        if (StringUtils.isEmpty(virtualMailbox)) {
            out.write(escapeHtml(localizedFolderName));
        } else {
            out.write(escapeHtml(virtualMailbox));
        }
        out.write("<input type=\"hidden\" value=\"");
        out.write(subtype + "\">");

        out.write("</td>");
    }

    /**
     * Replaces the five HTML special characters with entities, so a<b&c becomes a&lt;b&amp;c; a
     * null input is returned as null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Result of one match. folder is the cursor at this depth, or null for none; terminates stops
     * renderLevel from descending into the cursor and marks it as the final folder.
     */
    public static class MatchingResult {

        private final RTNFolder folder;

        private final boolean terminates;

        @Override
        public String toString() {
            return "MatchingResult [folder=" + folder + ", terminates=" + terminates + "]";
        }

        public MatchingResult(RTNFolder folder, boolean terminates) {
            super();
            this.folder = folder;
            this.terminates = terminates;
        }

        public boolean isTerminates() {
            return terminates;
        }

        public RTNFolder getFolder() {
            return folder;
        }

    }

    /**
     * Expander state for a row: NOCHILDREN writes no image, and the other two write expand.png or
     * collapse.png.
     */
    public enum FolderState {

        UNEXPANDED_WITHCHILDREN, EXPANDED_WITHCHILDREN, NOCHILDREN
    }

    /**
     * Shared by every call on one instance: entry writes it and the no-items branch reads it to
     * decide whether to add the new-mailbox link.
     */
    private volatile boolean multiAccess = false;

    /**
     * Starts at depth 0 with no parent and an empty ancestor list. msa must be supplied here
     * because renderLevel reads it only through the field.
     */
    public void entry(FolderRenderParams params, boolean msa) throws IOException {
        multiAccess = msa;
        renderLevel(params, new ArrayList<RTNFolder>(), null, 0);
    }

    /**
     * resolvedParents holds the ancestors above parentNode but not parentNode itself; for example,
     * at depth 2 under mailbox M, which sits below root R, it is [R].
     */
    public void renderLevel(FolderRenderParams params, List<RTNFolder> resolvedParents, RTNFolder parentNode,
            int level) throws IOException {

        IFolders iFolder = params.getiFolder();
        Localizer localizer = params.getLocalizer();
        String virtualMailbox = params.getVirtualMailbox();
        AddressBookSystemTypes emailSystem = params.getEmailSystem();
        Writer out = params.getWriter();

        MatchingResult cursor = null;

        if (DEBUG) {
            log.info("========================================");
            log.info("hmm entry level=" + level + " parentNode=" + parentNode + " resolved="
                    + resolvedParents);
        }

        List<RTNFolder> folderList = getNodes(iFolder, parentNode);

        if (DEBUG) {
            log.info("GetNOdes="+folderList);
        }
        
        // If parentNode is null and the folder list is null or empty, this is a terminating condition. no traversal left
        if (!(folderList == null || folderList.isEmpty()) || parentNode != null) {

            // Reached when there is a parent but its child list is null, and nothing is written. A
            // non-null empty list carries on with an empty loop and writes nothing either.
            if (folderList == null) {
                return;
            }

            // Computed once per depth before the loop, so every folder in the list is compared
            // against the same cursor.
            cursor = match(folderList, resolvedParents, emailSystem, level);

            if (DEBUG) {
                log.info("Matching Result="+cursor);
            }
            
            // 2. iterate each node
            for (RTNFolder each : folderList) {

                if (DEBUG) {
                    log.info("Looping on folder="+each);
                }
                // Define one DIV
                openDIV(out, each);

                boolean isMatchingCursorInChain = false;

                {
                    openTABLE(out);

                    // 3. count all child, are we the end of chain
                    int childCount = iFolder.childrenCount(each);

                    // 4. am i the cursor, the final cursor
                    if (cursor.getFolder() == null) {
                        // A null cursor folder means no folder at this depth is expanded or final.
                        isMatchingCursorInChain = false;
                    } else if (cursor.getFolder().getObjectId().equals(each.getObjectId())) {
                        // Compared by object id equality rather than by object identity.
                        isMatchingCursorInChain = true;
                    }

                    // Only the cursor of a terminating match is final. For example, a Gmail folder
                    // at depth 1 gets the magic.mailbox id, while a root that expands does not.
                    final boolean finalFolder = isMatchingCursorInChain && cursor.isTerminates();

                    // 5. Compute Image
                    FolderState imageState = FolderState.NOCHILDREN;

                    // A folder with children is drawn expanded only when it is the cursor, because
                    // only the cursor's children are rendered below it.
                    if (childCount > 0) {
                        imageState = isMatchingCursorInChain ? FolderState.EXPANDED_WITHCHILDREN
                                : FolderState.UNEXPANDED_WITHCHILDREN;
                    }
                    
                    if (DEBUG) {
                        log.info("Folder blessed="+isMatchingCursorInChain+" final="+finalFolder+" state="+imageState);
                    }
                    
                    // 6. Write Image
                    writeFolderImageCells(out, level, imageState, localizer.getFolderImageName(each
                            .getSubtype()));

                    // 7. Write Folder Name
                    writeFolderName(out,
                            (level == 0 ? virtualMailbox : null), localizer
                                    .getLocalizedFolderName(each, emailSystem
                                            .toMessageSystem()), each.getSubtype(), finalFolder);

                    closeTABLE(out);
                }

                // 8. i am cursor and i am not the list final, loop
                // do recursive if:
                //     1. i am the matching node
                //     2. i am NOT terminating
                if (isMatchingCursorInChain && !cursor.isTerminates()) {

                    // a chain of folders are resolved from recursion to recursion
                    // we have a valid parent node
                    List<RTNFolder> copyResolvedChain = new ArrayList<RTNFolder>(resolvedParents);

                    // parentNode is null only at depth 0, so the top-level root is never added.
                    // The copy leaves resolvedParents untouched for the rest of this loop.
                    if (parentNode != null) {
                        copyResolvedChain.add(parentNode);
                    }
                    // Runs before closeDIV, so the child rows nest inside this folder's div.
                    renderLevel(params, copyResolvedChain, each, level + 1);
                }
                // End the DIV
                closeDIV(out);
            }

            if (level == 0) {
                closeDIV(out);
            }

        } else {
            // no items
            out.write(localizer.localize("Audit.NoItems"));
            out.write("<br>");
            // The new-mailbox link appears only when entry was called with msa true.
            if (multiAccess) {
                out
                        .write("<a href=\"#\" style=\"text-decoration: underline;color:red\" onclick=\"EList('mailbox');return false;\"");

                final String title = localizer.localize("browse_contents_main.NewMailbox");
                out.write(" title=\"");
                out.write(title + "");
                out.write("\">");
                out.write(title + "");
                out.write("</a>");

            }
        }
    }

    private List<RTNFolder> getNodes(IFolders iFolder, RTNFolder parentNode) {

        // Top-level folders keep their query order; only child lists go through sortFolderList.
        if (parentNode == null) {

            final List<RTNFolder> topFolders = (List<RTNFolder>) iFolder
                    .performStoreQuery(IFolders.Level.Top);

            return topFolders;
        } else {

            // Set current node to the parent node for the next level
            iFolder.setNodeID(parentNode.getObjectId());
            // iFolder holds the node id as state, so setNodeID has to come before this query; the
            // Parent query then returns that node's children.
            List<RTNFolder> childrens = (List<RTNFolder>) iFolder.performStoreQuery(IFolders.Level.Parent);
            iFolder.sortFolderList(childrens);
            return childrens;
        }
    }

    /**
     * At depth 0 the first folder with the root subtype becomes the cursor and expands; with no
     * such folder the cursor is null and terminating. Deeper depths go to the TreeRender singleton
     * for the email system, and gw, exchange and any unlisted system all use StandardMailTree.
     */
    private MatchingResult match(final List<? extends RTNFolder> folderList,
            List<? extends RTNFolder> parentsOfChain, AddressBookSystemTypes emailSystem, int level) {

        // special case

        if (level == 0) {

            for (RTNFolder n1 : folderList) {

                if (DEBUG) {
                    log.info("level 0 generic");
                }
                
                if (n1.getSubtype() == MetaNames.SUBTYPE_FOLDER_ROOT) {
                    return new MatchingResult(n1, false);
                }
            }

            return new MatchingResult(null, true);
        }

        switch (emailSystem) {
        case gw:
            return StandardMailTree.INSTANCE.match(folderList, parentsOfChain, level);
        case exchange:
            return StandardMailTree.INSTANCE.match(folderList, parentsOfChain, level);
        case netboxblue:
            return NetBoxBlueChatTree.INSTANCE.match(folderList, parentsOfChain, level);
        case mobile:
            return MobileFolderTree.INSTANCE.match(folderList, parentsOfChain, level);
        case googleapps:
            return GoogleAppsMailTree.INSTANCE.match(folderList, parentsOfChain, level);
        case blackberry:
            return BlackBerryFolderTree.INSTANCE.match(folderList, parentsOfChain, level);
        default:
            return StandardMailTree.INSTANCE.match(folderList, parentsOfChain, level);
        }
    }


    /**
     * Writes an indent cell of 16 pixels per depth (32 at depth 2, none at depth 0), then the
     * expander cell and the folder icon cell, both using the configured image path.
     */
    private void writeFolderImageCells(Writer out, int level, FolderState folderState,
            String folderImageName) throws IOException {

        final ASConfig cfg = ASConfig.getCfg();

        if (level > 0) {
            out.write("<td width=\"");
            out.write((level * 16) + "");
            out.write("\"></td>");
        }

        out.write("<td width=\"16\" align=\"center\">");
        {
            // NOCHILDREN still writes the empty 16-pixel cell, so the icon and name cells line up
            // with rows that have an expander.
            if (!folderState.equals(FolderState.NOCHILDREN)) {
                out.write("<img src=\"");
                out.write(cfg.imagePath());

                out.write("/");

                out.write(folderState.equals(FolderState.UNEXPANDED_WITHCHILDREN) ? "expand"
                        : "collapse");

                out.write(".png\" onclick=\"ToggleNode(this," + level + ")\">");
            }
        }
        out.write("</td>");

        out.write("<td width=\"16\" align=\"center\">");

        {
            out.write("<img src=\"");
            out.write(cfg.imagePath());
            out.write("/");
            out.write(folderImageName);
            out.write("\">");
        }
        out.write("</td>");

    }
}
