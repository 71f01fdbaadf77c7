/*
 * Stand-in for the modified IM client library (io.rong.imlib, the app maker's fork), which no
 * registry serves. Node is the fork's organisation-tree row: a department or, through the app's
 * PersonNode subclass, a person, with the state the address tree adapters read and write.
 */
package io.rong.imlib.model;

import java.io.Serializable;
import java.util.List;

public class Node implements Serializable {
    public String id;
    public String name;
    /** Name shown instead of name when a secondary account stands in for the main one. */
    public String realyShowName;
    public String value;
    public String corpid;
    public String deptId;
    public String parentId;
    public Node parent;
    public List<Node> children;
    public boolean isLeaf;
    public boolean isExpand;
    public boolean isChecked;
    /** A checked node that may not be unchecked (for example the current user). */
    public boolean forbidCancle;
    /** Member count of a department, kept as the server's text. */
    public String total_count;
    public int inline_count;
    /** Online state of a person: -1 unknown, 0 offline, 1 online, 2 away. */
    public int inline = -1;
    public String position;
    public String media_id;
    public String show_name;
    public String show_color;
    /** Server-relative path of a default avatar. */
    public String aDefault;

    public List<Node> getChildren() {
        return children;
    }

    /**
     * Depth in the tree: 0 for a root, one more for each parent above.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
