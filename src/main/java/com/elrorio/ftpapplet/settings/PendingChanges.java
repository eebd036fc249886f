/*
 * Merges two ArchiveWriter entry lists into the second writer: the constructor indexes both lists
 * of SiteNode by name, merge combines them with old entries taking precedence, rewrites the second
 * writer from the result and flushes it, and hasChanges compares the merged set with the new one.
 * merge must run before hasChanges, because the merged map stays empty until merge fills it.
 */
package com.elrorio.ftpapplet.settings;

import com.elrorio.ftpapplet.tree.ArchiveWriter;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.inet.internal.shared.flags.Message2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class PendingChanges {
    private Vector oldEntries = null;
    private HashMap<String, SiteNode> oldMap = null;
    private Vector newEntries = null;
    private HashMap<String, SiteNode> newMap = null;
    private ArchiveWriter source = null;
    private HashMap<String, SiteNode> merged = null;

    /**
     * The first writer supplies the old entries and the second the new ones; the second is also
     * the writer that merge rewrites. When one list holds duplicate names, the later entry
     * replaces the earlier one in its map.
     */
    public PendingChanges(ArchiveWriter archiveWriter, ArchiveWriter archiveWriter2) {
        boolean bl = ConnectionFactory.counter != 0;
        this.oldEntries = archiveWriter.getEntries();
        this.oldMap = new HashMap<>();
        int n = 0;
        while (true) {
            if (n < this.oldEntries.size()) {
                SiteNode siteNode = (SiteNode) this.oldEntries.get(n);
                this.oldMap.put(siteNode.getName(), siteNode);
                n++;
                if (bl) {
                    break;
                }
                if (!bl) {
                    continue;
                }
                Message2.toggle = !Message2.toggle;
            }
            this.newEntries = archiveWriter2.getEntries();
            this.newMap = new HashMap<>();
            break;
        }
        int i = 0;
        while (i < this.newEntries.size()) {
            SiteNode siteNode = (SiteNode) this.newEntries.get(i);
            this.newMap.put(siteNode.getName(), siteNode);
            i++;
            if (bl) {
                return;
            }
            if (bl) {
                break;
            }
        }
        this.merged = new HashMap<>();
        this.source = archiveWriter2;
    }

    public ArchiveWriter merge() throws Exception {
        Vector vector;
        int counter = ConnectionFactory.counter;
        boolean bl = counter != 0;
        // Old entries go in first and new ones are added only when their name is absent, so on a
        // name clash the old node wins; for example old {a, b} and new {b, c} merge to a, the old
        // b, and c.
        this.merged.putAll(this.oldMap);
        int n = 0;
        while (true) {
            if (n < this.newMap.size()) {
                vector = this.newEntries;
                if (bl) {
                    break;
                }
                SiteNode siteNode = (SiteNode) vector.get(n);
                if (!bl) {
                    if (!this.merged.containsKey(siteNode.getName())) {
                        this.merged.put(siteNode.getName(), siteNode);
                    }
                    n++;
                }
                if (!bl) {
                    continue;
                }
            }
            vector = new Vector();
            break;
        }
        // The vector follows HashMap iteration order, so the rewritten entry order matches neither
        // input list.
        Iterator iterator = this.merged.values().iterator();
        while (true) {
            if (iterator.hasNext()) {
                vector.add(iterator.next());
                if (bl) {
                    break;
                }
                if (!bl) {
                    continue;
                }
            }
            // The source is cleared before the merged list is installed; each merged node is then
            // both added and written, and one flush follows the loop.
            this.source.clear();
            this.source.setEntries(vector);
            break;
        }
        n = 0;
        while (true) {
            if (n < vector.size()) {
                this.source.addEntry((SiteNode) vector.get(n));
                this.source.writeEntry((SiteNode) vector.get(n));
                n++;
                if (bl) {
                    break;
                }
                if (!bl) {
                    continue;
                }
            }
            this.source.flush();
            break;
        }
        // prepare is called on the source's file only when the merged set differs from the new
        // entries.
        if (!bl) {
            if (this.hasChanges()) {
                ConnectionFactory.prepare(this.source.getFile());
            }
        }
        ArchiveWriter archiveWriter = this.source;
        if (Message2.toggle) {
            counter++;
            ConnectionFactory.counter = counter;
        }
        return archiveWriter;
    }

    /**
     * Returns true when the sizes differ or any name maps to nodes with different hashCode values.
     * Since every new name is in merged, equal sizes mean the key sets are the same, so the newMap
     * lookup below never returns null; for example old {a} and new {a, b} give equal sizes and
     * only the hashCodes decide.
     */
    public boolean hasChanges() {
        boolean bl = ConnectionFactory.counter != 0;
        if (!bl) {
            if (this.merged.size() != this.newMap.size()) {
                return true;
            }
        }
        Set<String> set = this.merged.keySet();
        for (String string : set) {
            int n = this.merged.get(string).hashCode();
            if (bl) {
                return (n & 1) != 0;
            }
            if (n != this.newMap.get(string).hashCode()) {
                return true;
            }
        }
        return false;
    }
}
