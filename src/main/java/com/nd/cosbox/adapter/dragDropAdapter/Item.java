/*
 * Describes one channel tab by its id, name, optional icon and Fragment. Only the name can change
 * after construction, and the three-argument constructor leaves icon at 0.
 */
package com.nd.cosbox.adapter.dragDropAdapter;

import android.support.v4.app.Fragment;

/**
 * 一个频道（Tab）：编号、名称、图标和对应的Fragment，频道排序表格和各页面的Tab都用它
 */
public class Item {
    private long id;
    private String name;
    private int icon;
    private Fragment fragment;

    public Item(long id, String name, Fragment fragment) {
        this.id = id;
        this.name = name;
        this.fragment = fragment;
    }

    public Item(long id, String name, int icon, Fragment fragment) {
        this(id, name, fragment);
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * setName is the only mutator, so renaming a tab keeps its id, icon and fragment.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
