package com.dorroren.search.table.tree;

import com.dorroren.dao.RTNMessage;
import com.dorroren.search.table.tree.SocialRender.ItemAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One message of a conversation tree with the attributes shown for it. Children keep the order
 * they were added in. Nodes are equal only to themselves.
 */
public class TreeNode {
	private final RTNMessage message;
	private final TreeNode parent;
	private final Map<ItemAttributes, Object> attributes;
	private final List<TreeNode> children = new ArrayList<TreeNode>();

	/**
	 * @param parent null for the root
	 */
	public TreeNode(RTNMessage message, TreeNode parent, Map<ItemAttributes, Object> attributes) {
		this.message = message;
		this.parent = parent;
		this.attributes = attributes;
	}

	public RTNMessage getMessage() {
		return message;
	}

	public TreeNode getParent() {
		return parent;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public void addChild(TreeNode child) {
		children.add(child);
	}

	public Object getAttribute(ItemAttributes attribute) {
		return attributes.get(attribute);
	}
}
