package com.elrorio.ftpapplet;

import java.util.Date;

import javax.swing.ImageIcon;

/**
 * One row of a file table: a file (type 0) or a folder (type 1) with its icon, size and date,
 * and the row it was listed in. It shows and sorts by its name.
 */
public class TransferItem implements Comparable {

    private String name;
    private String path;
    private int type;
    private int rowIndex;
    private int level;
    private Long size;
    private Date date;
    private ImageIcon icon;

    public TransferItem(String name, int type, int rowIndex, int level) {
        this.name = name;
        this.path = name;
        this.type = type;
        this.rowIndex = rowIndex;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getLevel() {
        return level;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public int compareTo(Object other) {
        return name.compareToIgnoreCase(((TransferItem) other).name);
    }

    public String toString() {
        return name;
    }
}
